// Stand-in for Google Play in-app billing's helper code: the details of one item.
package com.telsanex.common.IABUtil;

public class SkuDetails {
	private final String type;

	SkuDetails(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
