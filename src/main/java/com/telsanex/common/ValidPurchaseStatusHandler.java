/*
 * Handles the reply to a purchase check. A body without "errors" starts consumption of the held
 * purchase through IAB.mHelper, with IAB.mConsumeFinishedListener receiving the outcome. An error
 * body or a failed request reports a negative code and clears the in-billing flag.
 */
package com.telsanex.common;

import android.util.Log;

import com.b.a.a.c;
import com.telsanex.common.IABUtil.Purchase;

class ValidPurchaseStatusHandler extends c{

	public ValidPurchaseStatusHandler(Purchase purchase)
	{
		this.purchase = purchase;
	}
	public Purchase purchase = null;
	@Override
	public void onSuccess(String response) {               
		Log.e("iab", "ValidPurchaseStatusHandler : onSuccess");
		Log.e("iab", response);
		// the validation server reports failures with an "errors" entry
		if(response.indexOf("errors")<0){
			Log.e("iab", "ValidPurchaseStatusHandler no error:" +this.purchase.getSku());  
			// Unlike both failure paths, this path does not clear the in-billing flag.
			IAB.mHelper.consumeAsync(purchase, IAB.mConsumeFinishedListener);
		}else{
			Log.e("iab", "ValidPurchaseStatusHandler error");
			IAB.nativeIABConsumeResult(-1026, "");
			IAB.setInBilling(false);
		}

	}

	@Override
	public void onFailure(Throwable error, String content) 
	{
		Log.e("iab", "ValidPurchaseStatusHandler: onFailure");
		IAB.nativeIABConsumeResult(-1025, "");
		IAB.setInBilling(false);
	}
}
