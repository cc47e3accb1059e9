/*
 * Reports a conversion, identified by a program code and secret key, to the measurement SDK. The
 * call is posted to the Android UI thread of the running Cocos2d-x activity.
 */
package jp.co.belvevo;

import android.app.Activity;

import jp.co.belvevo.android.zucksmeasure.sdk.BelvevoMeasureWebExecute;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Module {

    private static final String TAG = "jp.co.belvevo";

    public static void setConversion(final String programCode, final String secretKey) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BelvevoMeasureWebExecute.getInstance().setConversion(Cocos2dxHelper.getActivity(), programCode, secretKey);
            }
        });
    }
}
