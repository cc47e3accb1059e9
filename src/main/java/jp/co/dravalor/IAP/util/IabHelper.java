/*
 * Wraps the billing service's calls behind listeners. Each call reads the service stub that
 * startSetup stores in mService once the bind connects, and reports the setup-not-done code while
 * that field is null. A purchase spans two calls: launchPurchaseFlow stores the request code and
 * listener, and handleActivityResult, to which the host must pass its activity results, matches
 * them, clears them and reports. Inventory queries and consumes post back through a Handler made
 * on the calling thread, so that thread needs a looper. Outcomes reach listeners as an IabResult
 * holding either the service's code or one of the negative codes below.
 */
package jp.co.dravalor.IAP.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3), which it reaches by binding to
 * the service. Results come back to the listeners; the queries and consumes run off the calling
 * thread and report back on it. No signature is checked: no public key is given.
 */
public class IabHelper {
	private static final String TAG = IabHelper.class.getName();
	/**
	 * Sent as the API version with each call made to the service.
	 */
	private static final int API_VERSION = 3;
	/**
	 * The only item type this helper asks the service about.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";

	// Billing API response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Also reported by startSetup itself, without asking any service, when no installed service
	 * answers the bind intent.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * Used when a response code is not a number, the result intent or an expected list is missing,
	 * or JSON cannot be parsed.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	/**
	 * Reported while mService is null: before the service connects, after it disconnects and after
	 * dispose.
	 */
	public static final int IABHELPER_SETUP_NOT_DONE = -1008;

	// Bundle and intent keys of the billing API
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	/**
	 * The bind intent names this package, so only that package's service can answer it.
	 */
	public static final String BIND_PACKAGE = "com.android.vending";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Application context, so the helper keeps no reference to an activity passed to the
	 * constructor.
	 */
	private final Context mContext;
	private boolean mDebugLog = false;
	/**
	 * Set in onServiceConnected and cleared on disconnect and in dispose; each call checks it
	 * before using the service.
	 */
	private IInAppBillingService mService;
	/**
	 * Kept so that dispose can unbind; it stays null when setup found no service.
	 */
	private ServiceConnection mServiceConn;
	/**
	 * Request code of the last launched flow; it is not reset after the result, so
	 * mPurchaseListener alone marks a pending flow.
	 */
	private int mRequestCode;
	/**
	 * Non-null only from a successful launch until handleActivityResult reports or dispose runs.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds to the billing service and checks that it supports in-app items. The listener gets a
	 * failure at once when no installed service answers the billing intent.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		Intent intent = new Intent(BIND_ACTION);
		intent.setPackage(BIND_PACKAGE);
		// Looked up before binding, so a device without the service gets its failure
		// synchronously, before startSetup returns.
		List<?> services = mContext.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		// The setup listener is called from here once the bind connects, so a successful setup
		// finishes asynchronously.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Any code other than OK, including the remote-exception code, is reported as
					// a setup failure.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("isBillingSupported: " + response);
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Error checking for billing v3 support."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// Only the stub is dropped and the connection stays bound; if the service
				// reconnects, onServiceConnected runs again and calls the setup listener a second
				// time.
				mService = null;
			}
		};
		mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds the billing service. The helper does nothing useful afterwards.
	 */
	public void dispose() {
		logDebug("Disposing.");
		// Nothing is bound when setup never ran or found no service; in that case dispose only
		// clears the fields.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		// With the listener gone, a purchase result that arrives later makes handleActivityResult
		// return false.
		mPurchaseListener = null;
	}

