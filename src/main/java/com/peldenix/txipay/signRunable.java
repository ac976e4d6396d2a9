package com.peldenix.txipay;

import android.os.Message;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a payment result's signature with the pay service, off the UI thread, and answers on the
 * activity's dataHandler: 1 when the service accepts it, otherwise 0 with the reason.
 */
class signRunable implements Runnable {
	private final TxPayerCallback activity;

	signRunable(TxPayerCallback activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Insertion order is kept, so the query reads app_id, order, sign in that order.
		LinkedHashMap par = new LinkedHashMap();
		par.put("app_id", TxPayerCallback.appID);
		par.put("order", TxPayerCallback.order);
		par.put("sign", TxPayerService.sign(activity.forsign));
		String result = TxPayerService.apiCall("verify_sign", par);

		Message msg;
		// An empty reply counts as a network failure and is answered with net_tips.
		if (result.length() == 0) {
			msg = activity.dataHandler.obtainMessage(0, TxPayerService.net_tips);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only code "1" is accepted. toString lets a number 1 and a string "1" both match.
				if (jsonObject.get("code").toString().equals("1")) {
					msg = activity.dataHandler.obtainMessage(1);
				} else {
					msg = activity.dataHandler.obtainMessage(0, jsonObject.optString("msg", result));
				}
			} catch (JSONException e) {
				// A reply that isn't JSON, or has no "code", is passed on word for word as the
				// reason.
				msg = activity.dataHandler.obtainMessage(0, result);
			}
		}
		activity.dataHandler.sendMessage(msg);
	}
}
