/*
 * Builds a no-title alert with a red-accented message area above a row of up to three buttons,
 * sized from TxPayerService's screen width, height and density. Builder collects the message and
 * each button's text and listener through chained setters. create then computes pixel sizes,
 * assembles the view tree, and stores the new alert in the static dialog field before returning
 * it. Each button's click wrapper passes that stored alert to its DialogInterface listener with
 * the matching BUTTON_ constant.
 */
package com.peldenix.txipay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

public class TxPayerAlert extends Dialog {

	/**
	 * Holds the alert made by the latest create call. The click wrappers and setCancelable both
	 * act on it, so setCancelable has an effect only after create has run.
	 */
	static TxPayerAlert dialog = null;
	public TxPayerAlert(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	/**
	 * Returning true for KEYCODE_BACK consumes the key before Dialog's default handling, so back
	 * does not dismiss the alert. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String middleButtonText;

		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		DialogInterface.OnClickListener middleButtonClickListener;
		/**
		 * Starts in density-independent units; create multiplies it by TxPayerService.density in
		 * place, so afterwards it holds pixels.
		 */
		private int btnH = 45;
		private int dkgray = Color.rgb(201, 201, 201);
		private int gray = Color.rgb(221, 221, 221);
		private int red = Color.rgb(219, 2, 23);

		/**
		 * These are defaults only; create overwrites both with pixel values computed from the
		 * screen.
		 */
		int dlgWidth = 260;
		int dlgHeight = 160;

		public Builder(Context context) {
			this.context = context;
		}

		public TxPayerAlert create() {
			int btnW = 100;
			double lCount = 1;
			// Converts to pixels; at density 2, the 45 becomes 90.
			btnH = (int) (btnH * TxPayerService.density);
			// A message containing a line break starts at 1.5 lines instead of 1, leaving room for
			// the extra line.
			if (message!=null) {
				if (message.contains("\n")) {
					lCount = 1.5;
				}
			}
			// Portrait screens (taller than wide) get a width of 260 units and landscape screens
			// 360, each scaled by density.
			if (TxPayerService.height>TxPayerService.width) {
				dlgWidth = (int) (260 * TxPayerService.density);
			}else {
				dlgWidth = (int) (360 * TxPayerService.density);
			}
			int fontH = (int) (30 * TxPayerService.density);
			// rough number of text lines, using integer division
			lCount+=message==null ? 0 : message.length()*fontH/dlgWidth;
			// Example at density 2 in portrait: dlgWidth is 520 and fontH is 60. A 40-character
			// message adds 40*60/520 = 4 by integer division, so lCount is 5 and daH is 300. A
			// 5-character message adds 0, leaving lCount at 1, so daH becomes 60 plus the 60-pixel
			// pad below, giving 120.
			int daH = (int) (fontH * lCount);
			if (lCount==1) {
				daH = (int) (daH + 30 * TxPayerService.density);
			}
			// Adds the button row, the message area and 10 extra pixels, which cover the 10-pixel
			// red strip. With the 40-character example this is 90 + 300 + 10 = 400.
			dlgHeight = btnH+daH+10;
			dialog = new TxPayerAlert(context);
			// Leaves 2 pixels for each divider. With dlgWidth 520, three buttons get (520-4)/3 =
			// 172 and two get (520-2)/2 = 259. Combinations not listed, such as positive plus
			// middle, keep the 100-pixel default.
			if (positiveButtonText!=null&&negativeButtonText!=null&&middleButtonText!=null) {
				btnW = (dlgWidth-4)/3;
			}else if (positiveButtonText!=null&&negativeButtonText!=null&&middleButtonText==null) {
				btnW = (dlgWidth-2)/2;
			}else if (positiveButtonText!=null&&negativeButtonText==null&&middleButtonText==null) {
				btnW = dlgWidth;
			}
			LayoutParams messageParams,buttonParams;
			messageParams = new LayoutParams(dlgWidth, LayoutParams.WRAP_CONTENT);
			buttonParams = new LayoutParams(dlgWidth, LayoutParams.WRAP_CONTENT);
			
			RelativeLayout dialogDefault = new RelativeLayout(context);
			// These minimums are raw pixels and are not scaled by density.
			dialogDefault.setMinimumWidth(400);
			dialogDefault.setMinimumHeight(100);
			RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(dlgWidth, dlgHeight);
			dialogDefault.setLayoutParams(dialogParams);
			dialogDefault.setBackgroundColor(Color.WHITE);

			LinearLayout contextLayout = new LinearLayout(context);
			contextLayout.setOrientation(LinearLayout.VERTICAL);

			// A 10-pixel red strip runs along the top of the message block.
			TextView txtTop = new TextView(context);
			txtTop.setBackgroundColor(red);
			txtTop.setHeight(10);
			txtTop.setWidth(dlgWidth);
			// messageParams pins the message block to the top and buttonParams pins the buttons to
			// the bottom of the same fixed-height RelativeLayout.
			messageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			TextView txtContext = new TextView(context);
			txtContext.setText(message);
			txtContext.setTextSize(21);
			txtContext.setTextColor(red);
			txtContext.setPadding(30, 20, 30, 20);
			txtContext.setGravity(Gravity.LEFT);
			txtContext.setWidth(dlgWidth);
			txtContext.setLayoutParams(new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// The scroll view is fixed at daH pixels high, so text longer than the estimate
			// scrolls inside it instead of pushing down the buttons.
			ScrollView messageScroll = new ScrollView(context);
			messageScroll.setLayoutParams(new LinearLayout.LayoutParams(dlgWidth, daH));
			messageScroll.removeAllViews();
			messageScroll.addView(txtContext);

			contextLayout.addView(txtTop);
			contextLayout.addView(messageScroll);
			dialogDefault.addView(contextLayout, messageParams);

			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setBackgroundColor(dkgray);
			buttonLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout btnLayout = new LinearLayout(context);
			btnLayout.setLayoutParams(new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			btnLayout.setOrientation(LinearLayout.HORIZONTAL);

			// This 2-pixel-high button in the divider color serves as a horizontal rule above the
			// button row. line1 and line2 below are 2-pixel-wide vertical separators.
			Button upLine = new Button(context);
			upLine.setBackgroundColor(dkgray);
			upLine.setHeight(2);

			Button positiveButton = new Button(context);
			positiveButton.setBackgroundColor(gray);
			positiveButton.setText(positiveButtonText);
			positiveButton.setWidth(btnW);
			positiveButton.setTextSize(18);
			positiveButton.setHeight(btnH);
			// The wrapper reads the static dialog at click time, so it passes whichever alert
			// create stored last.
			if (positiveButtonClickListener != null) {
				positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			Button line1 = new Button(context);
			line1.setBackgroundColor(dkgray);
			line1.setWidth(2);
			line1.setHeight(btnH);

			Button middleButton = new Button(context);
			middleButton.setBackgroundColor(gray);
			middleButton.setText(middleButtonText);
			middleButton.setWidth(btnW);
			middleButton.setTextSize(18);
			middleButton.setHeight(btnH);
			if (middleButtonClickListener != null) {
				middleButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						middleButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
					}
				});
			}

			Button line2 = new Button(context);
			line2.setBackgroundColor(dkgray);
			line2.setWidth(2);
			line2.setHeight(btnH);

			Button negativeButton = new Button(context);
			negativeButton.setBackgroundColor(gray);
			negativeButton.setText(negativeButtonText);
			negativeButton.setWidth(btnW);
			negativeButton.setTextSize(18);
			negativeButton.setHeight(btnH);
			if (negativeButtonClickListener != null) {
				negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			// Buttons run left to right as negative, middle, positive. Each is added only when its
			// listener is non-null, whatever its text, and a separator follows negative and middle
			// when they are present.
			buttonLayout.addView(upLine);
			if (negativeButtonClickListener != null) {
				btnLayout.addView(negativeButton);
				btnLayout.addView(line1);
			}
			if (middleButtonClickListener != null) {
				btnLayout.addView(middleButton);
				btnLayout.addView(line2);
			}
			if (positiveButtonClickListener != null) {
				btnLayout.addView(positiveButton);
			}
			buttonLayout.addView(btnLayout);

			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			dialogDefault.addView(buttonLayout, buttonParams);

			// Passing dialogParams sizes the content to dlgWidth by dlgHeight pixels.
			dialog.setContentView(dialogDefault, dialogParams);
			return dialog;
		}

		public Builder setCancelable(boolean cancelable) {
			dialog.setCancelable(cancelable);
			return this;
		}

		/**
		 * getText returns a CharSequence, so the cast needs a plain, unstyled string resource. The
		 * other int overloads have the same requirement.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Each button setter stores the text and listener together. In create, the text decides
		 * the width case and the listener decides whether the button is shown.
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setMiddleButton(int middleButtonText,
				DialogInterface.OnClickListener listener) {
			this.middleButtonText = (String) context.getText(middleButtonText);
			this.middleButtonClickListener = listener;
			return this;
		}

		public Builder setMiddleButton(String middleButtonText,
				DialogInterface.OnClickListener listener) {
			this.middleButtonText = middleButtonText;
			this.middleButtonClickListener = listener;
			return this;
		}

	}
}
