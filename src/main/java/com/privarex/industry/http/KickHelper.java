/*
 * Forces the user out of the app. It sends two logout-style requests, wipes stored credentials and
 * session data, releases the singleton managers, closes activities and opens LoginActivity in a
 * new task. `kick` runs this with flag true, and `kickIfKickCode` runs it only for the two kick
 * error codes.
 */
package com.privarex.industry.http;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util.DataCleaner;
import com.privarex.industry.devicelist.holder.CameraUpdateController;
import com.privarex.industry.orgnode.NodeLevelStore;
import com.privarex.industry.module.upns.UpnsManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.home.AppActivityManager;
import com.privarex.industry.ui.login.LoginActivity;
import com.privarex.industry.ui.organization.StoreDataManager;
import com.v2.clhttpclient.api.model.SMBRequestResult;
import com.v2.clsdk.util.ClSdkUtils;

import app.session.console.SessionConsole;
import f.o.a.session.SessionDef;
import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

public class KickHelper {

	public static final int KICK_CODE_LOGIN_ELSEWHERE = 45003;
	public static final int KICK_CODE_PASSWORD_CHANGED = 45309;
	

	public static final void kick(Context ctx) {
		kickAndLogout(ctx, true);
	}

	/**
	 * 	清除登录状态和配置参数
	 */
	public static final void kickAndLogout(Context ctx,boolean flag) {
		if (ctx == null) {
			Logger.e("TAG", "Kick context null");
			return;
		}
		// From here on the application context is used, so the broadcast and the login launch do
		// not depend on an activity that is about to be finished.
		ctx = ctx.getApplicationContext();
		Logger.log("TAG", "Kick starting");
		// The account id, token and uid are read first, before any of the clearing steps below
		// run.
		final String account = ClSdkUtils.getPrefixedDeviceId(ctx);
		final String realUserToken = VirtualUserManager.getInstance().getRealUserToken();
		final String uid = String.valueOf(CloudManager.getInstance().getAccountInfo().getUid());

		// Neither request's result is examined: this one gets a null callback and the SMB one an
		// empty callback, so logout proceeds without waiting for either.
		PrivarexApiClient.getInstance().sendRequest(realUserToken, uid, SessionDef.getDeviceUuid(ctx), 2
				, "com.privarex.qlsvms", true, null);
		
		PrivarexApiClient.getInstance().sendSmbRequest(CloudManager.getInstance().getAccount(), account, new ResponseCallback<SMBRequestResult>() {
			@Override
			public void onResponse(SMBRequestResult smbRequestResult) {
			}
		});

		
		// Always true at this point, because a null context already returned at the top.
		if (ctx != null) {
			PreferenceStore infoStore = PreferenceStore.getInstance(ctx, "GeneralInfo");
			infoStore.putString(".password", null);
			infoStore.remove(".SmbLoginPassword");
			infoStore.remove("VipNumber");
			infoStore.remove("NeedSetVip");

			infoStore.putString(".cloudtoken", null);
			infoStore.remove(".unifiedID");
			infoStore.remove(".shorttoken");
			//清空机构首页组织机构数据历史浏览记录
			infoStore.putString(".ORG_INDEX_HISTORY_LIST", "");
			infoStore.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM", "");
			infoStore.putBoolean(".APP_IS_EXIT_LOGIN", true);
			infoStore.putLong("RateTimestamp", -1L);
			// Every put and remove above is written out together by this commit.
			infoStore.commit();

			PreferenceStore.getInstance(ctx, "GeneralInfo").saveLastStoreModel(ctx, null);
		}
		Logger.log("quitToLoginPageWhenPasswordChanged editor token null");
		AccountManager.logout();
		UpnsManager.logout();
		SessionConsole.disconnect();
		DeviceListManager.getInstance().release();
		FollowStack.getInstance().reset();
		VirtualUserManager.getInstance().clearSession();
		StoreDataManager.getInstance().clearAll();
		NodeLevelStore.getInstance().clear();

		// DataCleaner runs after every manager above has been released or cleared.
		DataCleaner.clean(ctx.getApplicationContext());
		//顶替下线
		Intent intent = new Intent(".close.activities");
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
		AppActivityManager.getInstance().finishAllActivities();
		final Intent intentLogin = new Intent();
		// The login screen receives the caller's flag under this extra; `kick` always passes true.
		intentLogin.putExtra(".passwordchanged_other", flag);
		// NEW_TASK is required to start an activity from a non-activity context such as the
		// application context.
		intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentLogin.setClass(ctx, LoginActivity.class);
		ctx.startActivity(intentLogin);
		// Set last, after the login screen has been launched.
		CameraUpdateController.updateBlocked = true;
	}

	public static final boolean kickIfKickCode(Context ctx, int errorCode) {
		// Only 45003 (login elsewhere) and 45309 (password changed) trigger a kick; any other code
		// returns false with no side effects.
		if (errorCode == KICK_CODE_LOGIN_ELSEWHERE || errorCode == KICK_CODE_PASSWORD_CHANGED) {
			kick(ctx);
			return true;
		}
		return false;
	}

	/**
	 * The same code test as kickIfKickCode, but with no kick and no other side effects.
	 */
	public static boolean isKickCode(int errorCode) {
		if (errorCode == KICK_CODE_LOGIN_ELSEWHERE || errorCode == KICK_CODE_PASSWORD_CHANGED) {
			return true;
		}
		return false;
	}
}
