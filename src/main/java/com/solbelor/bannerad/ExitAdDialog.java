/*
 * Extends the ad list dialog with an exit layout whose rows use the banner layout, and adds exit
 * and cancel buttons. showExit either shows the ads with a working exit button or quits right
 * away.
 */
package com.solbelor.bannerad;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class ExitAdDialog extends AdListDialog {

    protected Button exitButton;
    protected Button cancelButton;

    public ExitAdDialog(Context context) {
        super(context);
        // Replaces the content view set by the parent constructor, so bindViews looks up views in
        // ads_exit.
        setContentView(R.layout.ads_exit);
        adapter.setBannerMode(true);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        exitButton = (Button) findViewById(R.id.exitBtn);
        cancelButton = (Button) findViewById(R.id.cancelBtn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showExit(final QuitListener quitListener) {
        // Views are bound only once ads were loaded; otherwise quit directly
        if (exitButton != null) {
            super.show();
            // Set on every showExit call, so the exit button uses the most recent quitListener.
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (quitListener == null) {
                        System.exit(0);
                    } else {
                        quitListener.quit();
                    }
                }
            });
        } else {
            if (quitListener == null) {
                System.exit(0);
            } else {
                quitListener.quit();
            }
            System.exit(0);
        }
    }
}
