/*
 * Holds the owned purchases and the product details of one query. Each sits in a LinkedHashMap
 * keyed by product id, so lists keep the order of insertion and a repeated id replaces the earlier
 * entry.
 */
package jp.co.dravalor.IAP.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned items and the product details that a query of the billing service found.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public List<String> getAllOwnedSkus() {
		// Returns a copy, so callers cannot change the map through it.
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<String> getAllDetailsSkus() {
		return new ArrayList<String>(mSkuMap.keySet());
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	/**
	 * Package-private: only the query code in this package fills an inventory.
	 */
	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.getSku(), details);
	}
}
