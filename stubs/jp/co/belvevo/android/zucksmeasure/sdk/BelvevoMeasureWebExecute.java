/*
 * Stand-in for the Belvevo measurement SDK: no server is reached. It logs the conversion it would
 * send.
 */
package jp.co.belvevo.android.zucksmeasure.sdk;

import android.content.Context;
import android.util.Log;

public class BelvevoMeasureWebExecute {
    private static final String TAG = BelvevoMeasureWebExecute.class.getSimpleName();
    private static final BelvevoMeasureWebExecute sInstance = new BelvevoMeasureWebExecute();

    public static BelvevoMeasureWebExecute getInstance() {
        return sInstance;
    }

    public void setConversion(Context context, String programCode, String secretKey) {
        Log.d(TAG, "conversion for program " + programCode + " from " + context.getPackageName());
    }
}
