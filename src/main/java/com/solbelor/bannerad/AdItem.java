/*
 * Pairs one parsed ad with its icon and banner bitmaps, which stay null until something assigns
 * them.
 */
package com.solbelor.bannerad;

import android.graphics.Bitmap;

import com.solbelor.b.a.data.AdInfo;

public class AdItem {
    public AdInfo info;
    public Bitmap icon;
    public Bitmap banner;
}
