// Stand-in for Google Play in-app billing's helper code: one purchase.
package com.telsanex.common.IABUtil;

public class Purchase {
	private final String orderId;
	private final String packageName;
	private final String sku;
	private final String developerPayload;

	Purchase(String orderId, String packageName, String sku, String developerPayload) {
		this.orderId = orderId;
		this.packageName = packageName;
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
