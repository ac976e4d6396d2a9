/*
 * Static entry points the host app calls to set up and show three kinds of ad: an exit dialog, a
 * sliding popup and a game ad dialog. init loads the shared bitmaps and, on failure, recycles them
 * and sets BannerAdManager.adCount to 0. The exit dialog is filled by a thread that polls until
 * BannerAdManager.loaded is true. showExitAd falls back to a plain confirm dialog when there are
 * no remote ads. Static fields hold one instance of each ad kind for the whole process.
 */
package com.solbelor.bannerad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solbelor.ads.AdLog;
import com.solbelor.bannerad.loader.BannerAdManager;

public class AdManager {

    private static ExitAdDialog exitDialog;
    private static SlideAd slideAd;
    private static GameAdShowDialog gameAdDialog;

    /**
     * OutOfMemoryError is caught as well as Exception, since it is an Error and not an Exception;
     * both paths recycle the bitmaps and zero adCount.
     */
    public static void init(Context context) {
        try {
            BitmapCache.loadBitmaps(context);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapCache.recycleBitmaps();
            BannerAdManager.adCount = 0;
        } catch (Exception e) {
            BitmapCache.recycleBitmaps();
            BannerAdManager.adCount = 0;
        }
    }

    public static void initExitAd(final Context context) {
        try {
            exitDialog = new ExitAdDialog(context);
            // Polls once a second with no time limit, then calls showAds only when there are
            // remote ads.
            new Thread() {
                public void run() {
                    // Wait until the remote ads have been loaded
                    while (!BannerAdManager.loaded) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (BannerAdManager.getRemoteAds() != null
                            && BannerAdManager.getRemoteAds().size() > 0) {
                        exitDialog.showAds(BannerAdManager.getRemoteAds());
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            BitmapCache.recycleBitmaps();
            BannerAdManager.adCount = 0;
        }
    }


    private static void initGameAd(Context context) {
        // Leaves gameAdDialog null unless both a selected ad and its drawable exist, so the next
        // showGameAd tries again.
        if (BannerAdManager.getSelectedAd() != null && BannerAdManager.currentDrawable != null) {
            AdLog.logError("init GameAdShowDialog");
            BannerAdManager.active = false;
            gameAdDialog = new GameAdShowDialog(context);
            gameAdDialog.setAdData(BannerAdManager.getSelectedAd().marketLink, BannerAdManager.getSelectedAd().httpLink, BannerAdManager.getSelectedAd().packageName, BannerAdManager.currentDrawable);
        } else {
            gameAdDialog = null;
        }
    }

    public static void attachSlideAd(SlideAd ad) {
        slideAd = ad;
        if (BannerAdManager.getRemoteAds() != null && BannerAdManager.getRemoteAds().size() > 0) {
            // Only the first remote ad is used; with none, the popup gets no ad info.
            slideAd.setAdInfo(BannerAdManager.getRemoteAds().get(0));
        }
    }


    public static void showGameAd(Activity activity) {

        // Built lazily, then the same dialog and ad are reused on every later call.
        if (gameAdDialog == null)
            initGameAd(activity);

        if (gameAdDialog != null) {
            gameAdDialog.show();
            BannerAdManager.active = true;
            // Counts this showing on the selected ad, then passes the whole ads list to saveAds.
            BannerAdManager.getSelectedAd().shownCount++;
            BannerAdManager.saveAds(BannerAdManager.ads);
        }
    }

    public static void setSlideSize(int width, int height) {
        if (slideAd != null) {
            slideAd.setSize(width, height);
        }
    }

    /**
     * The ad exit dialog is used only when remote ads exist and initExitAd has created it.
     */
    public static void showExitAd(final Activity activity, final QuitListener quitListener) {

        if (BannerAdManager.getRemoteAds() != null
                && BannerAdManager.getRemoteAds().size() > 0) {
            if (exitDialog != null) {
                exitDialog.showExit(quitListener);
            } else {
                showExitDialog(activity, quitListener);
            }
        } else {
            showExitDialog(activity, quitListener);
        }
    }

    public static void enableExit(Activity activity) {
        BannerAdManager.enabled = true;
        initExitAd(activity);
    }

    /**
     * With no activity there is nothing to host the dialog, so the process exits at once.
     * Confirming calls q.quit, or exits when q is null; cancel only closes the dialog.
     */
    private static void showExitDialog(Activity activity, final QuitListener q) {
        if (activity == null) {
            System.exit(0);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(
                            R.string.material_dialog_title_exit)
                    .setPositiveButton(
                            activity.getString(R.string.material_dialog_confirm),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                    if (q != null)
                                        q.quit();
                                    else
                                        System.exit(0);
                                }
                            })
                    .setNegativeButton(
                            activity.getString(R.string.material_dialog_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    }
}
