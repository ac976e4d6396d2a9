/*
 * Ad dialog that shows one drawable with two buttons: one dismisses it and notifies an optional
 * ConfirmListener, the other opens the ad's links and records a click flag in shared preferences.
 * setAdData must be called before show, because it stores the links and binds the buttons. The
 * back key is consumed, so it does not close the dialog.
 */
package com.solbelor.bannerad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solbelor.bannerad.util.MarketUtil;

public class GameAdShowDialog extends Dialog {
    private String marketLink;
    private String httpLink;
    private String packageName;
    protected Button confirmButton;
    protected Button openButton;

    protected RelativeLayout imageLayout;
    private ConfirmListener confirmListener = null;

    protected Context context;

    public GameAdShowDialog(Context context) {
        super(context, R.style.translucent2);
        int w = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int h = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        setContentView(R.layout.game_ads_dialog);
        // The window is 80% of the display on each axis; a 1080 by 1920 display gives 864 by 1536.
        getWindow().setLayout((int) (w * 0.8f), (int) (h * 0.8f));
        this.context = context;
    }

    public void setAdData(String marketLink, String httpLink, String packageName,
                          Drawable drawable) {
        this.marketLink = marketLink;
        this.httpLink = httpLink;
        this.packageName = packageName;

        bindViews(drawable);

    }


    private void bindViews(Drawable drawable) {
        imageLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        // The drawable becomes the background of the content layout.
        imageLayout.setBackgroundDrawable(drawable);
        confirmButton = (Button) findViewById(R.id.okBtn1);
        openButton = (Button) findViewById(R.id.okBtn2);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(confirmListener !=null){
                    confirmListener.onConfirm();
                }
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketUtil.openLink(context, packageName, marketLink, httpLink);
                // Stores game_ad_isclicked as true in game_ad_version_preference; commit writes
                // synchronously on the calling thread.
                context.getSharedPreferences(
                        "game_ad_version_preference",
                        Context.MODE_PRIVATE).edit()
                        .putBoolean(
                                "game_ad_isclicked",
                                true).commit();
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
