package com.telsanex.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.telsanex.common.IABUtil.IabHelper;
import com.telsanex.common.IABUtil.IabResult;
import com.telsanex.common.IABUtil.Inventory;
import com.telsanex.common.IABUtil.Purchase;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

public class IAB {
    public static Context ctx;
    public static Handler mHandler = null;
    public final static int MESSAGE_IAB_QUERYINVENTORY = 101;
    public final static int MESSAGE_IAB_LAUNCHPURCHASEFLOW = 102;
    // The helper object
    static private IabHelper mHelper;
    static private Activity mActivity;
	// Debug tag, for logging
	static final String TAG = "In-app Billing";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			List<Purchase> listPur = inventory.getAllPurchases();
			//clear none consume items
			for (int i=0;i<listPur.size();i++) {
				Purchase purchase = listPur.get(i);
				if (inventory.hasDetails(purchase.getSku())) {
					if (inventory.getSkuDetails(purchase.getSku()).getType().equals(
							"inapp")) {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener); //自動消費掉
						break;
					}
				}
			}
		}
	};
	
	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			
			if (mHelper == null) return;

			if (result.isFailure()) {
				nativeIABConsumeResult(result.getResponse(),"");
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				nativeIABConsumeResult(result.getResponse(),"");
				return;
			}

				mHelper.consumeAsync(purchase, mConsumeFinishedListener);//消費掉
			
		}
	};
	
	// Callback for when a consumption is finished
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (mHelper == null) return;

			nativeIABConsumeResult(result.getResponse(), result.isSuccess()?purchase.getSku():"");
			if (result.isSuccess()) {
				EasyTracker easyTracker = EasyTracker.getInstance(IAB.ctx);  
				if (easyTracker != null) {     
						easyTracker.send(  
								MapBuilder.createTransaction(  
				                      purchase.getOrderId(),// (String) Transaction ID 
				                      "In-app Store",// (String) Affiliation 
									  0.0, // (Double) Revenue 
									  0.0, // (Double) Tax 
									  0.0, // (Double) Shipping 
									  "USD" // (String) Currency code 
								).build()); 
						easyTracker.send(  
								MapBuilder.createItem(  
				                      purchase.getOrderId(),// (String) Transaction ID 
				                      purchase.getSku(),// (String) Product Name 
									  purchase.getSku(),// (String) Product SKU 
									  purchase.getPackageName(),// (String) Product Category 
									  1.99, // (Double) Price 
									  1l, // (long) Quantity 
									  "USD" // (String) Currency code 
								).build());
				}
			}
			
		}
	};
    private static String strLastSku = "";
    public static void create(Activity activity,String strKey)
    {
    	mActivity = activity;
        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(mActivity, strKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                	mHelper = null;
                	Log.d("IAB",result.getMessage());
                	return;
                }
            }
        });
    	
    }
    public static void destroy()
    {
        if (mHelper != null) mHelper.dispose();
        mHelper = null;    
    }

    
    public static boolean isFreedomInstalled()
    {
	    List<ApplicationInfo> packages;
	    PackageManager pm;
	    pm = ctx.getPackageManager();
	    //get a list of installed apps.
	    packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

	    for (ApplicationInfo packageInfo : packages) {
	    	if (packageInfo.packageName.compareToIgnoreCase("cc.cz.madkite.freedom") == 0) return true;
	    	if (packageInfo.packageName.compareToIgnoreCase("cc.madkite.freedom") == 0) return true;
	    }
	    return false;
    }
    
    public static void queryInventory()
    {
    	mHandler.sendEmptyMessage(MESSAGE_IAB_QUERYINVENTORY);      
    }
    public static void msg_queryInventory() {
        if (isFreedomInstalled()) return;
    	if (mHelper == null) return;
        if (!mHelper.isSetupDone()) return;
        if (mHelper.isAsyncInProcess()) return;
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }
    
	/** Verifies the developer payload of a purchase. */
	static boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return true;
	}
	
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }
    
    
    public static void launchPurchaseFlow(String sku) {
    	strLastSku = sku;
    	mHandler.sendEmptyMessage(MESSAGE_IAB_LAUNCHPURCHASEFLOW);      
    }

    public static void msg_launchPurchaseFlow() {
        if (isFreedomInstalled()) {
        	nativeIABConsumeResult(-1024,strLastSku);
        	return;	
        }
    	if (mHelper == null) {
        	nativeIABConsumeResult(-1021,strLastSku);
        	return;		
    	}
        if (!mHelper.isSetupDone()) {
        	nativeIABConsumeResult(3,strLastSku);
        	return;
        }
        if (mHelper.isAsyncInProcess()) {
            nativeIABConsumeResult(-1023,strLastSku);
            return;
        }
        String payload = strLastSku;
        mHelper.launchPurchaseFlow(mActivity, payload, RC_REQUEST, 
                mPurchaseFinishedListener, "");
    }
    public static native void nativeIABConsumeResult(int ResultCode,String sku);
}
