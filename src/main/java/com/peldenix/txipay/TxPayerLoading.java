/*
 * Shows one spinner dialog with a message, kept in static fields so that createDialog, kill and
 * the setters all act on the most recently created dialog. The setters return that static dialog
 * for chaining. When the dialog is closeable, back must be pressed twice within two seconds to
 * close it, and the second press also messages the cancel handler if one is set.
 */
package com.peldenix.txipay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class TxPayerLoading extends Dialog{
	/**
	 * This is the only per-instance state; the other fields are shared by all instances.
	 */
	private boolean    cancleable = false;
	private static TxPayerLoading bDialog = null;
	private static Context context = null;
	private static Handler callback= null;
	private static TextView msg = null;
	private static TextView line = null;
	private static ProgressBar progress = null;
	private static final int bg = Color.rgb(239, 239, 239);
	private static final int bd = Color.rgb(132, 173, 251);
	/**
	 * Holds the time of the last first back press, checked against a 2000 ms window. Presses at
	 * 10000 and 11500 close the dialog, while a second press at 12500 shows the toast again and
	 * restarts the window.
	 */
	private static long exitTime = 0;

	public TxPayerLoading(Context clx) {
		super(clx);
		context = clx;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static TxPayerLoading createDialog(Context clx, String strMsg) {
		bDialog = new TxPayerLoading(clx);
		LinearLayout contextLayout = new LinearLayout(clx);
		contextLayout.setBackgroundColor(bg);
		contextLayout.setOrientation(LinearLayout.VERTICAL);
		contextLayout.setGravity(Gravity.CENTER);
		// The line field is reused: first for a 32-pixel top spacer, then for the 3-pixel colored
		// rule inside lineLayout, which the field keeps.
		line = new TextView(clx);
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 32));
		line.setBackgroundColor(bg);
		contextLayout.addView(line);
		progress = new ProgressBar(clx);
		msg = new TextView(clx);
		msg.setPadding(30 ,0, 30, 12);
		LinearLayout lineLayout = new LinearLayout(clx);
		lineLayout.setPadding(20 ,30, 20, 8);
		line = new TextView(clx);
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
		line.setBackgroundColor(bd);
		lineLayout.addView(line);
		msg.setText(strMsg);
		msg.setTextSize(21);
		msg.setTextColor(Color.BLACK);
		contextLayout.addView(progress);
		contextLayout.addView(lineLayout);
		contextLayout.addView(msg);
		bDialog.setContentView(contextLayout);
		bDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return bDialog;
	}

	/**
	 * Dismisses the static dialog, which need not be this instance, and clears the field so a
	 * second call does nothing.
	 */
	public void kill() {
		if (bDialog != null) {
			bDialog.dismiss();
			bDialog = null;
		}
	}

	/**
	 * The back key never reaches super.onKeyDown and returns false; when the dialog is not
	 * closeable, back does nothing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cancleable) {
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(context.getApplicationContext(), "再按一次取消操作", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					if (callback!=null) {
						// The message has what 1 and a text obj.
						Message msg = callback.obtainMessage(1, "已按两次关闭");
						callback.sendMessage(msg);
					}
					kill();
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public TxPayerLoading setCancelHandler(Handler callback) {
		TxPayerLoading.callback = callback;
		return bDialog;
	}
	
	public TxPayerLoading setCloseable(boolean cancleable) {
		this.cancleable = cancleable;
		return bDialog;
	}

	public TxPayerLoading setMessage(String strMsg) {
		if (msg!=null) {
			msg.setText(strMsg);
		}
		return bDialog;
	}
	
	/**
	 * Has the same effect as setMessage.
	 */
	public TxPayerLoading setProgress(String strMsg) {
		if (msg!=null) {
			msg.setText(strMsg);
		}
		return bDialog;
	}
	
	/**
	 * STYLE_SPINNER turns on indeterminate mode; any other style turns it off.
	 */
	public TxPayerLoading setProgressStyle(int style) {
		if (progress!=null) {
			progress.setIndeterminate(style == ProgressDialog.STYLE_SPINNER);
		}
		return bDialog;
	}
}
