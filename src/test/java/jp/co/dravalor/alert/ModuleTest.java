/*
 * Robolectric tests for the alert Module. Each test asks Module for a dialog, runs the main looper
 * until the dialog is shown, and then clicks the dialog or reads from it. The test then checks the
 * native callback names that NativeGame records in calls. The before-each step clears calls and
 * launches the activity, so every test starts with an empty record.
 */
package jp.co.dravalor.alert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import java.util.Arrays;

import jp.co.dravalor.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    private Activity activity;

    @Before
    public void launch() throws Exception {
        NativeGame.calls.clear();
        activity = NativeGame.launch();
    }

    /**
     * Idles the main looper first, so that a dialog posted there is built and shown before the
     * latest one is fetched. Without this, an earlier dialog or null could come back.
     */
    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void alertButtonsReachTheirNativeCallbacks() throws Exception {
        NativeGame.fromGlThread(() -> Module.showAlert("Title", "Message", "Yes", "No"));
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NativeGame.await("nativeOnClickAlertPositive[]");
        NativeGame.fromGlThread(() -> Module.showAlert("Title", "Message", "Yes", "No"));
        shown().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        NativeGame.await("nativeOnClickAlertNegative[]");
        // Checks both the order of the calls and that there is exactly one entry per click, with
        // no extra callback.
        assertEquals(Arrays.asList("nativeOnClickAlertPositive[]", "nativeOnClickAlertNegative[]"), NativeGame.calls);
    }

    @Test
    public void inputDialogGivesTheTypedTextOrTheNegativeCallback() throws Exception {
        Module.showInputDialog("Title", "Message", "OK", "Cancel", 5);
        AlertDialog dialog = shown();
        ((EditText) shadowOf(dialog).getView()).setText("42");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the click: its callback waits for the GL thread
        // Zero here proves that the native call is deferred rather than made inside the click
        // handler; it only shows up once the await below lets it run.
        assertEquals(0, NativeGame.calls.size());
        // The typed text "42" must arrive as the call's bracketed argument.
        NativeGame.await("nativeOnClickInputDialogPositive[42]");
        Module.showInputDialog("Title", "Message", "OK", "Cancel", 1);
        shown().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        NativeGame.await("nativeOnClickInputDialogNegative[]");
    }

    @Test
    public void inputFieldTakesTheInputTypeOfTheTypeCode() {
        // Index i holds the input type expected for type code i. Code 0 expects a fresh EditText's
        // default type, so that field is left untouched, and codes 2 and 6 both map to phone.
        int[] expected = {new EditText(activity).getInputType(), InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_PHONE,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_CLASS_PHONE};
        for (int type = 0; type < expected.length; type++) {
            // Each pass opens a new dialog, which shown() then returns as the latest.
            Module.showInputDialog("Title", "Message", "OK", "Cancel", type);
            assertEquals("type " + type, expected[type], ((EditText) shadowOf(shown()).getView()).getInputType());
        }
    }
}
