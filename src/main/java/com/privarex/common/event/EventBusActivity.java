/*
 * Subscribes each activity to the default EventBus, registering in onCreate and unregistering in
 * onDestroy. Each pause and resume posts a DataChangedEvent with code 84 and the callback name.
 */
package com.privarex.common.event;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.privarex.common.bean.DataChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity 封装了 EventBus，子类可通过 onMessageEvent 方法来订阅接口
 */
public class EventBusActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().post(new DataChangedEvent(84, "onPause"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().post(new DataChangedEvent(84, "onResume"));
	}

	public static class MessageEvent {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
	}
}
