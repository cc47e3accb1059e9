/*
 * Robolectric tests for the cocos2d-x bridge to the Adfurikun ad SDK, run at xhdpi so the device
 * density is 2. Each test drives Module's static methods and checks two things: the callback names
 * in NativeGame.calls and the lines the ad classes log. Module keeps static state, so the
 * before-each step clears calls, launches the activity, runs onFinalize and resets interstitials
 * and movieReward. This way no test sees another test's ads.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

import static jp.co.dravalor.NativeGame.await;
import static jp.co.dravalor.NativeGame.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import jp.co.dravalor.NativeGame;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import jp.tjkapp.adfurikunsdk.movieReward.AdfurikunMovieReward;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ModuleTest {
    private Activity activity;

    @Before
    public void launch() throws Exception {
        calls.clear();
        activity = NativeGame.launch();
        Module.onFinalize();
        Module.interstitials.clear();
        Module.movieReward = null;
    }

    @Test
    public void interstitialShowsTheAppIdsSlotAndReportsCloseOrFailure() {
        Module.registerSpotInterstitial("inters-a", 1, 1, 3);
        Module.registerSpotInterstitial("inters-b", 1, 1, 3);
        // inters-b is the second id registered, so it is expected at slot 1; the unregistered id
        // must give onFailed with code 1.
        Module.showInterstitial("inters-b");
        Module.showInterstitial("unregistered");
        assertTrue(NativeGame.logged("AdfurikunIntersAd").contains("shown and closed: slot 1, inters-b"));
        assertEquals(Arrays.asList("onAdCloseCompleted[inters-b]", "onFailed[unregistered, 1]"), calls);
    }

    @Test
    public void wallReportsCloseWhenSetUpAndFailureAfterFinalize() {
        Module.registerSpotWall("wall");
        Module.showWall("wall");
        Module.onFinalize();
        // After onFinalize the same wall is expected to fail with code 1 instead of closing.
        Module.showWall("wall");
        assertEquals(Arrays.asList("onAdCloseCompleted[wall]", "onFailed[wall, 1]"), calls);
    }

    @Test
    public void movieRewardPlaysAfterThePreloadThenAtOnceWhenPrepared() throws Exception {
        Module.showMovieReward("movie");
        // Nothing is prepared yet, so the first show reports nothing at once; the finish call
        // comes only after queued main-looper work runs.
        assertTrue(calls.isEmpty());
        await("nativeOnMovieRewardFinishedPlaying[movie]");
        // Drains the main looper before calls is cleared, so nothing queued from the first round
        // lands in the second.
        shadowOf(Looper.getMainLooper()).idle();
        calls.clear();
        Module.showMovieReward("movie");
        List<String> log = NativeGame.logged("AdfurikunMovieReward");
        // The last log line must be a play, which shows that the second show played at once
        // instead of waiting on a preload.
        assertEquals("played: movie", log.get(log.size() - 1));
        await("nativeOnMovieRewardFinishedPlaying[movie]");
    }

    @Test
    public void movieRewardFailuresReachTheFailedCallback() throws Exception {
        Module.movieReward = new AdfurikunMovieReward("movie", activity);
        // movieReward is set first; both listeners are then called directly with null data.
        new MovieRewardPrepareListener("movie").onFailurePreload(null);
        await("nativeOnMovieRewardFailedPlaying[movie]");
        calls.clear();
        new MovieRewardActionListener("movie").onFailedPlaying(null);
        await("nativeOnMovieRewardFailedPlaying[movie]");
    }

    @Test
    public void bannerStartsHiddenAtItsPlaceThenMovesShowsAndHides() {
        // At density 2, x 10 and y 20 become paddings 20 and 40, and the 160 by 25 size becomes a
        // 320 by 50 layout. The first show leaves the container invisible.
        Module.show("banner", 100, 10, 20, 160, 25, 0.5f);
        ViewGroup container = activity.findViewById(100);
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(Arrays.asList(20, 40), Arrays.asList(container.getPaddingLeft(), container.getPaddingTop()));
        AdfurikunLayout layout = (AdfurikunLayout) container.getChildAt(0);
        assertEquals(Arrays.asList(320, 50), Arrays.asList(layout.getLayoutParams().width, layout.getLayoutParams().height));

        // Showing id 100 again must move the container (x 30 gives padding 60) and make it
        // visible, without adding a second layout.
        Module.show("banner", 100, 30, 20, 160, 25, 0.5f);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(60, container.getPaddingLeft());
        assertEquals(1, container.getChildCount());

        Module.setVisibility(100, false);
        assertEquals(View.INVISIBLE, container.getVisibility());
        // Hiding the banner is expected to stop its rotation as well.
        assertTrue(NativeGame.logged("AdfurikunLayout").contains("rotation stopped: banner"));
    }

    @Test
    public void lifecycleReachesBannersAndTheRewardPlayer() {
        Module.show("banner", 100, 0, 0, 160, 25, 1f);
        Module.showMovieReward("movie");
        Module.onPause();
        Module.onResume();
        Module.onFinalize();
        assertTrue(NativeGame.logged("AdfurikunLayout").containsAll(Arrays.asList("paused: banner", "resumed: banner")));
        assertTrue(NativeGame.logged("AdfurikunMovieReward").containsAll(Arrays.asList("paused: movie", "resumed: movie", "destroyed: movie")));
        // 2.0 is the density the xhdpi qualifier gives.
        assertEquals(2.0f, Module.getDeviceDensity(), 0f);
    }
}
