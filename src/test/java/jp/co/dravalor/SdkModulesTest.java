/*
 * Calls the SDK bridge modules the way the game does and checks what they logged under their tags.
 * One test checks that calls made from another thread reach their SDK only after the main looper
 * runs. The other checks the fields of analytics hits.
 */
package jp.co.dravalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** goodAD, Belvevo and Google Analytics, called as the native game calls them. */
@RunWith(RobolectricTestRunner.class)
public class SdkModulesTest {
    @Before
    public void launch() throws Exception {
        NativeGame.launch();
    }

    @Test
    public void goodAdAndBelvevoAreAskedOnTheUiThread() throws Exception {
        NativeGame.fromGlThread(com.jalrenor.goodad.Module::show);
        NativeGame.fromGlThread(() -> jp.co.belvevo.Module.setConversion("program", "secret"));
        // Nothing is logged yet, because both calls only post their work to the main looper.
        assertTrue(NativeGame.logged("goodADSDK").isEmpty() && NativeGame.logged("BelvevoMeasureWebExecute").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The message names the running activity's class, which shows the bridge got AppActivity.
        assertEquals("interstitial shown for org.cocos2dx.cpp.AppActivity", NativeGame.logged("goodADSDK").get(0));
        assertEquals("conversion for program program from jp.co.dravalor.zgirl2", NativeGame.logged("BelvevoMeasureWebExecute").get(0));
    }

    @Test
    public void analyticsHitsCarryTheTrackerScreenAndEventFields() {
        com.google.gms.analytics.Module.setup("UA-1-1", 30, 300);
        com.google.gms.analytics.Module.sendScreen("Title");
        com.google.gms.analytics.Module.sendEvent("category", "action", "label", 5);
        List<String> log = NativeGame.logged("Tracker");
        assertEquals("auto activity tracking true", log.get(0));
        // The third setup argument shows up as the session timeout.
        assertEquals("session timeout 300", log.get(1));
        // The hit's fields are expected in key order, with tid from setup and cd from the screen
        // title.
        assertEquals("hit {cd=Title, t=screenview, tid=UA-1-1}", log.get(2));
        // The event's fields are added to the current screen's, and the numeric value 5 is carried
        // as ev.
        assertEquals("hit {cd=Title, ea=action, ec=category, el=label, ev=5, t=event, tid=UA-1-1}", log.get(3));
    }
}
