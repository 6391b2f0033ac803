/*
 * Registers a new cloud account either by phone with a verification code or by email, reports the
 * attempt and its outcome as "70002" events through CLGPManager, and returns the status to the
 * caller on the UI thread. Call start() after construction. It records statistics step one, sends
 * the request event, stores the shared static action id on the session client and calls
 * PrivarexApiClient with responseListener. The listener records step two, delivers the result
 * through RegisterCallback, sends the result event with the same action id, then resets the
 * session client's id.
 */
package com.privarex.industry.account.register;

import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.task.TaskRunner;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPRegistMessage;
import com.privarex.industry.analytics.StatisticUtils;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.CloudRegisterResult;
import com.v2.clsdk.elk.ProtoLogManager;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;
import f.n.b.e.f.cloudapi.ApiInvocationHandler;

public class RegisterAccountTask {
	private final String LOG_TAG = "RegisterAccountTask";
	private String email;
	private String phone;
	private String password;
	private String code;
	private int subscribe;
	private final RegisterCallback callback;
	private int countryCode;

	/**
	 * Runs when the cloud call returns. A null result reaches the caller as status -1 with no
	 * account info; in that case no result event is sent and the session client's action id stays
	 * set.
	 */
	private ResponseCallback<CloudRegisterResult> responseListener = new ResponseCallback<CloudRegisterResult>() {
		@Override
		public void onResponse(CloudRegisterResult result) {
			StatisticUtils.recordStep(StatisticUtils.StatisticType.Register, StatisticUtils.StatisticStep.Step2);
			if (result != null) {
				Logger.info(String.format("Register to cloud info: result=[%s],email=[%s], phone=[%s]," +
								"status=[%s], space=[%s]", result.getCode(), result.getEmail(), result.getMobile(),
										result.getStatus(), result.getSpace()));
				// The callback is posted to the UI thread, and the account info comes from
				// CloudManager at that moment rather than from result.
				TaskRunner.runUiTask(() -> callback.onRegisterResult(result.getCode(), CloudManager.getInstance().getAccountInfo()));
				// The result's username fills the phone slot, so the reported account is the
				// username when it is non-empty and the email otherwise.
				reportCloudResult(result.getCode(), result.getUsername(), result.getEmail());
				// Clear the register action id
				ApiInvocationHandler.sessionClient.setRegisterActionId("");
			} else {
				Logger.info("Register to cloud result is null");
				TaskRunner.runUiTask(() -> callback.onRegisterResult(-1, null));
			}
		}
	};

	/**
	 * Email registration: phone and code stay null, which sends start() down the email branch.
	 */
	public RegisterAccountTask(String email, String password, int subscribe,int countryCode, RegisterCallback callback) {
		this.email = email;
		this.password = password;
		this.subscribe = subscribe;
		this.countryCode = countryCode;
		this.callback = callback;
	}

	/**
	 * Phone registration; start() takes this branch whenever phone is non-empty.
	 */
	public RegisterAccountTask(String phone, String password, String code, int subscribe,int countryCode,
			RegisterCallback callback) {
		this.phone = phone;
		this.password = password;
		this.code = code;
		this.subscribe = subscribe;
		this.countryCode = countryCode;
		this.callback = callback;
	}

	/**
	 * Builds the type 3 event carrying the cloud status code and reuses the action id that
	 * reportRegisterRequest left in CLGPRegistMessage.actionId.
	 */
	private void reportCloudResult(int status, String phone, String email) {
		CLGPRegistMessage clgpMessage = CLGPManager.getInstance().getEventMsg("70002",
				CLGPRegistMessage.class);
		clgpMessage.setRequestID(CLGPManager.REQUEST_ID);
		clgpMessage.setType(3);
		clgpMessage.setStatusCode(status);
		if (TextUtils.isEmpty(phone)) {
			clgpMessage.setAccount(email);
		} else {
			clgpMessage.setAccount(phone);
		}
		clgpMessage.setActionId(String.valueOf(CLGPRegistMessage.actionId));
		clgpMessage.setClackTime(System.currentTimeMillis());
		CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70002",
				clgpMessage, CLGPRegistMessage.actionId);
	}
	
	/**
	 * Builds the request event, type 2 for a phone account and type 1 when phone is empty. The
	 * static action id is generated only while it is empty, and this class never resets it, so
	 * later registrations in the same process reuse it.
	 */
	private void reportRegisterRequest(String phone, String email) {
		CLGPRegistMessage clgpMessage = CLGPManager.getInstance().getEventMsg("70002",
				CLGPRegistMessage.class);
		clgpMessage.setRequestID(CLGPManager.REQUEST_ID);
		if(TextUtils.isEmpty(CLGPRegistMessage.actionId)) {
			CLGPRegistMessage.actionId = ProtoLogManager.generateRequestId();
		}
		if (TextUtils.isEmpty(phone)) {
			clgpMessage.setType(1);
			clgpMessage.setAccount(email);
		} else {
			clgpMessage.setType(2);
			clgpMessage.setAccount(phone);
		}
		clgpMessage.setActionId(String.valueOf(CLGPRegistMessage.actionId));
		clgpMessage.setClackTime(System.currentTimeMillis());
		// Puts the id on the shared session client; responseListener resets it once a non-null
		// result arrives.
		ApiInvocationHandler.sessionClient.setRegisterActionId(CLGPRegistMessage.actionId);
		CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70002",
				clgpMessage, CLGPRegistMessage.actionId);
	}

	public void start() {
		// Without a callback there is nowhere to deliver a result, so no statistics step, event or
		// cloud request follows.
		if (callback == null) {
			Logger.info("Register callback is null");
			return;
		}
		StatisticUtils.recordStep(StatisticUtils.StatisticType.Register, StatisticUtils.StatisticStep.Step1);
		// The verification code is logged as *** when present and as null for email registrations.
		Logger.info(String.format("Register to cloud start: email=[%s], phone=[%s], code=[%s], subscribe=[%s]",
				email, phone, code == null ? null : "***", subscribe));
		reportRegisterRequest(phone, email);
		// The email path passes an empty string where the phone path passes the code. Both pass
		// the same constant 2, the country code and responseListener.
		if (!TextUtils.isEmpty(phone)) {
			PrivarexApiClient.getInstance().registerAccount(phone, password, code, 2,countryCode, responseListener);
		} else {
			PrivarexApiClient.getInstance().registerAccount(email, password, "", 2,countryCode, responseListener);
		}
	}

	/**
	 * Receives the cloud status code, or -1 when no result came back, together with the account
	 * info CloudManager holds at delivery time, which is null in the -1 case.
	 */
	public interface RegisterCallback {
		void onRegisterResult(int statusCode, AccountInfo accountInfo);
	}
}
