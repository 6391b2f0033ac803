/*
 * Rings and vibrates for incoming Quick Call pushes and tracks each call until it is answered,
 * cancelled or times out. postMessage hands a push to a Handler, and onResponseCall then builds a
 * QuickCallMessage and a QuickCallTask. It enqueues them, which cancels overlapping running calls,
 * starts the task and starts the alert. Pending calls live in one shared map that LifecycleManager
 * and QuickCallTask also read and flag; a message's cancelled or timeout flag is what ends it for
 * alert purposes. Each task, when it finishes or is cancelled, calls markCallTimeout or
 * markCancelled and then stopAlertIfFinished.
 */
package com.privarex.industry.quickcall;

import android.annotation.SuppressLint;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.DoorbellMsgManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.module.upns.NotificationHelper;
import com.privarex.industry.prefs.PreferenceStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QuickCallManager {
	private static QuickCallManager instance = null;

	private static final int MSG_INCOMING_CALL = 9001;

	/**
	 * Created in the constructor with no explicit Looper, so it dispatches on the thread that
	 * first built this manager.
	 */
	private Handler handler = null;

	private Ringtone ringtone;

	private Vibrator vibrator;

	/**
	 * Latest end time in epoch milliseconds over all pending calls, or -1 when none; recomputed on
	 * every enqueue.
	 */
	private long lastEndTime = -1l;

	/**
	 * Keys are QuickCallMessage objects, which do not override equals, so entries match by
	 * identity; within this class, entries leave the map only through enqueue.
	 */
	private HashMap<QuickCallMessage, QuickCallTask> pendingTasks = new HashMap<>();

	public static QuickCallManager getInstance() {
		if (null == instance) {
			synchronized (QuickCallManager.class) {
				if (null == instance)
					instance = new QuickCallManager();
			}
		}
		return instance;
	}

	@SuppressLint("HandlerLeak")
	public QuickCallManager() {
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_INCOMING_CALL:
					onResponseCall(msg);
					break;
				default:
					break;
				}
			}
		};
	}

	private void initRingtone() {
		try {
			int audioRes = R.raw.doorbell_q_1;
			Uri ringtoneUri = Uri.parse("android.resource://" + IPCamApplication.getAppContext().getPackageName() + "/" + audioRes);
			ringtone = RingtoneManager.getRingtone(IPCamApplication.getAppContext(), ringtoneUri);
			// Any failure here, including a null Ringtone from RingtoneManager, leaves ringtone
			// null so startRingtone plays nothing.
			ringtone.setLooping(true);
		} catch (Exception e) {
			ringtone = null;
		}
	}

	/**
	 * A call is pending while its message is neither cancelled nor timed out; the task's own state
	 * is not consulted. allTasksFinished below is the exact negation, with an empty map counting
	 * as finished.
	 */
	private boolean hasPendingCalls() {
		if (this.pendingTasks.isEmpty())
			return false;
		Iterator<Map.Entry<QuickCallMessage, QuickCallTask>> it = this.pendingTasks.entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry<QuickCallMessage, QuickCallTask> entry = it.next();
			final QuickCallMessage key = entry.getKey();
			if (!key.isCancelled() && !key.isCallTimeout()) {
				return true;
			}
		}
		return false;
	}

	private boolean allTasksFinished() {
		if (this.pendingTasks.isEmpty())
			return true;
		Iterator<Map.Entry<QuickCallMessage, QuickCallTask>> it = this.pendingTasks.entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry<QuickCallMessage, QuickCallTask> entry = it.next();
			final QuickCallMessage key = entry.getKey();
			if (!key.isCancelled() && !key.isCallTimeout()) {
				return false;
			}
		}
		return true;
	}

	private void enqueue(QuickCallMessage quickcallMessage, QuickCallTask quickcallTask) {
		if (pendingTasks.isEmpty()) {
			pendingTasks.put(quickcallMessage, quickcallTask);
			this.lastEndTime = computeLastEndTime();
			return;
		}
		// The new call's start is its msgDateTime, or the current time when that field is empty; a
		// non-numeric value throws NumberFormatException.
		String recvMsgRealDateTime = quickcallMessage.getData().get("msgDateTime");
		long recvMsgStartTime = TextUtils.isEmpty(recvMsgRealDateTime) ? System.currentTimeMillis() : Long.valueOf(recvMsgRealDateTime);

		Iterator<Map.Entry<QuickCallMessage, QuickCallTask>> it = pendingTasks.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<QuickCallMessage, QuickCallTask> entry = it.next();
			QuickCallMessage key = entry.getKey();
			QuickCallTask value = entry.getValue();
			// Only entries with a live running task are compared; finished or cancelled entries
			// stay in the map.
			if (null == value || value.isCancelled() || value.getStatus() != BackgroundTask.Status2.RUNNING) {
				continue;
			}
			Map<String, String> map = key.getData();
			String id = map.get("DeviceID");
			String strShowTime = map.get("msgDateTime");
			long showTime = TextUtils.isEmpty(strShowTime) ? -1 : Long.valueOf(strShowTime);

			String strTimeout = map.get("callTimeout");
			// End is msgDateTime plus callTimeout seconds, 30 by default: msgDateTime 100000 and
			// callTimeout 45 give 145000. An empty msgDateTime counts as -1, so with the default
			// the end is 29999.
			long end = showTime + ((TextUtils.isEmpty(strTimeout) ? 30 : Long.valueOf(strTimeout)) * 1000);
			// A running call that ended before the new one started is kept; every overlapping one
			// has its notification cancelled, its task cancelled if the message is still live, and
			// is removed so the new call replaces it.
			if (end < recvMsgStartTime) {
				continue;
			}
			NotificationHelper.cancelNotification(Long.valueOf(showTime).intValue());
			if (!key.isCancelled() && !key.isCallTimeout()) {
				if (!value.isCancelled() && value.getStatus() == BackgroundTask.Status2.RUNNING) {
					value.cancel(true);
				}
			}
			it.remove();
		}
		pendingTasks.put(quickcallMessage, quickcallTask);
		this.lastEndTime = computeLastEndTime();
	}

	/**
	 * Uses the same end formula as enqueue and takes the maximum over every entry, whatever its
	 * state: one entry at 100000 with timeout 45 and one at 120000 with no timeout give
	 * max(145000, 150000) = 150000.
	 */
	private long computeLastEndTime() {
		if (pendingTasks.isEmpty())
			return -1l;
		long ret = -1l;
		Iterator<QuickCallMessage> it = pendingTasks.keySet().iterator();
		while (it.hasNext()) {
			QuickCallMessage key = it.next();
			Map<String, String> data = key.getData();
			String strStartTime = data.get("msgDateTime");
			long startMillis = TextUtils.isEmpty(strStartTime) ? -1l : Long.valueOf(strStartTime);
			String strTimeout = data.get("callTimeout");
			Long end = startMillis + ((TextUtils.isEmpty(strTimeout) ? 30 : Long.valueOf(strTimeout)) * 1000);
			if (end > ret) {
				ret = end;
			}
		}
		return ret;
	}

	private void startRingtone() {
		initRingtone();
		if (null != ringtone) {
			ringtone.play();
		}
	}

	private void startVibration() {
		vibrator = (Vibrator) IPCamApplication.getAppContext().getSystemService(IPCamApplication.getAppContext().VIBRATOR_SERVICE);
		// Repeating from index 0: wait 800 ms, vibrate 500 ms, pause 400 ms, vibrate 300 ms.
		long[] pattern = { 800, 500, 400, 300 };
		vibrator.vibrate(pattern, 0);
	}

	private void stopRingtone() {
		if (null != ringtone) {
			ringtone.stop();
			ringtone = null;
		}
	}

	private void stopVibration() {
		if (null != vibrator) {
			vibrator.cancel();
			vibrator = null;
		}
	}

	private void onResponseCall(Message msg) {
		// Calls are dropped while LifecycleManager reports idle, which is whenever
		// AppLifecycleManager is not suspended.
		if (LifecycleManager.getInstance().isIdle())
			return;
		String content = msg.getData().getString("messageContent", "");
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) msg.obj;

		QuickCallTask task = new QuickCallTask(content, map);
		QuickCallMessage quickCallMessage = new QuickCallMessage(false, false, content, map);

		// Enqueue runs before execute so overlapping running calls are cancelled before the new
		// task starts; the message and the task each keep their own copy of the map.
		enqueue(quickCallMessage, task);
		task.execute();

		startAlertIfNeeded();
	}

	public long getLastEndTime() {
		return this.lastEndTime;
	}

	public HashMap<QuickCallMessage, QuickCallTask> getTasks() {
		return this.pendingTasks;
	}

	/**
	 * Only cam_call pushes are ever suppressed, and only while isIdle is true.
	 */
	public boolean shouldSuppressCall(String msgType) {
		if ("cam_call".equals(msgType)) {
			return LifecycleManager.getInstance().isIdle();
		}
		return false;
	}

	public void setLastEndTime(long time) {
		this.lastEndTime = time;
	}

	public void showMissedCallNotification(String content, Map<String, String> map) {
		PreferenceStore ps = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo");

		String srcUnifiedId = ps.getString(".unifiedID", null);
		String srcCloudToken = ps.getString(".cloudtoken", null);

		String title = map.get("msgTitle");
		String id = map.get("DeviceID");
		String name = map.get("deviceName");
		String strMsgDateTime = map.get("msgDateTime");
		String targetUnifiedId = map.get("unifiedId");
		String type = map.get("msgType");
		String gwSid = map.get("gwMac");
		String url = map.get("msgUrl");
		String img = map.get("richImageUrl");
		String devType = map.get("devType");
		String devInfo = map.get("devInfo");

		// msgDateTime must be empty or numeric; an empty value becomes -1.
		long msgTime = TextUtils.isEmpty(strMsgDateTime) ? -1 : Long.valueOf(strMsgDateTime);
		// A notification is considered only for non-empty content, a stored cloud token and a
		// target unifiedId equal to the stored one.
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(srcCloudToken) && !TextUtils.isEmpty(targetUnifiedId) && !TextUtils.isEmpty(srcUnifiedId) && targetUnifiedId.equals(srcUnifiedId)) {
			if (DoorbellMsgManager.getInstance().containsMsg(id, strMsgDateTime)) {
				return;
			}
			// The message is recorded before the display check, so a push filtered out below still
			// counts as already seen.
			DoorbellMsgManager.getInstance().addMsg(id, strMsgDateTime);

			"1".equals(devType);
			// isDefaultEnabled未开启时，sourceTag为空或与设备ID相同则不提示
			boolean shouldShow = (AppConfig.isDefaultEnabled ? true : (AppConfig.isDefaultEnabled ? false : (AppConfig.sourceTag != null && !AppConfig.sourceTag.equalsIgnoreCase(id))));

			if (!shouldShow) {
				return;
			}
			// When the gateway MAC maps to a known device, the notification keeps the push content
			// and uses the prefixed gateway id as its source; otherwise the content becomes the
			// localized missed-call text with the device name.
			if (!TextUtils.isEmpty(gwSid) && null != DeviceListManager.getInstance().findBySrcId("xxxxS_" + gwSid)) {
				NotificationHelper.generateNotification(IPCamApplication.getAppContext(), title, content, "xxxxS_" + gwSid, msgTime, type, url, img);
				return;
			}
			String formatStr = IPCamApplication.getAppContext().getString(R.string.notification_missed_call_from_device);
			content = String.format(formatStr, name);
			NotificationHelper.generateNotification(IPCamApplication.getAppContext(), title, content, id, msgTime, type, url, img);
		}
	}

	/**
	 * 标记消息被取消了
	 * 
	 * @param mapTocompare
	 */
	public void markCancelled(Map<String, String> mapTocompare) {
		HashMap<QuickCallMessage, QuickCallTask> tasks = QuickCallManager.getInstance().getTasks();
		if (null != tasks && tasks.size() > 0) {
			Iterator<Map.Entry<QuickCallMessage, QuickCallTask>> it = tasks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<QuickCallMessage, QuickCallTask> entry = it.next();
				QuickCallMessage key = entry.getKey();
				Map<String, String> map = key.getData();
				String id = map.get("DeviceID");
				String strShowTime = map.get("msgDateTime");
				String targetId = mapTocompare.get("DeviceID");
				String targetShowTime = mapTocompare.get("msgDateTime");
				// Matching is on the DeviceID and msgDateTime strings; only the first matching
				// entry is flagged, and it stays in the map.
				if (TextUtils.equals(id, targetId) && TextUtils.equals(strShowTime, targetShowTime)) {
					key.setCancelled(true);
					return;
				}
			}
		}
	}

	/**
	 * 标记消息超时了
	 * 
	 * @param mapTocompare
	 */
	public void markCallTimeout(Map<String, String> mapTocompare) {
		HashMap<QuickCallMessage, QuickCallTask> tasks = QuickCallManager.getInstance().getTasks();
		if (null != tasks && tasks.size() > 0) {
			Iterator<Map.Entry<QuickCallMessage, QuickCallTask>> it = tasks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<QuickCallMessage, QuickCallTask> entry = it.next();
				QuickCallMessage key = entry.getKey();
				Map<String, String> map = key.getData();
				String id = map.get("DeviceID");
				String strShowTime = map.get("msgDateTime");
				String targetId = mapTocompare.get("DeviceID");
				String targetShowTime = mapTocompare.get("msgDateTime");
				// Same matching rule as markCancelled; the timeout flag makes the call count as
				// finished for the alert.
				if (TextUtils.equals(id, targetId) && TextUtils.equals(strShowTime, targetShowTime)) {
					key.setCallTimeout(true);
					return;
				}
			}
		}
	}

	/**
	 * 把Quick Call推送消息交给Handler处理
	 * 
	 * @param content
	 * @param map
	 */
	public void postMessage(String content, Map<String, String> map) {
		// Empty maps or empty content are dropped; the map travels in msg.obj and the content in
		// the Bundle.
		if (null == map || map.isEmpty())
			return;
		if (TextUtils.isEmpty(content))
			return;

		Message msg = Message.obtain();
		msg.what = MSG_INCOMING_CALL;
		Bundle data = new Bundle();
		data.putString("messageContent", content);
		msg.setData(data);
		msg.obj = map;
		handler.sendMessage(msg);
	}

	/**
	 * Start playing alert sound and vibration if not already started.
	 */
	public void startAlertIfNeeded() {
		// The null checks keep an already playing ringtone or vibration from starting twice; the
		// stop methods null both fields so the next call can restart them.
		if (hasPendingCalls()) {
			if (null == ringtone)
				startRingtone();

			if (null == vibrator)
				startVibration();
		}
	}

	/**
	 * Stop ringtone/vibration if all tasks are finished.
	 */
	public void stopAlertIfFinished() {
		// Ringtone and vibration stop together, and only when no message is left live.
		if (allTasksFinished()) {
			stopRingtone();
			stopVibration();
		}
	}
}
