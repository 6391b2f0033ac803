/*
 * Records the latest lifecycle callback name for every activity the application reports, keyed by
 * activity in insertion order, and reacts to a few transitions. Each callback first writes the
 * state and then runs its side effect. A created SplashActivity hands its launch intent to the
 * registered IntentListener, and a resumed player screen marks a tracked MainV2Activity for
 * refresh. Removal of the last activity puts AppLifecycleManager into the suspended state. The
 * listener must be set before a splash activity is created, or that activity's intent is not
 * passed on.
 */
package com.privarex.industry.quickcall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.privarex.industry.AppLifecycleManager;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.splash.SplashActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 
 * 使用Activity.Lifecycle来追踪Activity的生命周期
 * 
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	private static String TAG = "LifecycleCallbacks";

	/**
	 * Receives the launch intent of a newly created SplashActivity as the same object the activity
	 * holds, so extras written here are what the splash activity later reads from getIntent.
	 */
	public interface IntentListener {
		void onIntent(Intent intent);
	}

	public static final String ON_CREATED = "onActivityCreated";
	public static final String ON_STARTED = "onActivityStarted";
	public static final String ON_RESUMED = "onActivityResumed";
	public static final String ON_PAUSED = "onActivityPaused";
	public static final String ON_STOPPED = "onActivityStopped";

	private IntentListener listener;

	/**
	 * Maps each activity to the name of its latest callback; a put on a known activity replaces
	 * the state but keeps its original position, and entries leave only on destroy.
	 */
	private LinkedHashMap<Activity, String> activityStates = new LinkedHashMap<>();

	private void dispatchResumed(Activity activity) {

		// The player activity, or ContentActivity while in player mode, flags the home screen for
		// refresh; only the first MainV2Activity in insertion order is flagged.
		if (activity instanceof DHRefactorPlayerActivity) {
			notifyMainActivity();
		} else if (activity instanceof ContentActivity) {
			ContentActivity contentActivity = (ContentActivity) activity;
			if (contentActivity.isPlayerMode()) {
				notifyMainActivity();
			}
		}
	}

	// MainV2Activity可能已经创建，也可能还没创建
	// 因此在已追踪的Activity中把它找出来，通知它刷新
	private void notifyMainActivity() {
		Iterator<Activity> iterator = activityStates.keySet().iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity instanceof MainV2Activity) {
				MainV2Activity mainActivity = (MainV2Activity) activity;
				mainActivity.markRefreshNeeded();
				break;
			}
		}
	}

	private void dispatchSplashIntent(Activity activity) {
		if (!(activity instanceof SplashActivity) || null == this.listener)
			return;
		if (activity.getIntent() != null) {
			this.listener.onIntent(activity.getIntent());
		}
	}

	/**
	 * Returns the live map, not a copy, so callers that modify it change what this tracker sees.
	 */
	public LinkedHashMap<Activity, String> getActivities() {
		return this.activityStates;
	}

	public void setListener(IntentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Activity activity,
			Bundle savedInstanceState) {
		this.activityStates.put(activity, ON_CREATED);
		onStateChanged();
		dispatchSplashIntent(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		this.activityStates.remove(activity);
		onStateChanged();
		if (this.activityStates.isEmpty()) {
			// 所有Activity都已退出
			AppLifecycleManager.getInstance().setSuspended();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		this.activityStates.put(activity, ON_PAUSED);
		onStateChanged();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		this.activityStates.put(activity, ON_RESUMED);
		onStateChanged();
		dispatchResumed(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		this.activityStates.put(activity, ON_STARTED);
		onStateChanged();
	}

	@Override
	public void onActivityStopped(Activity activity) {
		this.activityStates.put(activity, ON_STOPPED);
		onStateChanged();
	}

	private void onStateChanged() {
	}
}
