/*
 * Handles the reply to a consumption check for one purchase. A response body without the text
 * "errors" reports code 0 and the purchase's SKU to the native side, clears the in-billing flag
 * and sends two records built from the order id and SKU through the object returned by l.a. Any
 * other body, or a failed request, reports a negative code with an empty SKU and also clears the
 * flag.
 */
package com.telsanex.common;

import android.util.Log;

import com.b.a.a.c;
import com.telsanex.common.IABUtil.Purchase;
import com.google.analytics.tracking.android.l;
import com.google.analytics.tracking.android.z;

class ValidConsumptionStatusHandler extends c{

        public ValidConsumptionStatusHandler(Purchase purchase)
        {
        	this.purchase  = purchase;
        }
        /**
         * Set by the constructor; onSuccess dereferences it, so it must not be null.
         */
        public Purchase purchase = null;

        @Override
        public void onSuccess(String response) {               
        	
        	Log.e("iab", "ValidConsumptionStatusHandler : onSuccess");
        	Log.e("iab", response);  
        	// the validation server reports failures with an "errors" entry
        	if(response.indexOf("errors")<0){
        		Log.e("iab", "ValidConsumptionStatusHandler no error:" +this.purchase.getSku());  
                IAB.nativeIABConsumeResult(0, this.purchase.getSku());
                IAB.setInBilling(false);
                l tracker = l.a(IAB.ctx);
                if(tracker != null && tracker!=null)
                {
                 tracker.a( z.a(this.purchase.getOrderId(), "In-app Store", 0.0,0.0, 0.0, "USD").a());
                 tracker.a(z.a(this.purchase.getOrderId(), this.purchase.getSku(), this.purchase.getSku(), this.purchase.getPackageName(),1.99,1l, "USD").a());
                }
        	}else{
        		Log.e("iab", "ValidConsumptionStatusHandler error");
        		// -1027 differs from the -1025 sent by onFailure, so the native side can tell an
        		// error reply from a failed request.
        		IAB.nativeIABConsumeResult(-1027, "");
        		IAB.setInBilling(false);
        	}
        }

        @Override
        public void onFailure(Throwable error, String content) 
        {
        	Log.e("iab", "ValidConsumptionStatusHandler : onFailure");
        	IAB.nativeIABConsumeResult(-1025, "");
        	IAB.setInBilling(false);
      }
}
