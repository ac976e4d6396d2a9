// Stand-in for Google Analytics v3: builds a hit as a map of the fields passed.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> fields = new HashMap<String, String>();

	/**
	 * Keys here are plain words such as "category"; the real MapBuilder keys each field by its GA
	 * parameter name, such as "&ec", so hits here match no real hit's keys.
	 */
	private MapBuilder set(String name, Object value) {
		fields.put(name, value == null ? null : value.toString());
		return this;
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("hitType", "event").set("category", category)
				.set("action", action).set("label", label).set("value", value);
	}

	public static MapBuilder createTiming(String category, Long interval, String name, String label) {
		return new MapBuilder().set("hitType", "timing").set("category", category)
				.set("interval", interval).set("name", name).set("label", label);
	}

	public static MapBuilder createTransaction(String transactionId, String affiliation, Double revenue,
			Double tax, Double shipping, String currencyCode) {
		return new MapBuilder().set("hitType", "transaction").set("transactionId", transactionId)
				.set("affiliation", affiliation).set("revenue", revenue).set("tax", tax)
				.set("shipping", shipping).set("currencyCode", currencyCode);
	}

	public static MapBuilder createItem(String transactionId, String name, String sku, String category,
			Double price, Long quantity, String currencyCode) {
		return new MapBuilder().set("hitType", "item").set("transactionId", transactionId)
				.set("name", name).set("sku", sku).set("category", category).set("price", price)
				.set("quantity", quantity).set("currencyCode", currencyCode);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(fields);
	}
}
