/*
 * Holds the single ActivityTracker for the app and wires it to the Quick Call machinery. register,
 * called with the Application, creates the QuickCallManager, subscribes the tracker to activity
 * callbacks and installs the splash intent listener. When a SplashActivity is created, that
 * listener stops one ringing Quick Call. Unless the launch intent already describes a camera call,
 * it then copies the stopped call's device, time, type and link into the intent's extras.
 */
package com.privarex.industry.quickcall;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.privarex.constant.BackgroundTask;
import com.privarex.industry.AppLifecycleManager;
import com.privarex.industry.module.upns.NotificationHelper;

import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 使用Activity.Lifecycle来追踪Activity的生命周期
 * 
 */
public class LifecycleManager {
	private ActivityTracker activityCallbacks = new ActivityTracker();
	private static LifecycleManager instance = null;

	public static LifecycleManager getInstance() {
		if (null == instance) {
			synchronized (LifecycleManager.class) {
				if (null == instance)
					instance = new LifecycleManager();
			}
		}
		return instance;
	}

	private LifecycleManager() {
	}

	private void installIntentListener() {
		// SplashActivity创建时，若有正在响铃的Quick Call，则取消它并把消息内容写入启动Intent
		this.activityCallbacks.setListener(new ActivityTracker.IntentListener() {
			@Override
			public void onIntent(Intent intent) {
				// 取消可能正在运转的Quick Call任务
				Iterator<Map.Entry<QuickCallMessage, QuickCallTask>> it = QuickCallManager.getInstance().getTasks().entrySet().iterator();
				QuickCallMessage targetQuickCallMessage = null;

				while (it.hasNext()) {
					Map.Entry<QuickCallMessage, QuickCallTask> entry = it.next();
					QuickCallMessage quickCallMessage = entry.getKey();
					QuickCallTask task = entry.getValue();
					if (!quickCallMessage.isCancelled() && !quickCallMessage.isCallTimeout() && task != null && !task.isCancelled() && task.getStatus() == BackgroundTask.Status2.RUNNING) {
						task.cancel(true);
						targetQuickCallMessage = quickCallMessage;
						String strMsgDateTime = quickCallMessage.getData().get("msgDateTime");
						// The notification id is msgDateTime truncated to int, or -1 when the
						// field is empty.
						Long msgDateTime = TextUtils.isEmpty(strMsgDateTime) ? -1 : Long.valueOf(strMsgDateTime);
						NotificationHelper.cancelNotification(msgDateTime.intValue());
						break;
					}
				}

				// Intent本身已带有呼叫信息时不再覆盖
				String startSrc = intent.getStringExtra(".src");
				long startEventTime = intent.getLongExtra(".EventStartTime", -1);
				int startResult = intent.getIntExtra(".startresult", 0);
				String msgType = intent.getStringExtra(".EyeplusUpnsRingCallType");
				// All four extras must match for the intent to be left as is; the matched task has
				// already been cancelled by this point either way.
				if (!TextUtils.isEmpty(startSrc) && startEventTime != -1 && 1 == startResult && "cam_call".equals(msgType)) {
					return;
				}

				// 把被取消的Quick Call消息内容写入Intent
				if (null != targetQuickCallMessage) {
					Map<String, String> data = targetQuickCallMessage.getData();
					String id = data.get("DeviceID");
					String strMsgDateTime = data.get("msgDateTime");
					String type = data.get("msgType");
					String url = data.get("msgUrl");
					String devType = data.get("devType");
					String devInfo = data.get("devInfo");

					long msgTime = TextUtils.isEmpty(strMsgDateTime) ? -1 : Long.valueOf(strMsgDateTime);
					// The base station extra is devInfo only when devType is "1"; otherwise it is
					// written as null.
					String sid = "1".equals(devType) ? devInfo : null;

					intent.putExtra(".src", id);
					intent.putExtra(".BASE_STATION_MAC", sid);
					intent.putExtra(".EventStartTime", msgTime);
					intent.putExtra(".startresult", 1);

					intent.putExtra(".EyeplusUpnsRingCallType", type);
					intent.putExtra("COMMON_MSG_URL", url);
				}
			}
		});
	}

	public ActivityTracker getActivityCallbacks() {
		return this.activityCallbacks;
	}

	/**
	 * True whenever AppLifecycleManager is not suspended; ActivityTracker sets that suspended
	 * state when its last tracked activity is destroyed.
	 */
	public boolean isIdle(){
		return !AppLifecycleManager.getInstance().isSuspended();
	}

	public void register(Application application) {
		//init the QC resource
		QuickCallManager.getInstance();
		// The QuickCallManager line above runs first so its Handler is bound to the looper of the
		// thread that calls register.
		application.registerActivityLifecycleCallbacks(this.activityCallbacks);
		installIntentListener();
	}

	public void unregister(Application application) {
		application.unregisterActivityLifecycleCallbacks(this.activityCallbacks);
	}
}
