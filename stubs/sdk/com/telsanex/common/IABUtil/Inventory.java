// Stand-in for Google Play in-app billing's helper code: the purchases owned and their details.
package com.telsanex.common.IABUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	void add(Purchase purchase, SkuDetails skuDetails) {
		purchases.put(purchase.getSku(), purchase);
		details.put(purchase.getSku(), skuDetails);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases.values());
	}

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}
}
