/*
 * Runs the IAP Module against fake billing services under Robolectric and checks, in order, the
 * native callbacks recorded in NativeGame.calls. Before each test the app is launched and gem and
 * sword are registered; the tests expect gem to be consumed after purchase and sword not. Each
 * test installs a service for the bind intent, then waits for callbacks by idling the main looper,
 * where the helper posts its results. dispose after each test unbinds, so the next test binds
 * afresh.
 */
package jp.co.dravalor.IAP;

import static jp.co.dravalor.NativeGame.await;
import static jp.co.dravalor.NativeGame.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.UnpaidBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.dravalor.IAP.util.IabHelper;
import jp.co.dravalor.NativeGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    /** A store that takes payments and holds owned items, one per page: set up by tests alone. */
    static class PaidBillingService extends UnpaidBillingService {
        /**
         * Purchase JSON strings, served by getPurchases one per page in list order.
         */
        final List<String> owned = new ArrayList<String>();
        /**
         * Tokens passed to consumePurchase, in call order, so tests can check what was consumed.
         */
        final List<String> consumed = new ArrayList<String>();

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // The token is the next page's index as text, and null means page 0. With two owned
            // items, page 0 returns the first with token "1", and page 1 returns the second with
            // no token; with none owned, subList(0, 0) is empty and no token is set.
            int page = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
            Bundle result = response(RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.subList(page, Math.min(page + 1, owned.size()))));
            if (page + 1 < owned.size()) result.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(page + 1));
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = response(RESULT_OK);
            // Any pending intent will do: Robolectric records the launch as the last intent sender
            // request, and buy answers that request.
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), 0));
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Records every token and always succeeds.
            consumed.add(purchaseToken);
            return RESULT_OK;
        }
    }

    private Activity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The token is "token-" plus the order id, so a consumed token can be matched to its order: o2
     * gives token-o2.
     */
    static String purchase(String orderId, String sku) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + orderId + "\"}";
    }

    /** The device's part: Google Play's billing service answers the bind intent. */
    private <T extends UnpaidBillingService> T install(T service) {
        // Registers a resolvable service so that the helper's queryIntentServices lookup finds
        // one, then maps that component to the given object so bindService connects to it.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = IabHelper.BIND_PACKAGE;
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.BIND_PACKAGE), info);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(IabHelper.BIND_PACKAGE, info.serviceInfo.name), service);
        return service;
    }

    private <T extends UnpaidBillingService> T setUp(T service) throws Exception {
        install(service);
        // Waits for nativeOnInitialized, which the tests expect only after a successful setup.
        Module.setup(true);
        await("nativeOnInitialized[]");
        return service;
    }

    /**
     * Starts the purchase, then answers the recorded intent sender request with its own request
     * code. The data carries code 0 and the purchase JSON, which is absent when purchaseData is
     * null.
     */
    private void buy(String sku, int resultCode, String purchaseData) {
        Module.purchase(sku, "payload");
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData);
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, data);
    }

    @Before
    public void launch() throws Exception {
        calls.clear();
        activity = NativeGame.launch();
        Module.registerProductId("gem", true);
        Module.registerProductId("sword", false);
    }

    @After
    public void dispose() {
        Module.dispose();
    }

    @Test
    public void setupInitializesOnlyWhenTheServiceIsThereAndSupportsBilling() throws Exception {
        // Setup is tried three ways: with nothing installed, where the lookup finds no service;
        // with a service that reports billing unavailable; and with a working service. Only the
        // last is expected to initialize.
        Module.setup(false);
        await("nativeOnRequestFail[]");
        Module.dispose();
        calls.clear();
        install(new UnpaidBillingService() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return RESULT_BILLING_UNAVAILABLE;
            }
        });
        Module.setup(false);
        await("nativeOnRequestFail[]");
        Module.dispose();
        setUp(new UnpaidBillingService());
    }

    @Test
    public void requestReportsEachListedProductThenFinishes() throws Exception {
        // The last nativeOnProduct argument is expected to be 0.0 for this product.
        setUp(new UnpaidBillingService()).addProduct("gem", "Gem", "A gem", "120");
        Module.request();
        await("nativeOnRequestFinish[]");
        assertEquals(Arrays.asList("nativeOnInitialized[]", "nativeOnProduct[gem, Gem, A gem, 120, 0.0]", "nativeOnRequestFinish[]"), calls);
    }

    @Test
    public void aFailingInventoryQueryReportsRequestFail() throws Exception {
        setUp(new UnpaidBillingService() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // A non-OK code from getPurchases fails the helper's inventory query, which the
                // test expects to surface as a request failure.
                return response(6);
            }
        });
        Module.request();
        await("nativeOnRequestFail[]");
    }

    @Test
    public void anUnpaidPurchaseFailsWithinItsTransaction() throws Exception {
        setUp(new UnpaidBillingService());
        Module.purchase("sword", "payload");
        await("nativeOnTransactionEnd[]");
        // The unpaid service's purchase is expected to fail between the transaction's start and
        // end callbacks.
        assertEquals(Arrays.asList("nativeOnInitialized[]", "nativeOnTransactionStart[]", "nativeOnPurchaseFail[]", "nativeOnTransactionEnd[]"), calls);
    }

    @Test
    public void aPaidPurchaseSucceedsAConsumableOnceConsumedAndACancelIsNotReported() throws Exception {
        PaidBillingService store = setUp(new PaidBillingService());
        // sword is not consumed, so its success is the whole transaction.
        buy("sword", Activity.RESULT_OK, purchase("o1", "sword"));
        await("nativeOnPurchaseSucceed[o1, sword]");
        calls.clear();
        buy("gem", Activity.RESULT_OK, purchase("o2", "gem"));
        await("nativeOnPurchaseSucceed[o2, gem]");
        // Runs what is still posted after the success, such as the consume result and the
        // transaction end, before the order of calls is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("nativeOnTransactionStart[]", "nativeOnPurchaseSucceed[o2, gem]", "nativeOnTransactionEnd[]"), calls);
        // Only gem's token is consumed, because sword's purchase is expected to skip consuming.
        assertEquals(Arrays.asList("token-o2"), store.consumed);
        calls.clear();
        // A cancel reaches the helper as a user-cancelled result, which the test expects to end
        // the transaction without a purchase failure.
        buy("sword", Activity.RESULT_CANCELED, null);
        await("nativeOnTransactionEnd[]");
        assertFalse(calls.contains("nativeOnPurchaseFail[]"));
    }

    @Test
    public void aFailedConsumeEndsTheTransactionWithoutSuccess() throws Exception {
        setUp(new PaidBillingService() {
            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                // Every consume fails here, so the gem's purchase is expected to end its
                // transaction with no success callback.
                return 6;
            }
        });
        buy("gem", Activity.RESULT_OK, purchase("o5", "gem"));
        await("nativeOnTransactionEnd[]");
        assertEquals(Arrays.asList("nativeOnInitialized[]", "nativeOnTransactionStart[]", "nativeOnTransactionEnd[]"), calls);
    }

    @Test
    public void restoreReportsOwnedItemsOnEveryPageAndConsumesConsumables() throws Exception {
        PaidBillingService store = new PaidBillingService();
        // Two owned items make the restore read two pages; sword is expected as a restore, and gem
        // as a purchase that is consumed.
        store.owned.addAll(Arrays.asList(purchase("o3", "sword"), purchase("o4", "gem")));
        setUp(store);
        Module.restore();
        await("nativeOnTransactionEnd[]");
        assertEquals(Arrays.asList("token-o4"), store.consumed);
        assertEquals(Arrays.asList("nativeOnInitialized[]", "nativeOnRequestFinish[]", "nativeOnRestoreSucceed[o3, sword]",
                "nativeOnTransactionStart[]", "nativeOnPurchaseSucceed[o4, gem]", "nativeOnTransactionEnd[]"), calls);
    }

    @Test
    public void disposeUnbindsTheServiceAndLaterCallsDoNothing() throws Exception {
        setUp(new UnpaidBillingService());
        Module.dispose();
        // Robolectric counts one unbound connection, made by the helper's dispose.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        Module.request();
        // Lets any posted work run, to show that a request after dispose records nothing new.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("nativeOnInitialized[]"), calls);
    }
}
