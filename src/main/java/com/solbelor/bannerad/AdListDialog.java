/*
 * Shows at most two ads in a dialog list, loading each ad's icon and optional banner on a
 * background thread before the list appears. bindViews must run before loadItems, since the
 * handler uses the views it looks up; showAds does both in that order. The item list is static and
 * shared by every instance, including ExitAdDialog, so once it is filled, later calls skip loading
 * and only post the ready message. A row click or the close button dismisses the dialog, and a row
 * click also opens that ad's links.
 */
package com.solbelor.bannerad;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

import com.solbelor.b.a.data.AdInfo;
import com.solbelor.bannerad.loader.BannerAdManager;
import com.solbelor.bannerad.util.MarketUtil;

public class AdListDialog extends Dialog {

    protected ListView listView;
    protected Button closeButton;
    protected AdListAdapter adapter;
    protected RelativeLayout headerLayout;
    protected RelativeLayout contentLayout;
    protected ProgressBar progressBar;

    /**
     * Static, so it outlives each dialog; loadItems treats a non-empty list as already loaded.
     */
    protected static List<AdItem> items = new LinkedList<AdItem>();

    protected List<AdInfo> ads = null;

    protected Context context;

    public AdListDialog(Context context) {
        super(context, R.style.translucent);
        setContentView(R.layout.ads_dialog);
        this.context = context;
        adapter = new AdListAdapter(this.context);
    }

    public void showAds(List<AdInfo> list) {
        bindViews();
        loadItems(list);
    }

    /**
     * When items is empty, copies the first one or two ads into items and starts the image thread;
     * otherwise it posts message 1 at once so the existing items are shown.
     */
    public void loadItems(final List<AdInfo> list) {

        if (items.size() == 0) {
            // Only the first two ads are shown
            ads = new LinkedList<AdInfo>();
            if (list.size() < 2) {
                ads.add(list.get(0));
            } else {
                ads.add(list.get(0));
                ads.add(list.get(1));
            }

            if (ads != null && ads.size() > 0) {
                for (AdInfo info : ads) {
                    AdItem item = new AdItem();
                    item.info = info;

                    items.add(item);
                }

                // The thread writes bitmaps into each AdItem of the static list and posts message
                // 1 only after every fetch has finished.
                new Thread() {
                    @Override
                    public void run() {
                        for (AdItem item : items) {
                            item.icon = BannerAdManager.loadImage(item.info.iconLink);
                            if (BannerAdManager.isNotEmptyString(item.info.bannerLink)) {
                                item.banner = BannerAdManager.loadImage(item.info.bannerLink);
                            }
                        }
                        handler.sendEmptyMessage(1);
                    }
                }.start();
            }
        } else {
            handler.sendEmptyMessage(1);
        }

    }

    // Message 1: item bitmaps finished loading
    private Handler handler = new Handler() {
        // Handler() binds to the looper of the thread that builds the dialog, so messages from the
        // loader thread are handled there. Message 1 swaps the progress bar for the filled list.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setItems(items);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public void bindViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        contentLayout = (RelativeLayout) findViewById(R.id.content);

        if (BitmapCache.primaryDrawable != null) {
            headerLayout.setBackgroundDrawable(BitmapCache.primaryDrawable);
        }

        listView = (ListView) findViewById(R.id.adlist);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Hidden until message 1 arrives, so only the progress bar shows while images load.
        listView.setVisibility(View.GONE);
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes the static items list, which matches the adapter rows
                // because setItems was given that same list.
                dismiss();
                MarketUtil.openLink(context,
                        items.get(position).info.packageName,
                        items.get(position).info.marketLink,
                        items.get(position).info.httpLink);
            }
        });

        closeButton = (Button) findViewById(R.id.closeAd);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // listView is assigned in bindViews, so show must come after it.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        super.show();
    }
}
