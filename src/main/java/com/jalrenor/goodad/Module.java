/*
 * Shows a goodADSDK interstitial on the Cocos2d-x activity by posting the call to that activity's
 * UI thread.
 */
package com.jalrenor.goodad;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Module{
	private static final String TAG = Module.class.getName();
	
	public static void show(){
    	final Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() {
            	goodADSDK.showInterstitial(activity);
            }
        });
	}
}
