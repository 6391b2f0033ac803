/*
 * Waits in the background until a Quick Call's answer window closes, polling every 200 ms for
 * cancellation. If the window runs out uncancelled, it flags the call as timed out and posts a
 * missed-call notification. Either way it then lets QuickCallManager stop the alert once no call
 * is live.
 */
package com.privarex.industry.quickcall;

import android.os.SystemClock;

import com.privarex.constant.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

public class QuickCallTask extends BackgroundTask<Void, Void, Void> {
	private String content;
	private Map<String, String> data = new HashMap<String, String>();
	private boolean wasCancelled;

	public QuickCallTask(String content, Map<String, String> map) {
		this.content = content;
		if (null != map) {
			this.data.putAll(map);
		}
	}

	private long computeTimeoutMillis() {
		// Falls back to now plus 30 s unless both msgDateTime and callTimeout parse; for example,
		// 100000 and "45" give 145000.
		long compareTime = System.currentTimeMillis() + (30 * 1000);
		try {
			String strMsgDateTime = this.data.get("msgDateTime");
			String strTimeout = this.data.get("callTimeout");
			long msgDateTime = Long.valueOf(strMsgDateTime);
			long timeout = Long.valueOf(strTimeout) * 1000;
			compareTime = msgDateTime + timeout;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return compareTime;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!isCancelled() && !wasCancelled) {
			QuickCallManager.getInstance().markCallTimeout(this.data);
			QuickCallManager.getInstance().showMissedCallNotification(this.content, this.data);
		}
		// 检查并停止铃声/震动（如果所有任务都完成）
		QuickCallManager.getInstance().stopAlertIfFinished();
	}

	@Override
	protected void onCancelled() {
		QuickCallManager.getInstance().markCancelled(data);
		// 任务取消时也检查是否需要停止铃声
		QuickCallManager.getInstance().stopAlertIfFinished();
	}

	@Override
	protected Void doInBackground(Void... voids) {
		wasCancelled = false;
		// 判断有效时间
		long timeoutMillis = computeTimeoutMillis();
		// A window that has already passed skips the loop, so the task ends at once and is
		// reported as missed.
		while (System.currentTimeMillis() <= timeoutMillis) {
			if (isCancelled()) {
				wasCancelled = true;
				return null;
			}
			SystemClock.sleep(200);
		}
		return null;
	}
}
