/*
 * Checks that the launcher starts AppActivity, and that once it runs, Cocos2dxHelper returns that
 * same activity instance.
 */
package jp.co.dravalor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: Android's launcher starts the app, and the bridges get its activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsAppActivityAndHandsItToTheBridges() throws Exception {
        Activity activity = NativeGame.launch();
        // Printed for a reader of the test output; the assertions below do the checking.
        System.out.println("started: " + activity + "; Cocos2dxHelper.getActivity() = " + Cocos2dxHelper.getActivity());
        assertTrue(activity instanceof AppActivity);
        assertSame(activity, Cocos2dxHelper.getActivity());
    }
}
