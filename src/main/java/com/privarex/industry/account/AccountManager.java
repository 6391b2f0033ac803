/*
 * Static entry point for account work: signing in, restoring and ending a session, registration
 * and password tasks, and building signed media URLs. loadDefaultParams copies saved preferences
 * into CloudManager's AccountInfo, and restoreSession later reads that AccountInfo to set
 * userAccount and pass the token to PrivarexApiClient. login starts at most one password or token
 * task per attempt, gated by loginState, and logout resets that state and the task fields. The URL
 * builders take the app key and secret from AppConfig.currentProduct and the token from
 * CloudManager; several sign a fixed-order parameter string as the MD5 of the secret, "&" and that
 * string.
 */
package com.privarex.industry.account;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.manager.CloudManager;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.task.bindphone.BindPhoneTask;
import com.privarex.industry.task.cloudcheckcode.CloudCheckCodeTask;
import com.privarex.industry.task.login.LoginCallback;
import com.privarex.industry.task.login.LoginWithPasswordTask;
import com.privarex.industry.task.login.LoginWithTokenTask;
import com.privarex.industry.account.register.RegisterAccountTask;
import com.privarex.industry.account.resetpassword.ResetPasswordTask;
import com.privarex.industry.account.verifycode.VerifyCheckCodeTask;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.sdk.SdkBootstrap;
import com.privarex.industry.rn.CLXRNBusinessManager;
import com.privarex.industry.startup.AppStartup;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clsdk.util.MD5Utils;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.model.TimelineEventInfo;

/**
 * 帐号统一管理模块.
 */
public class AccountManager
{
	private static final String TAG = "ASCManager";

	public static final String CONFIG_PATH = "/arc_IPCamera_Config/";
	public static final String DEVICES_FILE = "devices.xml";

	/**
	 * Only this string is hashed; the query that carries sig lists the same values in another
	 * order, so reordering here changes the sig while reordering the URL query does not.
	 */
	private static final String SECTION_SIGN_FORMAT = "channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s";
	/**
	 * Like SECTION_SIGN_FORMAT but without size and timestamp; only buildSectionDownloadUrl uses
	 * it.
	 */
	private static final String DOWNLOAD_SIGN_FORMAT = "channel_id=%s&client_id=%s&device_id=%s&token=%s";
	/**
	 * Goes into both the hashed string and the size query value, so the two always match.
	 */
	private static final String THUMBNAIL_SIZE = "320x180";
	private static final int ONE = 1;

    private static final long TIMEOUT_SECONDS = 60;

	/**
	 * loadDefaultParams sets it from the saved username, restoreSession sets it from the account's
	 * email or phone number, and logout resets it to "".
	 */
	public static String userAccount = "";

	public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_100 = 100;
    public static final int CODE_200 = 200;

	/**
	 * Login state: 0 not logged in, 1 logged in, 3 login running; 0 and 2 both let login start a
	 * new attempt. In this class login sets 3, restoreSession sets 1 and logout sets 0.
	 */
	public static int loginState = 0;
	/**
	 * login cancels and replaces the earlier task of the same kind before creating a new one,
	 * while logout only drops these references.
	 */
	private static LoginWithPasswordTask passwordLoginTask;
	private static LoginWithTokenTask tokenLoginTask;

	/**
	 * Runs once, when the class is first initialized, so AppStartup.ensureInitialized has run
	 * before any method here executes.
	 */
	static
	{
		AppStartup.ensureInitialized();
	}

