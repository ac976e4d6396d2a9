/*
 * Supplies ListView rows from a list of AdItem, inflating either a banner layout or a plain item
 * layout and filling it with icon, game name and description. Each row's action button looks up
 * its item by row position and opens the ad's links through MarketUtil.openLink. setItems and
 * setBannerMode only store values, and the list view picks them up when it next asks for rows.
 */
package com.solbelor.bannerad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.solbelor.bannerad.util.MarketUtil;

public class AdListAdapter extends BaseAdapter {

    /**
     * Null until setItems is called; until then getCount reports 0 and getView returns null.
     */
    private List<AdItem> items;


    /**
     * Read only when a row is inflated fresh, so recycled rows keep whichever layout they were
     * built with.
     */
    private boolean useBannerLayout = false;
    private LayoutInflater inflater;
    private Context context;

    public AdListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setItems(List<AdItem> items) {
        this.items = items;
    }

    public void setBannerMode(boolean bannerMode) {
        this.useBannerLayout = bannerMode;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Positions double as ids, so an id refers to a different ad after setItems replaces the
        // list.
        return position;
    }


    /**
     * A recycled convertView is filled again with the content of this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (this.items == null) {
            return null;
        }

        try {
            AdItem adItem = this.items.get(position);

            if (convertView == null) {
                if (useBannerLayout) {
                    convertView = inflater.inflate(R.layout.ad_banner, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.ad_item, parent, false);
                }
            }

            RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
            itemLayout.setBackgroundDrawable(BitmapCache.tertiaryDrawable);

            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

            TextView description = (TextView) convertView.findViewById(R.id.coolDegree);
            TextView title = (TextView) convertView.findViewById(R.id.gameName);
            Button actionButton = (Button) convertView.findViewById(R.id.action);

            // A missing icon shows the layout's default icon.
            if (adItem.icon != null) {
                iconView.setImageBitmap(adItem.icon);
            } else {
                iconView.setImageResource(android.R.drawable.sym_def_app_icon);
            }

            if (BitmapCache.secondaryDrawable != null) {
                actionButton.setBackgroundDrawable(BitmapCache.secondaryDrawable);
            }

            description.setText(adItem.info.description);
            title.setText(adItem.info.gameName);

            // A new listener is attached on every bind, replacing the one from the row's earlier
            // position, so a recycled row opens the ad it now shows.
            actionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openAd(position);
                }
            });
        } catch (Exception e) {
            // Any failure while binding is printed, and the partly filled convertView is still
            // returned.
            e.printStackTrace();
        }

        return convertView;
    }

    private void openAd(int position) {
        MarketUtil.openLink(context,
                items.get(position).info.packageName,
                items.get(position).info.marketLink,
                items.get(position).info.httpLink);
    }
}
