/*
 * Connects in-app billing, through IabHelper, to native game code. One lazily created instance
 * runs helper setup, queries products and ownership, launches purchases and consumes consumable
 * items. Helper calls are posted to the UI thread, and each asynchronous result reaches a listener
 * that reports back by posting a native callback to the GL thread. A counter of open transactions
 * brackets purchase and consume work, so native code gets one start notice and one end notice per
 * busy period. Callers register product ids, call setup, and then request, purchase or restore;
 * the static entry points do nothing until setup has run.
 */
package jp.co.dravalor.IAP;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.dravalor.IAP.util.IabHelper;
import jp.co.dravalor.IAP.util.IabResult;
import jp.co.dravalor.IAP.util.Inventory;
import jp.co.dravalor.IAP.util.Purchase;
import jp.co.dravalor.IAP.util.SkuDetails;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Module implements PreferenceManager.OnActivityResultListener{
	private static final int RC_REQUEST = 10001; // 購入フローのリクエストコード
	private static final String TAG = Module.class.getName();
	private static Module instance = null;

	/**
	 * Maps each product id to whether it is consumable. Its keys are the ids that _request
	 * queries, so ids must be registered before request or restore.
	 */
	private static HashMap<String, Boolean> productIds = new HashMap<String, Boolean>(); // 購入する商品のproductID
	public static void registerProductId(String productId, boolean isConsumable) {
		productIds.put(productId, isConsumable);
	}
	/**
	 * Ids that were never registered count as non-consumable, so owned purchases of them are
	 * reported as restores and are not consumed.
	 */
	private boolean isConsumable(String productId) {
		return Module.productIds.containsKey(productId) && Module.productIds.get(productId);
	}
	
	private Activity mActivity;
	private IabHelper mHelper;
	/**
	 * Number of purchase and consume operations in flight, clamped at zero. Native code is
	 * notified only when the count goes from 0 to 1 and when it goes back to 0.
	 */
	private Integer mTransactionCount;

	/**
	 * 進行中のトランザクションが0件から1件になったときに呼び出される
	 */
	public native static void nativeOnTransactionStart();
	public native static void nativeOnTransactionEnd();
	
	public native static void nativeOnInitialized();
	public native static void nativeOnRequestFinish();
	public native static void nativeOnRequestFail();	
	public native static void nativeOnProduct(String productId, String title, String description, String price, float currency);

	public native static void nativeOnPurchaseSucceed(String orderId, String productId);
	public native static void nativeOnPurchaseFail();
	public native static void nativeOnRestoreSucceed(String orderId, String productId);
	public native static void nativeOnRestoreFail();

	
	/**
	 * 購入フローの結果をIabHelperに渡します
	 */
	@Override
	public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Returns false after dispose has cleared the helper; otherwise the helper decides whether
		// the request code belongs to it.
		return mHelper == null ? false : mHelper.handleActivityResult(requestCode, responseCode, intent);
	}

	private Module(boolean debug) {
		this.mActivity = Cocos2dxHelper.getActivity();
		this.mHelper = new IabHelper(mActivity);
		this.mTransactionCount = 0;

		mHelper.enableDebugLogging(debug);

		// Setup finishes asynchronously in setupFinishedListener, which reports
		// nativeOnInitialized or nativeOnRequestFail.
		mHelper.startSetup(setupFinishedListener);
		// Registered here and removed in _dispose, so billing activity results reach
		// onActivityResult for as long as the instance lives.
		Cocos2dxHelper.addOnActivityResultListener(this);
	}

	private void _dispose() {
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		Cocos2dxHelper.getOnActivityResultListeners().remove(this);
	}

	private final IabHelper.OnIabSetupFinishedListener setupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		@Override
		public void onIabSetupFinished(IabResult result) {
			if (result.isFailure()) {
				Log.e(TAG, "onIabSetupFinished failed: " + result);
				runnableDelegateOnRequestFail();
				return;
			}

			runnableDelegateOnInitialized();
		}
	};
	
	private final IabHelper.QueryInventoryFinishedListener inventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (result.isFailure()) {
				Log.e(TAG, "onQueryInventoryFinished failed: " + result);
				runnableDelegateOnRequestFail();
				return;
			}

			// Product details are sent to native code first; the loop below then consumes or
			// restores each owned item.
			runnableDelegateOnProduct(inv);

			for (String productId: inv.getAllOwnedSkus()) {
				if (isConsumable(productId)) {
					// 消費型の場合は、ここで再度 Consumeを呼び出す。
					// インターネットや電源の切断などによりConsumeが失敗した場合や、
					// これ自体が初回の購入だった場合に再度結果を呼び出す
					runnableTransactionStart();
					// Each consume opens its own transaction and consumeFinishedListener closes
					// it. With three pending consumables the count rises to three, and the end
					// notice is sent only after the last consume finishes.
					runnableConsumeAsync(inv.getPurchase(productId));
				} else {
					// Non-consumables are not consumed and leave the transaction count unchanged;
					// each owned one is reported as a restore.
					runnableDelegateOnRestoreSucceed(
						inv.getPurchase(productId).getOrderId(),
						productId);
				}
			}
		}
	};


	private final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListner  = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			// 購入失敗（ユーザーによるキャンセル -1005 は通知しない）
			if (result.isFailure()) {
				if (result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED) {
					runnableDelegateOnPurchaseFail();
				}
			} else {
				// A successful consumable purchase keeps its transaction open. For example,
				// _purchase raises the count from 0 to 1, the consume callback later lowers it
				// from 1 to 0, and only then is nativeOnTransactionEnd sent.
				if (isConsumable(info.getSku())) {
					runnableConsumeAsync(info);
					return; // トランザクションはConsumeの完了時に終える
				} else {
					runnableDelegateOnPurchaseSucceed(
						info.getOrderId(),
						info.getSku());
				}
			}

			// Reached for every failure, including user cancellation, and for non-consumable
			// successes; it closes the transaction that _purchase opened.
			runnableTransactionEnd();
		}
	};


	private final IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isFailure()) { // 再度QueryInventoryを行うまで、Consumeはスタックする. see queryInventory
				// A failure still closes the transaction so native code is not left busy; the item
				// stays owned and is consumed again on the next inventory query.
				runnableTransactionEnd();
				return;
			}
			
			runnableDelegateOnPurchaseSucceed(
				purchase.getOrderId(),
				purchase.getSku());
			runnableTransactionEnd();
		}
	};

	/**
	 * Each runnableDelegate method posts exactly one native call to the GL thread, so native code
	 * is never called on the thread the billing listener ran on.
	 */
	private void runnableDelegateOnInitialized() {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Module.nativeOnInitialized();
			}
		});
	}
	private void runnableDelegateOnRequestFail() {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Module.nativeOnRequestFail();
			}
		});
	}

	/**
	 * Consumption starts on the UI thread, and its result arrives in consumeFinishedListener.
	 */
	private void runnableConsumeAsync(final Purchase purchase) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHelper.consumeAsync(purchase, consumeFinishedListener);
			}
		});
	}

	private void runnableDelegateOnPurchaseSucceed(
			final String orderId, final String productId) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Module.nativeOnPurchaseSucceed(orderId, productId);

			}
		});
	}

	private void runnableDelegateOnPurchaseFail() {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Module.nativeOnPurchaseFail();
			}
		});
	}

	private void runnableDelegateOnRestoreSucceed(
			final String orderId,
			final String productId) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Module.nativeOnRestoreSucceed(orderId, productId);
			}
		});
	}

	private void runnableDelegateOnRestoreFail() {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Module.nativeOnRestoreFail();
			}
		});
	}

	private void runnableDelegateOnProduct(final Inventory inv) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Sends one nativeOnProduct for each SKU that has details, with 0 as the final
				// float. After all of them it sends a single nativeOnRequestFinish to mark the
				// list as complete.
				for (String skuKey: inv.getAllDetailsSkus()) {
					final SkuDetails productInfo = inv.getSkuDetails(skuKey);
					Module.nativeOnProduct(
						productInfo.getSku(),
						productInfo.getTitle(),
						productInfo.getDescription(),
						productInfo.getPrice(),
						0);
				}
				Module.nativeOnRequestFinish();				
			}
		});
	}

	/**
	 * Synchronized so that increments from _purchase and decrements from the listeners do not
	 * interleave. The max with zero keeps the count from going negative.
	 */
	private synchronized void runnableTransactionStart() {
		mTransactionCount = Math.max(0, ++mTransactionCount);
		if (mTransactionCount == 1) {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Module.nativeOnTransactionStart();
				}
			});
		}
	}
	private synchronized void runnableTransactionEnd() {
		// An extra end call at zero leaves the count at zero, and because the check then sees zero
		// it still posts nativeOnTransactionEnd.
		mTransactionCount = Math.max(0, --mTransactionCount);
		if (mTransactionCount == 0) {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Module.nativeOnTransactionEnd();
				}
			});
		}
	}

	
	/*************************
	 * JNI
	 *************************/
	private void _request() {
		// Listに複製
		final List<String> moreSkus = new ArrayList<String>(productIds.keySet());
		// The list of registered ids is copied on the calling thread. The query itself runs on the
		// UI thread and reports to inventoryFinishedListener.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 商品情報とIAPステータスを取得する
				// runnableDelegateOnProductが呼ばれ、さらにIAPステータスを参照し
				// 消化され履行されていない消費型アイテムの場合は、再度Consumeする。
				mHelper.queryInventoryAsync(true, moreSkus, inventoryFinishedListener);
			}
		});
	}
	private void _purchase(final String productID, final String payload) {
		// The transaction is counted on the calling thread before the flow is posted. Its end
		// comes from purchaseFinishedListner or, for consumables, from consumeFinishedListener.
		runnableTransactionStart();
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// RC_REQUEST tags the flow so the helper can recognise its result when
				// onActivityResult passes it on.
				mHelper.launchPurchaseFlow(mActivity, productID, RC_REQUEST, purchaseFinishedListner, payload);
			}
		});
	}

	/**
	 * 購入済みアイテムの復元処理を行う。
	 * 商品の詳細やIAP復元の結果を受け取るため、requestを実行する。
	 */
	private void _restore() {
		_request();
	}

	/**
	 * setup()
	 */
	public static void setup(boolean isDebug) {
		// Repeat calls are ignored while an instance exists, so the debug flag from the first call
		// applies until dispose.
		if (instance == null) {
			instance = new Module(isDebug);
		}
	}
		
	public static void dispose() {
		if (instance != null) {
			instance._dispose();
		}
		// Clearing the instance lets a later setup build a fresh helper and register its listener
		// again.
		instance = null;
	}

	/**
	 * request() 
	 */
	public static void request() {
		if (instance != null) {
			instance._request();
		}
	}

	/**
	 * purchase()
	 * @param productID 購入する商品のID
	 * @param payload 購入フローに渡すペイロード
	 */
	public static void purchase(String productID, String payload) {
		if (instance != null) {
			instance._purchase(productID, payload);
		}
	}

	/**
	 * restore()
	 */
	public static void restore() {
		if (instance != null) {
			instance._restore();
		}
	}

}
