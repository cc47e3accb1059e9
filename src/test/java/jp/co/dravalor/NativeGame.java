/*
 * Replaces the game's native side in tests. Robolectric shadows swap each Module's native
 * callbacks for methods that append "name[arguments]" to one shared list, and tests compare that
 * list or wait for an entry in it. launch starts the activity that the manifest marks for the
 * launcher, await pumps the main looper until a callback shows up, and fromGlThread makes a call
 * from a separate thread. logged reads what was logged under a tag.
 */
package jp.co.dravalor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part in tests: the native game is not here, so shadows of the Modules' native
 * methods record each callback as "name[arguments]", and Android's launcher starts the app.
 */
public class NativeGame {
    /**
     * Synchronized because callbacks are recorded from worker threads as well as from the main
     * thread while await reads the list; tests clear it between phases.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static void record(String name, Object... args) {
        // record("nativeOnPurchaseSucceed", "o1", "sword") adds "nativeOnPurchaseSucceed[o1,
        // sword]", and a callback without arguments adds "name[]".
        calls.add(name + Arrays.toString(args));
    }

    /** Starts the app's launcher activity the way Android's launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher activity for this package.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(activity, launcher).setup().get();
    }

    /** Idles the main looper until the callback has been recorded, for at most five seconds. */
    public static void await(String call) throws InterruptedException {
        // Five seconds in nanoseconds; nanoTime is used because it never jumps with the wall
        // clock.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!calls.contains(call)) {
            if (System.nanoTime() > end) fail("no " + call + " in " + calls);
            // Each round runs the Runnables posted to the main looper, where the helper delivers
            // its results; the sleep gives worker threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** What a stand-in in stubs/ logged under its class name. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        // Returns the messages in the order they were logged under that tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** Runs a call on another thread, as the native game calls from its GL thread. */
    public static void fromGlThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        // join returns only after the call itself has finished; work it posted to the main looper
        // still waits until that looper is idled.
        thread.join();
    }

    @Implements(jp.co.dravalor.alert.Module.class)
    public static class AlertShadow {
        @Implementation protected static void nativeOnClickAlertPositive() { record("nativeOnClickAlertPositive"); }
        @Implementation protected static void nativeOnClickAlertNegative() { record("nativeOnClickAlertNegative"); }
        @Implementation protected static void nativeOnClickInputDialogPositive(String text) { record("nativeOnClickInputDialogPositive", text); }
        @Implementation protected static void nativeOnClickInputDialogNegative() { record("nativeOnClickInputDialogNegative"); }
    }

    @Implements(jp.co.dravalor.IAP.Module.class)
    public static class IapShadow {
        @Implementation protected static void nativeOnTransactionStart() { record("nativeOnTransactionStart"); }
        @Implementation protected static void nativeOnTransactionEnd() { record("nativeOnTransactionEnd"); }
        @Implementation protected static void nativeOnInitialized() { record("nativeOnInitialized"); }
        @Implementation protected static void nativeOnRequestFinish() { record("nativeOnRequestFinish"); }
        @Implementation protected static void nativeOnRequestFail() { record("nativeOnRequestFail"); }
        @Implementation protected static void nativeOnProduct(String productId, String title, String description, String price, float currency) {
            record("nativeOnProduct", productId, title, description, price, currency);
        }
        @Implementation protected static void nativeOnPurchaseSucceed(String orderId, String productId) { record("nativeOnPurchaseSucceed", orderId, productId); }
        @Implementation protected static void nativeOnPurchaseFail() { record("nativeOnPurchaseFail"); }
        @Implementation protected static void nativeOnRestoreSucceed(String orderId, String productId) { record("nativeOnRestoreSucceed", orderId, productId); }
    }

    @Implements(jp.tjkapp.adfurikunsdk.android.cocos2dx.Module.class)
    public static class AdShadow {
        /**
         * Two callbacks here lack the native prefix, and are recorded under their names as they
         * stand.
         */
        @Implementation protected static void onAdCloseCompleted(String key) { record("onAdCloseCompleted", key); }
        @Implementation protected static void onFailed(String key, String errorCode) { record("onFailed", key, errorCode); }
        @Implementation protected static void nativeOnMovieRewardFinishedPlaying(String key) { record("nativeOnMovieRewardFinishedPlaying", key); }
        @Implementation protected static void nativeOnMovieRewardFailedPlaying(String key) { record("nativeOnMovieRewardFailedPlaying", key); }
    }
}
