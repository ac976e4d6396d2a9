// Stand-in for Google Play in-app billing's helper code and the billing service behind it. It
// answers unpaid: a purchase flow ends as cancelled by the user unless a test's own call to
// letNextPurchaseThrough() lets the next one go through. Owned purchases are kept per process.
package com.telsanex.common.IABUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String ITEM_TYPE_INAPP = "inapp";

	private static final List<Purchase> owned = new ArrayList<Purchase>();
	private static boolean nextPurchaseGoesThrough = false;
	private static int orderCount = 0;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean setupDone = false;
	private boolean asyncInProgress = false;
	private boolean disposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The key is ignored, so no purchase signature is checked, unlike the real helper.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	/** For a test's own use only: the next purchase flow is paid for. */
	public static synchronized void letNextPurchaseThrough() {
		nextPurchaseGoesThrough = true;
	}

	/** For a test's own use only: an item bought earlier and not consumed. */
	public static synchronized void addOwnedPurchase(String sku, String packageName) {
		owned.add(new Purchase("order-" + (++orderCount), packageName, sku, sku));
	}

	public void enableDebugLogging(boolean enable) {
	}

	/** Setup ends on the main thread after this returns, as binding to the billing service does. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				setupDone = !disposed;
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public boolean isAsyncInProcess() {
		return asyncInProgress;
	}

	public void dispose() {
		disposed = true;
		setupDone = false;
	}

	/**
	 * Always false; the real helper consumes the result of its own purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Answers on the main thread after the call returns; the operation runs until then. */
	private void answerLater(final Runnable answer) {
		// Unlike the real helper, no call here checks setup or throws while another operation is
		// in progress.
		asyncInProgress = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				asyncInProgress = false;
				if (!disposed) {
					answer.run();
				}
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		answerLater(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = new Inventory();
				synchronized (IabHelper.class) {
					for (Purchase purchase : owned) {
						inventory.add(purchase, new SkuDetails(ITEM_TYPE_INAPP));
					}
				}
				listener.onQueryInventoryFinished(
						new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		answerLater(new Runnable() {
			@Override
			public void run() {
				Purchase purchase = null;
				synchronized (IabHelper.class) {
					if (nextPurchaseGoesThrough) {
						nextPurchaseGoesThrough = false;
						purchase = new Purchase("order-" + (++orderCount), context.getPackageName(), sku, extraData);
						owned.add(purchase);
					}
				}
				if (purchase == null) {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
				} else {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
				}
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		answerLater(new Runnable() {
			@Override
			public void run() {
				boolean removed;
				synchronized (IabHelper.class) {
					removed = owned.remove(purchase);
				}
				if (removed) {
					listener.onConsumeFinished(purchase,
							new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
				} else {
					listener.onConsumeFinished(purchase,
							new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku()));
				}
			}
		});
	}
}