	/**
     * 登录(重载)
     *
     * @param vuserName   用户名（手机或邮箱）
     * @param vpassword   密码
     * @param vtoken      token(非空优先采用token登录)
     * @param countryCode 国家代码(-1表示无效)
     * @param callback    回调函数
     * @return 是否发起了新的登录
     */
    public static boolean login(final String vuserName, final String vpassword, final String vtoken, int countryCode, final LoginCallback callback)
    {
        // Already signed in: no request is sent, restoreSession re-applies the stored session, and
        // false tells the caller that nothing new started.
        if (loginState == 1/*已登录成功*/)
		{
            restoreSession();                   // 同步信息
            return false;
        }
        if (loginState == 3/*正在登陆*/)
		{
            return false;
        }
        // Example: loginState 0 and an empty vtoken set the state to 3, start a
        // LoginWithPasswordTask and return true; a repeat call while the state is still 3 returns
        // false and leaves that task running. Any state other than 0, 1, 2 or 3 also returns
        // false.
        if (loginState == 0/*未登录*/|| loginState == 2)
		{
			loginState = 3;/*设置为登陆中*/
			// TextUtils.isEmpty treats null and "" alike, so either one sends the attempt down the
			// password path; only a non-empty token uses the token task.
			if (TextUtils.isEmpty(vtoken))
			{
				// A password task left over from an earlier attempt is cancelled and dropped
				// before the new one is created; a pending token task is not touched on this path.
				if (passwordLoginTask != null)
				{
					passwordLoginTask.cancel();
					passwordLoginTask = null;
				}
				passwordLoginTask = new LoginWithPasswordTask(vuserName, vpassword, countryCode, callback);
				passwordLoginTask.login();
			}
			else
			{
				if (tokenLoginTask != null)
				{
					tokenLoginTask.cancel();
					tokenLoginTask = null;
				}
				tokenLoginTask = new LoginWithTokenTask(vuserName, vtoken, callback);
				tokenLoginTask.login();
			}
			return true;
        }
        return false;
    }

    /**
     * 不带国家代码的登录
     */
    public static boolean loginWithoutCountry(final String vuserName, final String vpassword, final String vtoken, final LoginCallback callback)
    {
        return login(vuserName, vpassword, vtoken, -1, callback);
    }

