/*
 * Shows dialogs requested by native code on the Cocos2d-x activity: a two-button alert and a
 * two-button dialog with one text field. Each dialog is built and shown on the UI thread. Each
 * button posts its matching native callback to the GL thread, and the input dialog's positive
 * button also passes the typed text. Neither dialog can be cancelled.
 */
package jp.co.dravalor.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Module{
	private static final String TAG = Module.class.getName();
	
	public native static  void nativeOnClickAlertPositive();
	public native static  void nativeOnClickAlertNegative();

	public native static  void nativeOnClickInputDialogPositive(String inpuText);
	public native static  void nativeOnClickInputDialogNegative();
	public static void showAlert(final String title,final String message,final String positiveButton, final String negativeButton) {
    	final Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() {

                // setCancelable(false) keeps the back key from closing the alert, so it cannot be
                // dismissed that way without a native callback.
                new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Cocos2dxHelper.runOnGLThread(new Runnable() 
                            {
                                @Override
                                public void run() {
                                nativeOnClickAlertPositive();
                                }
                            });
                        }
                    })
                    .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Cocos2dxHelper.runOnGLThread(new Runnable() 
                            {
                                @Override
                                public void run() {
                                nativeOnClickAlertNegative();
                                }
                            });
                        }
                    })
                    .setCancelable(false)
                    .show();
            }
		});
	}
	/**
	 * The type code selects the EditText input type. Codes outside 1 through 6 keep the field's
	 * default.
	 */
	public static void showInputDialog(final String title,final String message,final String positiveButton, final String negativeButton,final int type) 
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		activity.runOnUiThread(new Runnable()
		{
			@Override public void run() 
            {
                final EditText editView = new EditText(activity);
                // Starting from the default means an unknown code, such as 0 or 7, leaves the
                // field as it was created.
                int inputType = editView.getInputType();
                switch (type) {
                case 1:
                    inputType = InputType.TYPE_CLASS_TEXT;
                    break;
                case 2:
                    inputType = InputType.TYPE_CLASS_PHONE;
                    break;
                case 3:
                    // Code 3 combines the text class with the URI variation.
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                    break;
                case 4:
                    // Code 4 combines the text class with the email-address variation.
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    break;
                case 5:
                    // Code 5 uses the plain number class, which accepts digits only.
                    inputType = InputType.TYPE_CLASS_NUMBER;
                    break;
                // Codes 2 and 6 both map to the phone class.
                case 6:
                    inputType = InputType.TYPE_CLASS_PHONE;
                    break;
                default:
                    break;
                }
                // Applied before the dialog is built, so the field already has its input type when
                // it is first shown.
                editView.setInputType(inputType);
                
                // The same editView is shown as the dialog body and read back in the positive
                // listener.
                new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(editView)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() 
                {
                    @Override public void onClick(DialogInterface dialog,int which) {
                        // The text is read here on the UI thread, and only the resulting string is
                        // passed to the GL thread.
                        final String text = editView.getText().toString();
                        Cocos2dxHelper.runOnGLThread(new Runnable() 
                        {
                            @Override
                            public void run() {
                            nativeOnClickInputDialogPositive(text);
                            }
                        });
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() 
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button discards the typed text; only the press is reported.
                        Cocos2dxHelper.runOnGLThread(new Runnable() 
                        {
                            @Override
                            public void run() {
                                nativeOnClickInputDialogNegative();
                            }
                        });
                    }
                })
                .setCancelable(false)
                .show(); 
            }
        });
	}
}
