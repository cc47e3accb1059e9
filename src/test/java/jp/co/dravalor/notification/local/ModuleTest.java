/*
 * Robolectric tests for the local notification Module. Calling show(tag, text, seconds) must
 * schedule one RTC_WAKEUP alarm that many seconds ahead, and firing that alarm must post a
 * notification under the same tag. The alarms field is the shadow of the launched activity's
 * AlarmManager, and fire() takes an alarm through to the posted notification.
 */
package jp.co.dravalor.notification.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.List;

import jp.co.dravalor.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    private Activity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void launch() throws Exception {
        activity = NativeGame.launch();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Firing only delivers the alarm. Idling the main looper lets work posted there run, so the
     * notification exists before it is looked up by tag.
     */
    private Notification fire(ScheduledAlarm alarm, int tag) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(tag);
    }

    @Test
    public void showSchedulesAnAlarmThatPostsTheNotificationAndASecondShowReplacesIt() {
        long before = System.currentTimeMillis();
        Module.show(7, "first", 60);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger must fall between before + 60 000 ms and now + 60 000 ms; the clock may move
        // while show runs.
        assertTrue(alarm.getTriggerAtMs() >= before + 60_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60_000);

        Notification notification = fire(alarm, 7);
        assertEquals("zgirl2", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("first", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(activity.getResources().getIdentifier("icon", "drawable", activity.getPackageName()), notification.icon);

        Module.show(7, "second", 30);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Showing tag 7 again leaves a single alarm carrying the new text "second", so a repeat
        // show replaces the alarm rather than adding one.
        assertEquals(1, scheduled.size());
        assertEquals("second", fire(scheduled.get(0), 7).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void cancelRemovesOnlyThatTagsAlarm() {
        Module.show(1, "one", 60);
        Module.show(2, "two", 60);
        Module.cancel(1);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Cancelling tag 1 must leave tag 2's alarm in place and still deliverable.
        assertEquals(1, scheduled.size());
        assertEquals("two", fire(scheduled.get(0), 2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
