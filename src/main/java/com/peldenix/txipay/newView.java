package com.peldenix.txipay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The plain page under the loading dialog while a payment result is checked.
 */
class newView {
	static View buildView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		// A flat light grey, 239 on every channel. The layout has no children.
		layout.setBackgroundColor(Color.rgb(239, 239, 239));
		return layout;
	}
}
