/*
 * Shows one ad in a PopupWindow pinned to the bottom of the host activity, using this view only to
 * build and hold the popup. Construction from XML inflates slide_ad into the popup. setAdInfo
 * fetches the icon and banner on a background thread and posts message 19, whose handler shows the
 * popup and fills it. A loaded banner replaces the icon, title and description with the banner
 * image; otherwise the standard row is shown. Clicking the popup or its button hides it and opens
 * the ad's links.
 */
package com.solbelor.bannerad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbelor.b.a.data.AdInfo;
import com.solbelor.bannerad.loader.BannerAdManager;
import com.solbelor.bannerad.util.MarketUtil;

public class SlideAd extends LinearLayout {

    private PopupWindow popup;
    private AdInfo adInfo;
    private Bitmap iconBitmap;
    private Bitmap bannerBitmap;

    private boolean compact = false;

    RelativeLayout root;
    ImageView iconView;
    TextView descriptionView, titleView;
    Button actionButton;
    private Activity activity;

    /**
     * Skips init and leaves activity unset, so popup stays null and setSize and hide do nothing.
     */
    public SlideAd(Context context) {
        super(context);
    }

    public SlideAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; otherwise the cast throws ClassCastException before
        // init runs.
        activity = (Activity) context;
        init(context, attrs);
    }

    public void setAdInfo(AdInfo info) {
        adInfo = info;
        try {
            loadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        try {
            popup = new PopupWindow(context, attrs);
            // Inflated with no parent, because the layout goes into the popup, not into this
            // LinearLayout.
            root = (RelativeLayout) inflate(context, R.layout.slide_ad, null);

            root.setBackgroundDrawable(BitmapCache.tertiaryDrawable);
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked();
                }
            });

            iconView = (ImageView) root.findViewById(R.id.icon);
            descriptionView = (TextView) root.findViewById(R.id.coolDegree);
            titleView = (TextView) root.findViewById(R.id.gameName);
            actionButton = (Button) root.findViewById(R.id.action);

            if (BitmapCache.secondaryDrawable != null) {
                actionButton.setBackgroundDrawable(BitmapCache.secondaryDrawable);
            }
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked();
                }
            });

            popup.setContentView(root);
            sizePopup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes are in dp; 320 by 50 dp at density 2.0 becomes 640 by 100 pixels.
     */
    public void setSize(int width, int height) {
        if (popup != null) {
            popup.setWidth(dpToPx(activity, width));
            popup.setHeight(dpToPx(activity, height));
        }
    }

    /**
     * Posts message 19 only after both fetches finish. If adInfo is null, nothing is posted and
     * the popup never appears.
     */
    public void loadImages() {
        new Thread() {
            @Override
            public void run() {
                if (adInfo != null) {
                    iconBitmap = BannerAdManager.loadImage(adInfo.iconLink);
                    // Fetched even when bannerLink is empty; updateView decides whether to use it.
                    bannerBitmap = BannerAdManager.loadImage(adInfo.bannerLink);
                    handler.sendEmptyMessage(19);
                }
            }
        }.start();
    }

    /**
     * Default size: 100 raw pixels tall, unlike the dp values of setSize, and the full display
     * width.
     */
    private void sizePopup() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        popup.setHeight(100);
        popup.setWidth(metrics.widthPixels);
    }

    public void hide() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    // Message 19: bitmaps finished loading
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 19:
                    updateView();
                    break;
            }
        }
    };

    /**
     * Runs on the UI thread after the images load. An OutOfMemoryError clears adInfo and hides the
     * popup, so it cannot be clicked.
     */
    private void updateView() {
        try {
            // The popup is shown first, then filled, anchored to the bottom of the activity's
            // decor view.
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            if (compact) {
                popup.setWidth(80);
                popup.setHeight(80);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(iconBitmap);
                root.setBackgroundDrawable(bitmapDrawable);
                iconView.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            } else {
                // The banner path needs a non-empty link and a loaded, unrecycled bitmap; if
                // either check fails, the standard row is used.
                if (BannerAdManager.isNotEmptyString(adInfo.bannerLink)) {
                    if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bannerBitmap);
                        root.setBackgroundDrawable(bitmapDrawable);
                        iconView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.GONE);
                        titleView.setVisibility(View.GONE);
                        actionButton.setVisibility(View.GONE);
                        // Returns early so the standard row below does not undo the banner setup.
                        return;
                    }
                }
                // Sets every view back to visible, since an earlier banner update may have hidden
                // them.
                root.setBackgroundDrawable(BitmapCache.tertiaryDrawable);
                iconView.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);

                iconView.setImageBitmap(iconBitmap);
                titleView.setText(adInfo.gameName);
                descriptionView.setText(adInfo.description);
            }
        } catch (OutOfMemoryError e) {
            adInfo = null;
            hide();
        }
    }

    public void onAdClicked() {
        hide();
        MarketUtil.openLink(activity, adInfo.packageName, adInfo.marketLink, adInfo.httpLink);
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5
     * gives 5.0, so 5 pixels.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }
}
