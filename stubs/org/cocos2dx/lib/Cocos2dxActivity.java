/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: the engine is not in this repository. It
 * hands itself to Cocos2dxHelper on create and passes activity results to the listeners added
 * there.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager.OnActivityResultListener;

import java.util.ArrayList;

public abstract class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (OnActivityResultListener listener : new ArrayList<OnActivityResultListener>(Cocos2dxHelper.getOnActivityResultListeners())) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
