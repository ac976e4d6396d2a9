// Stand-in for an older AdMob SDK: a plain placeholder banner that loads at once when asked, then
// shows its ad unit id.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements a_2 {
	private b_2 listener;
	/** The ad unit id this banner shows. */
	public final String adUnitId;

	public AdView(Activity activity, d size, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 213, 79));
		setTextColor(Color.BLACK);
	}

	public void a(b_2 listener) {
		this.listener = listener;
	}

	public void a(c_2 request) {
		setText("Ad " + adUnitId);
		if (listener != null) {
			listener.a(this);
		}
	}
}
