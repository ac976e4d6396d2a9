/*
 * Decodes three drawable resources into static bitmaps and wraps each in a BitmapDrawable that
 * other classes can read directly. The loaded flag is false while decoding runs and true once all
 * three drawables exist.
 */
package com.solbelor.bannerad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class BitmapCache {
	public static BitmapDrawable primaryDrawable = null;
	public static BitmapDrawable secondaryDrawable;
	public static BitmapDrawable tertiaryDrawable;
	public static boolean loaded = false;
	private static Bitmap bitmapOne;
	private static Bitmap bitmapTwo;
	private static Bitmap bitmapThree;
	
	public static void loadBitmaps(Context context)
	{
		// The flag is cleared first, so a decode that throws leaves loaded false.
		loaded=false;
		bitmapOne = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bitmap_one);
		bitmapTwo = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bitmap_two);
		bitmapThree = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bitmap_three);
		primaryDrawable = new BitmapDrawable(bitmapOne);
		secondaryDrawable = new BitmapDrawable(bitmapTwo);
		tertiaryDrawable = new BitmapDrawable(bitmapThree);
		loaded=true;
	}

	/**
	 * After this call the three drawables wrap recycled bitmaps, so loadBitmaps must run again
	 * before they are drawn.
	 */
	public static void recycleBitmaps() {
		if (bitmapOne != null)
			bitmapOne.recycle();
		if (bitmapTwo != null)
			bitmapTwo.recycle();
		if (bitmapThree != null)
			bitmapThree.recycle();
		System.gc();
		System.gc();
		System.gc();
	}
}