    /**
     * 校验手机验证码是否正确
     */
    public static void checkPhoneCode(final String phone, final String checkCode, final BindPhoneTask.BindPhoneCallback callback)
    {
        // Each call builds and executes its own BindPhoneTask with the phone and code; nothing is
        // kept here.
        new BindPhoneTask(phone, checkCode, callback).execute();
    }
	/**
	 * 事件缩略图url
	 */
	public static String buildEventThumbnailUrl(final String server, final TimelineEventInfo eventInfo, CameraDevice cameraInfo)
	{
		String url = null;
		// Private shares use the share's own token and add c_key and share_id; other cameras use
		// the account token from getToken and send neither of those two values.
		if (cameraInfo.isPrivateShare())
		{
			url = String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&c_key=%s&share_id=%s&device_id=%s",
                    server, AppConfig.currentProduct.getAppKey(), cameraInfo.getSharedCameraToken(), eventInfo.getEventId(), eventInfo.getC_Key(), cameraInfo.getShareId(), cameraInfo.getSrcId());
		}
		else
		{
			url = String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&device_id=%s",
                    server, AppConfig.currentProduct.getAppKey(), getToken(), eventInfo.getEventId(), cameraInfo.getSrcId());
		}
		return url;
	}

    public static String buildEventThumbnailUrlSimple(final String server, final TimelineEventInfo eventInfo)
    {
        // Unlike buildEventThumbnailUrl, this always uses the account token, always includes c_key
        // and fixes the size at 1280x960.
        String url = String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&c_key=%s&size=1280x960",
                server, AppConfig.currentProduct.getAppKey(), getToken(), eventInfo.getEventId(), eventInfo.getC_Key());
        return url;
    }

	public static String buildSectionThumbnailUrl(final String server, final long time, final String serverUUID, String shareToken)
	{
		long ts = time;
		// The channel is fixed at 2, both in the hashed string and in the URL.
		Long channelId = 2L;
		// Example: channel 2, app key "k", device "u", ts 1000 and token "t" give
		// "channel_id=2&client_id=k&device_id=u&size=320x180&timestamp=1000&token=t". With secret
		// "s", the hashed text is "s&channel_id=2&client_id=k&...".
		String param = String.format(SECTION_SIGN_FORMAT, channelId, AppConfig.currentProduct.getAppKey(), serverUUID, THUMBNAIL_SIZE, ts, getToken());
		String finalParam = AppConfig.currentProduct.getSecret() + "&" + param;
		String sign = MD5Utils.md5(finalParam);
		// A non-empty shareToken changes only the token query value; every other value, and the
		// sig, is the same in both branches.
		if (!TextUtils.isEmpty(shareToken))
        {
            return String.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                    server, AppConfig.currentProduct.getAppKey(), shareToken, serverUUID, channelId, ts, THUMBNAIL_SIZE, sign);
        }
        else
        {
            return String.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                    server, AppConfig.currentProduct.getAppKey(), getToken(), serverUUID, channelId, ts, THUMBNAIL_SIZE, sign);
        }
	}

	/**
	 * 录像片段下载url
	 */
	public static String buildSectionDownloadUrl(final String server, final String serverUUID, final CameraDevice cameraInfo)
	{
		Long channelId = 2L;
		// Example: channel 2, app key "k", device "u" and token "t" give
		// "channel_id=2&client_id=k&device_id=u&token=t"; with secret "s", the MD5 is taken over
		// "s&channel_id=2&client_id=k&device_id=u&token=t".
		String param = String.format(DOWNLOAD_SIGN_FORMAT, channelId, AppConfig.currentProduct.getAppKey(), serverUUID, getToken());
		String finalParam = AppConfig.currentProduct.getSecret() + "&" + param;
		String sign = MD5Utils.md5(finalParam);

		Logger.info("formatPlayUrl: isTokenEmpty?=" + TextUtils.isEmpty(getToken()));
		// Both branches use the ipcamera scheme; as with the event thumbnail, a private share puts
		// the shared camera token in place of the account token.
		if (cameraInfo.isPrivateShare())
        {
            return String.format("ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s",
                    server, AppConfig.currentProduct.getAppKey(), cameraInfo.getSharedCameraToken(), serverUUID, channelId, sign);
        }
        else
        {
            return String.format("ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s",
                    server, AppConfig.currentProduct.getAppKey(), getToken(), serverUUID, channelId, sign);

        }
	}

    /**
     * @param phoneNumber 手机号
     * @param password    密码
     * @param type        类型
     * @param countryCode 国家代码(-1表示无效)
     * @param callback    回调
     */
    public static void registerByPhone(final String phoneNumber, final String password, final int type, final int countryCode, final CloudCheckCodeTask.CloudCheckCodeCallback callback)
    {
        // Each call builds and executes a new CloudCheckCodeTask; none is kept, so repeated calls
        // each send their own request.
        new CloudCheckCodeTask(phoneNumber, password, type, countryCode, callback).execute();
    }

    /**
     * 注册(国家代码为默认即-1)
     */
    public static void registerByPhoneDefaultCountry(final String phoneNumber, final String password, final int type, final CloudCheckCodeTask.CloudCheckCodeCallback callback)
    {
        registerByPhone(phoneNumber, password, type, -1, callback);
    }

	/**
	 * 体验视频播放地址
	 */
	public static String buildExperienceVideoUrl()
	{
		// Signed over the client id alone: app key "k" and secret "s" give the MD5 of
		// "s&client_id=k". No token is sent, although whether it is empty is logged.
		String param =  "client_id=" + AppConfig.currentProduct.getAppKey();
		String finalParam = AppConfig.currentProduct.getSecret() + "&" + param;
		String sign = MD5Utils.md5(finalParam);

		Logger.info("getExperienceHemuVideoPlayUrl: isTokenEmpty?=" + TextUtils.isEmpty(getToken()));
		// The host comes from DnsHelper.getLogUrl, not from a server argument as in the other
		// builders.
		String url = "ipcamera://" + DnsHelper.getLogUrl() + "/cds/lecam/v3/section/download?client_id=" + AppConfig.currentProduct.getAppKey();
		url += ("&sig=" + sign);
		Logger.info("getExperienceHemuVideoPlayUrl: url=" + url);
		return url;
	}

	public static String getSessionId()
	{
		return CloudManager.getInstance().getPassword();
	}

	public static String getSessionKey()
	{
		return CloudManager.getInstance().getPhoneNumber();
	}

	public static String getToken()
	{
		return CloudManager.getInstance().getToken();
	}

	public static String getUnifiedId()
    {
        AccountInfo acc = CloudManager.getInstance().getAccountInfo();
        return acc.getUnifiedId();
    }

	public static boolean isLoginSucceeded()
	{
		// A loginState of 2 makes both isLoginSucceeded and isLoggingIn return false.
		return loginState == 1;
	}

	public static boolean isLoggingIn()
	{
		return loginState == 3;
	}

	/**
     * 加载默认参数.
     */
    public static void loadDefaultParams(final Context context)
    {
        // Each key is read from the "GeneralInfo" store with "" passed as the default value.
        PreferenceStore ps = PreferenceStore.getInstance(context, "GeneralInfo");
        userAccount = ps.getString(".username", "");
        final String loginWith = ps.getString(".LoginWith", "");
        String password = ps.getString(".password", "");
        String token = ps.getString(".cloudtoken", "");
		String unifiedID = ps.getString(".unifiedID", "");
        // Only "null" or "***" is logged, depending on whether the token is empty, so the token
        // value itself never reaches the log.
        Logger.info(String.format("loadDefaultParams: token = %s", TextUtils.isEmpty(token) ? "null" : "***"));
        Logger.info(String.format("loadDefaultParams: LOGINWITH = %s", loginWith));

        AccountInfo acc = CloudManager.getInstance().getAccountInfo();

        // The saved LoginWith value is written as both the account and the phone number, and the
        // saved username as the email; restoreSession later prefers the email over the phone when
        // it sets userAccount.
        acc.setAccount(loginWith);
        acc.setEmail(userAccount);
        acc.setToken(token);
        acc.setPhoneNumber(loginWith);

		acc.setUnifiedId(unifiedID);

        acc.setPassword(password);
    }

    /**
     * 恢复session时调用，恢复用户数据
     */
    public static void restoreSession()
    {
        // Marks the session as signed in without running any login task; login also calls this
        // when the state is already 1.
        loginState = 1;//已登录
        AccountInfo acc = CloudManager.getInstance().getAccountInfo();
        Logger.info(String.format("szMobile = %s, szEmail = %s, szUserName = %s", acc.getPhoneNumber(), acc.getEmail(), acc.getUserName()));
        // check sdk init first.
        SdkBootstrap.init();
        userAccount = acc.getEmail();
        // Falls back to the phone number only when the email is empty and the phone is not; if
        // both are empty, userAccount keeps the email value, which may be null or "".
        if (TextUtils.isEmpty(userAccount) && !TextUtils.isEmpty(acc.getPhoneNumber()))
        {
            userAccount = acc.getPhoneNumber();
        }

        Logger.info(String.format("Token = %s, userName = %s", TextUtils.isEmpty(acc.getToken()) ? "null" : "***", userAccount));
        // restore api-session-info to api-client
        PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().getToken());
    }

    public static void logout()
    {
        // State 0 lets the next login start a fresh attempt; the task fields are set to null
        // without calling cancel.
        loginState = 0;
		passwordLoginTask = null;
		tokenLoginTask = null;
        Logger.info("logout: setToken null");
        CLXRNBusinessManager.getInstance().synWebSocketPushState(null, true, false);
        PrivarexApiClient.getInstance().logout();
        userAccount = "";
    }

    /**
     * 邮箱注册(带订阅)
     *
     * @param email    邮箱
     * @param password 密码
     * @param subscribe 是否订阅（广告等）
     * @param callback 回调
     */
    public static void registerByEmail(final String email, final String password, final int subscribe, final int countryCode, final RegisterAccountTask.RegisterCallback callback)
    {
        // Email registration uses the RegisterAccountTask constructor without a check code, while
        // registerByPhoneWithCode uses the one that takes it; both are run through start().
        new RegisterAccountTask(email, password, subscribe, countryCode, callback).start();
    }

    /**
     * 注册(带验证码)
     */
    public static void registerByPhoneWithCode(final String phoneNumber, final String password, final String checkCode, final int subscribe, final int countryCode, final RegisterAccountTask.RegisterCallback callback)
    {
        new RegisterAccountTask(phoneNumber, password, checkCode, subscribe, countryCode, callback).start();
    }

    public static void resetPassword(final String phoneNumber, final String password, final String checkCode, final int countryCode, final ResetPasswordTask.ResultCallback callback)
    {
        new ResetPasswordTask(phoneNumber, password, checkCode, countryCode, callback).resetPassword();
    }

    /**
     * 发送邮箱注册验证码
     */
    public static void sendEmailCode(final String email, final com.privarex.industry.task.registeraccount.RegisterAccountTask.RegisterAccountCallback callback)
    {
        // This RegisterAccountTask is a different class from the imported account.register one,
        // hence the fully qualified name; it takes only the email and runs through execute().
        new com.privarex.industry.task.registeraccount.RegisterAccountTask(email, callback).execute();
    }

    /**
     * 获取手机注册所需的验证码
     */
    public static void requestPhoneCode(final String phone, final String checkCode, final int type, final VerifyCheckCodeTask.VerifyCallback callback)
    {
        // Runs VerifyCheckCodeTask.verifyCheckCode and passes the phone, the given check code and
        // the type unchanged.
        new VerifyCheckCodeTask(phone, checkCode, type, callback).verifyCheckCode();
    }
}
