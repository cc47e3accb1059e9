/*
 * Parses one product's details JSON once, in the constructor. A missing productId throws
 * JSONException, while title, description and price take optString's default instead of failing.
 */
package jp.co.dravalor.IAP.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing, parsed from the details JSON that the billing service returns.
 */
public class SkuDetails {
	private final String mSku;
	private final String mTitle;
	private final String mDescription;
	private final String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
		// Kept as the text the service sent, not as a number.
		mPrice = o.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getPrice() {
		return mPrice;
	}
}