	/**
	 * Asks the service for a buy intent and starts it for a result with requestCode; that result
	 * reaches handleActivityResult. A refused request fails at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching purchase flow for " + sku);
		IabResult result;
		try {
			if (mService == null) {
				result = new IabResult(IABHELPER_SETUP_NOT_DONE, "Billing is not set up.");
			} else {
				// extraData goes to the service as the developer payload.
				Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
				// Read as a plain object because the code may be an Integer, a Long or absent;
				// getResponseCode turns each of these into an int.
				int response = getResponseCode(buyIntentBundle.get(RESPONSE_CODE));
				if (response == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
					// Stored before the intent starts, so that the later result passed to
					// handleActivityResult finds them.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					// Empty fill-in intent and zero flags; the return skips the listener call
					// below, leaving the report to handleActivityResult.
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
				result = new IabResult(response, "Unable to buy item.");
			}
		} catch (IntentSender.SendIntentException e) {
			// Undone because the listener gets the failure below, and a stray result with this
			// request code must not report it a second time.
			mPurchaseListener = null;
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
		}
		logDebug(result.toString());
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Takes the result of the purchase flow. Returns false when it is not that flow's result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or any result after the flow was reported or
		// disposed, returns false so the caller can handle it elsewhere.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so the flow reports only once, and a purchase launched
		// from inside the listener keeps its own listener.
		mPurchaseListener = null;
		// A null intent counts as a bad response; an intent without extras, or without the code,
		// counts as OK through getResponseCode.
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras() == null ? null : data.getExtras().get(RESPONSE_CODE));
		logDebug("Purchase flow result: " + resultCode + ", response " + response);
		IabResult result;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// Unparseable data, or data without productId, goes to the catch and gives a
				// bad-response failure with no purchase.
				purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
			} catch (JSONException | NullPointerException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else {
			// RESULT_OK with a non-OK code passes that code on; any other result code, say 2,
			// becomes the unknown-purchase code.
			result = new IabResult(resultCode == Activity.RESULT_OK ? response : IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Problem purchasing item.");
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Reads the owned items and, when asked, the details of those and of moreSkus, off the
	 * calling thread. The listener is called on the calling thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Created on the calling thread so that the result is posted to that thread's looper; a
		// thread without a looper cannot make this call.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Handed to the listener even on failure, holding whatever was read before the
				// error.
				final Inventory inv = new Inventory();
				final IabResult result = queryInventory(inv, querySkuDetails, moreSkus);
				logDebug("Inventory query: " + result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Consumes an owned item off the calling thread. The listener is called on the calling thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult consumed;
				try {
					// The purchase token, not the product id, tells the service what to consume.
					int response = mService == null ? IABHELPER_SETUP_NOT_DONE
							: mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					consumed = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
							? "Consumed " : "Error consuming ") + purchase.getSku());
				} catch (RemoteException e) {
					consumed = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				final IabResult result = consumed;
				logDebug(result.toString());
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	private IabResult queryInventory(Inventory inv, boolean querySkuDetails, List<String> moreSkus) {
		try {
			if (mService == null) {
				return new IabResult(IABHELPER_SETUP_NOT_DONE, "Billing is not set up.");
			}
			// Null asks for the first page, each page's token asks for the next, and a missing or
			// empty token ends the loop. With one item per page and two owned, null gives item one
			// and token 1, and 1 then gives item two and no token.
			String continuationToken = null;
			do {
				Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
				int response = getResponseCode(owned.get(RESPONSE_CODE));
				// When a later page fails, the result returns with the earlier pages' purchases
				// already added to inv.
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return new IabResult(response, "Error refreshing inventory (querying owned items).");
				}
				ArrayList<String> purchases = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				if (purchases == null) {
					return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases has no data list.");
				}
				for (String purchaseData : purchases) {
					// Keyed by product id, so a second purchase with the same id replaces the
					// first; a bad JSON string aborts the query through the JSONException catch.
					inv.addPurchase(new Purchase(purchaseData));
				}
				continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
			} while (!TextUtils.isEmpty(continuationToken));

			if (querySkuDetails) {
				// Owned ids come first, then the moreSkus entries not yet listed, in their order:
				// owned sword with moreSkus gem and sword gives sword, gem.
				ArrayList<String> skus = new ArrayList<String>(inv.getAllOwnedSkus());
				if (moreSkus != null) {
					for (String sku : moreSkus) {
						if (!skus.contains(sku)) skus.add(sku);
					}
				}
				// With no ids the details call is skipped, and the query still succeeds.
				if (!skus.isEmpty()) {
					Bundle query = new Bundle();
					query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
					Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
					int response = getResponseCode(details.get(RESPONSE_CODE));
					ArrayList<String> detailsList = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
					// A non-OK code is reported as it is; an OK without a list becomes a bad
					// response.
					if (response != BILLING_RESPONSE_RESULT_OK || detailsList == null) {
						return new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
								"Error refreshing inventory (querying prices of items).");
					}
					for (String json : detailsList) {
						inv.addSkuDetails(new SkuDetails(json));
					}
				}
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
	}

	/**
	 * The service may leave the code out, which means OK, and may give it as an Integer or a Long.
	 */
	private static int getResponseCode(Object code) {
		// For example, null gives 0, Long 6 gives 6, and the String "0" gives the bad-response
		// code.
		if (code == null) return BILLING_RESPONSE_RESULT_OK;
		if (code instanceof Number) return ((Number) code).intValue();
		return IABHELPER_BAD_RESPONSE;
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}
