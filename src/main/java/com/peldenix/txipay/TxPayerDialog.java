/*
 * Shows the pay service's WAP page in a full-screen, untitled dialog. The constructor builds a
 * WebView with JavaScript on and posts the query built from payInfo to the URL picked by
 * TxPayerService.mode. A back press is consumed and handed to TxPayerService's leave-payment
 * confirmation.
 */
package com.peldenix.txipay;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.LinkedHashMap;

/**
 * WAP payment: the pay service's page, opened by posting the pay info to it. Back asks whether to
 * leave the payment.
 */
public class TxPayerDialog extends Dialog {

	public TxPayerDialog(Activity activity, LinkedHashMap payInfo) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps the pages the pay site links to inside this WebView instead
		// of handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		// The query string goes out as the POST body, encoded with the platform's default charset.
		webView.postUrl(TxPayerService.wapUrl[TxPayerService.mode], TxPayerService.buildQuery(payInfo).getBytes());
		setContentView(webView);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TxPayerService.showConfirmDialog(TxPayerCallback.TMP_PAY_EXIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
