/*
 * Manages one banner slot: a RelativeLayout found by id that hosts an AdView kept hidden until it
 * is shown. The constructor attaches a view built with AdManager.defaultAdmobId. After a
 * successful config fetch, AdManager calls showAds, which attaches a replacement built with the
 * fetched id when the two ids differ. refresh and onResume make the container and the current view
 * visible and start one load per view, while hideAds hides the container.
 */
package com.solbelor.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.google.ads.b_2;
import com.google.ads.c_2;

public class BannerAd {
    private AdView adView;

    private RelativeLayout adContainer;

    private boolean useAdmob = false;

    /**
     * Set after the single load request in showAdmob; cleared when loadAdmobBanner swaps in a new
     * view.
     */
    private boolean adLoaded = false;

    /**
     * If ads are disabled or the id finds no view, adContainer stays null, and showAds, refresh
     * and hideAds leave the layout untouched.
     */
    public BannerAd(Activity activity, int realAdViewId) {
        if (!AdManager.adsDisabled) {
            adContainer = (RelativeLayout) activity.findViewById(realAdViewId);
            if (adContainer == null) {
                AdLog.logError("AD wrapper doesn't exist!");
            } else {
                initAdView(activity);
            }
        }
    }

    private void initAdView(Activity activity) {
        try {
            // Added as GONE; refresh makes it visible.
            adView = new AdView(activity, com.google.ads.d.b, AdManager.defaultAdmobId);
            adContainer.addView(adView);
            adView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAds(Activity activity) {
        try {
            if (!AdManager.adsDisabled) {
                if (useAdmob) {
                    if (!AdManager.defaultAdmobId.equals(AdManager.admobId)) {
                        loadAdmobBanner(activity);
                    }
                } else {
                    // Runs only after a successful fetch; the extra catches keep a failing ad
                    // library from breaking the handler callback.
                    if (!AdManager.isLoadConfigFailed) {
                        if (adContainer != null) {
                            try {
                                loadAdmobBanner(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ExceptionInInitializerError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only when the fetched id differs: builds a new view, clears adLoaded so that showAdmob
     * requests it once, and adds it hidden beside the earlier view. The anonymous overrides only
     * log.
     */
    private void loadAdmobBanner(Activity activity) {
        if (!AdManager.defaultAdmobId.equals(AdManager.admobId)) {
            adView = new AdView(activity, com.google.ads.d.b, AdManager.admobId);
            adLoaded = false;
            adView.a(new b_2() {

                @Override
                public void d(com.google.ads.a_2 ad) {
                }

                @Override
                public void c(com.google.ads.a_2 ad) {
                }

                @Override
                public void b(com.google.ads.a_2 ad) {
                }

                @Override
                public void a(com.google.ads.a_2 ad) {
                    AdLog.logError("Admob onReceiveAd!");
                }

                @Override
                public void a(com.google.ads.a_2 ad, c_2.a_2 error) {
                    AdLog.logError("Admob onFailedToReceiveAd：" + error);
                }
            });
            adContainer.addView(adView);
            adView.setVisibility(View.GONE);
        }
    }

    private void showAdmob() {
        AdLog.logInfo("show admob ad");
        showView(adContainer);
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            // adLoaded limits the request to once per view, so repeated onResume calls only toggle
            // visibility.
            if (!adLoaded) {
                AdLog.logError("Load Admob Ad");
                adView.a(new c_2());
                adLoaded = true;
            }
        }
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void showDefaultAds() {
        AdLog.logInfo("Show default ads");
        showAdmob();
    }

    public void onResume() {
        refresh();
    }

    /**
     * Every branch that shows anything ends in showAdmob; when isEnableAd is false, the container
     * keeps its current visibility.
     */
    public void refresh() {
        try {
            if (!AdManager.adsDisabled) {
                if (useAdmob) {
                    showDefaultAds();
                    return;
                }
                if (AdManager.isEnableAd) {
                    if (AdManager.isLoadConfigFailed) {
                        showDefaultAds();
                    } else {
                        showAdmob();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the whole container, and does nothing when either adsDisabled or a false isEnableAd
     * turns ads off.
     */
    public void hideAds() {
        if (!AdManager.adsDisabled && AdManager.isEnableAd) {
            hideView(adContainer);
        }
    }
}
