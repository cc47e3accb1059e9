/*
 * Wraps one static Google Analytics tracker for the game: setup builds it from the Cocos2d-x
 * activity, and sendScreen and sendEvent then send hits through it. Both send methods use the
 * tracker directly, so setup must run first.
 */
package com.google.gms.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Module{
	private static final String TAG = Module.class.getName();

	private static Tracker _tracker;
	public static void setup(String tid,int dispatchInterval,int sessionTimeout)
	{
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(Cocos2dxHelper.getActivity());
		analytics.setLocalDispatchPeriod(dispatchInterval);
		_tracker = analytics.newTracker(tid);

		// ユーザーインタラクション計測のオン
		_tracker.enableAutoActivityTracking(true);

		// セッションタイムアウトの設定（秒）
		_tracker.setSessionTimeout(sessionTimeout);
	}
	public static void sendScreen(String name)
	{
		// The name is stored on the tracker, so this hit and later ones carry it until it is
		// changed.
		_tracker.setScreenName(name);
		// 画面情報の送信
		_tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	public static void sendEvent(String category, String action, String label, int value)
	{
		_tracker.send(
				new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build()
				);
	}
}
