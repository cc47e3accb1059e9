package jp.co.dravalor.IAP.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, parsed from the purchase data JSON that the billing service returns.
 */
public class Purchase {
	private final String mOrderId;
	private final String mSku;
	private final String mToken;

	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mOrderId = o.optString("orderId");
		mSku = o.getString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}
}
