/*
 * Holds app-wide settings as static fields: fixed links, timeouts and quality labels, plus mutable
 * feature switches that other code reads and writes directly. The static block changes two
 * defaults based on currentProduct, which comes from ConfigKeys.defaultProduct. ProductType
 * carries per-product keys. loadKeys reads them once from the raw key INI resource and sets the
 * shared isTestEnv, isDomestic and isInternational flags. The key getters and setters then use
 * isDomestic to choose between the domestic and the international key set. Until loadKeys runs,
 * those getters return null unless a setter has stored a value.
 */
package com.privarex.industry.config;

import android.content.Context;
import android.text.TextUtils;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.media2.IniReader;
import com.privarex.industry.util2.SystemUtils;

public class AppConfig {

	/**
	 * Mutable, unlike requestTimeoutMs, which has the same 15000 value but is final.
	 */
	public static int connectTimeoutMs = 15000;

	public static String sourceTag;

	public static boolean isDefaultEnabled = true;

	public static boolean useNewLogin = false;

	public static boolean showTutorial = true;

	public static boolean supportsSmartStore = false;

	public static boolean usePlayerCaptureThumb = false;

	public static final boolean sdkEnabled = true;

	public static final boolean isTrialMode = false;

	public static boolean sdkDebug = false;

	public static boolean sdkSave = false;
	/**
	 * debug
	 */
	public static final boolean isDebugLog = false;

	public static final String defaultQuality = "720p";

	private static final String fallbackQuality = "720p";

	// Resolution quality levels
	public static final String qualityHigh = "High";
	public static final String qualityMedium = "Medium";
	public static final String qualityLow = "Low";

	// Type indicators
	public static final String typeOne = "1";
	public static final String typeTwo = "2";
	public static final String typeThree = "3";

	public static final String privacyPolicyUrl = "https://www.camvendor.example/about-privacy-policy.html";
	public static final String termsOfServiceUrl = "https://www.camvendor.example/about-terms-of-service.html";

	public static final String shareLinkUrl = "https://www.camvendor.example/?source=email_share&medium=share_clip&term=CamVendor_shared_clip";
	// mall商城
	public static final String mallUrl = "https://mall.jd.com/index-799937.html";

	public static final String tutorialVideoUrl = "http://player.vimeo.com/video/116382724/config";

	public static final int sessionTimeoutSec = 1800000;
	/**
	 * The static block replaces this with -1 when currentProduct is IPCInternational.
	 */
	public static int cacheExpireMs = 300000; // 5 * 60 * 1000

	public static final long lockTimeoutDefault = 2;

	private static final long lockTimeoutSec = 2;

	/**
	 * loadKeys and setDomestic each write this as the opposite of isInternational. It picks which
	 * key set the ProductType getters and setters use, and it picks the result of
	 * getPollIntervalSec.
	 */
	public static boolean isDomestic = false;
	public static final int retryLimit = 3;

	public static final long reconnectDelayMs = 120000;

	public static int sessionTimeoutMin = 30;

	public static final int requestTimeoutMs = 15000;
	public static final int pingIntervalMs = 1000 * 60;
	public static final int thumbnailQuality = 80;

	/**
	 * volatile, so a write made by loadKeys or setDomestic on one thread is seen by readers on
	 * other threads. ProductType declares its own private isTestEnv, so code inside the enum must
	 * write AppConfig.isTestEnv to reach this field.
	 */
	public static volatile boolean isTestEnv = true;

	public static boolean isInternational = false;

	public static boolean supportsCloudShop = false;

	public static boolean needsUpdate = false;
	public static boolean isFeatureOn = true;
	public static boolean showGuide = true;

	public static String unsetValue = "-1";

	public static boolean supportsAttendance = false;

	public static boolean supportsBusinessMn = false;

	public static boolean supportsShopTour = false;

	public static boolean supportsFaceLibrary = true;

	public static boolean supportsRecordQuery = false;

	public static boolean isFirstLaunch = false;

	public static int platformType;

	/**
	 * The static block below reads this field. That works because static initializers run top to
	 * bottom and this line comes before the block.
	 */
	public static final ProductType currentProduct = ConfigKeys.defaultProduct;
	public static boolean showAddDevice = true;
	/** Live watch time limit in seconds; 0 means none. */
	public static int liveTimeLimit = 0;
	/** Timeline times carry the zone's display name. */
	public static boolean useTimeZoneName = false;
	public static boolean debugEnabled = false;

	/**
	 * Fallback play refresh time in seconds when the product gives none.
	 */
	public static int getRefreshTime() {
		return 30;
	}
	public static boolean isAutoTest = false;
	public static boolean skipExitConfirm = false;
	public static boolean HIDE_APPLICATION_MORE = false;

	// product specific defaults
	static {
		// Only two products change defaults here: IPC hides the add-device entry and
		// IPCInternational sets cacheExpireMs to -1. ChangXing and HemuPro keep the field values
		// declared above.
		if (currentProduct == ProductType.IPC) {
			showAddDevice = false;
		} else if (currentProduct == ProductType.IPCInternational) {
			cacheExpireMs = -1;
		}
	}

	public static int getPollIntervalSec() {
		// Returns 300 seconds when isDomestic is true, otherwise 900 (15 * 60). It is worked out
		// from isDomestic on every call, not cached.
		return isDomestic ? 300 : 15 * 60;
	}

	/**
	 * 应用的功能模块类型
	 *
	 */
	public static enum ProductType {
		/**
		 * The first argument becomes typeIndex and the second becomes solutionCode; every constant
		 * here passes 3 as solutionCode.
		 */
		ChangXing(36, 3),
		IPC(37, 3),
		IPCInternational(39, 3),
		HemuPro(40, 3);

		private String appKey;

		private String appKeyBackup;

		private String qrKey;

		private String secret;

		private String modelId;

		private String upnsSendId;

		private int typeIndex;

		/**
		 * Set at the end of loadKeys so that later calls do nothing. Each enum constant keeps its
		 * own flag, so loading one product leaves the others unloaded.
		 */
		private boolean configLoaded = false;

		private boolean fishEyeBackground = true;

		private boolean showToolInLogin = false;

		/**
		 * Shadows AppConfig.isTestEnv inside the enum; loadKeys copies its value out explicitly.
		 */
		private boolean isTestEnv = false;

		private int solutionCode;

		private String appName;

		private String intlAppKey;

		private String intlQrKey;

		private String intlSecret;

		private String apSsidPrefix;

		private ProductType(final int type, final int pid) {
			this.typeIndex = type;
			this.solutionCode = pid;
		}

		public int getSupportAddTypes() {
			// 7 is used when the general section has no supportAddTypes value. A non-numeric value
			// makes Integer.valueOf throw NumberFormatException. The INI resource is reread on
			// every call.
			int supportAddTypes = 7;
			Context context = IPCamApplication.getAppContext();
			String types = new IniReader(context, R.raw.key).getValue("general", "supportAddTypes");
			if (!TextUtils.isEmpty(types)) {
				supportAddTypes = Integer.valueOf(types);
			}
			return supportAddTypes;
		}

		/**
		 * Returns a new array on each call, so a caller can change it without affecting other
		 * callers.
		 */
		public int[] getAspectRatio() {
			return new int[] { 16, 9 };
		}

		public void loadKeys(Context context) {
			if (!configLoaded) {
				IniReader reader = new IniReader(context, R.raw.key);
				appKey = reader.getValue("key", "Key");
				appKeyBackup = reader.getValue("key", "Key");
				intlAppKey = reader.getValue("key", "key_Int");
				qrKey = reader.getValue("key", "QRKey");
				intlQrKey = reader.getValue("key", "QRKey_Int");
				secret = reader.getValue("key", "Secret");
				intlSecret = reader.getValue("key", "Secret_Int");
				modelId = reader.getValue("key", "ModelId");
				upnsSendId = reader.getValue("key", "UPNSSendId");

				String value = reader.getValue("general",
						"supportUsePlayerCaptureForThumbnail");
				// Only "1", in any case, turns the flag on. Any other value leaves the shared
				// usePlayerCaptureThumb as it was, so a true set earlier is never cleared here.
				if (!TextUtils.isEmpty(value) && "1".equalsIgnoreCase(value)) {
					usePlayerCaptureThumb = true;
				}
				String fishEye = reader.getValue("general","supportFishEyeBackgroud");
				if(!TextUtils.isEmpty(fishEye)){
					// Boolean.parseBoolean gives true only for "true" ignoring case, so a value of
					// "1" sets false.
					fishEyeBackground = Boolean.parseBoolean(fishEye);
				}
				apSsidPrefix = reader.getValue("general","apStart");
				if (TextUtils.isEmpty(apSsidPrefix)) {
					apSsidPrefix = "Privarex_";
				}

				String show = reader.getValue("general","showToolInLoginPage");
				// An empty value or "0" turns the tool off; any other text, such as "yes", turns
				// it on.
				if(TextUtils.isEmpty(show) || "0".equalsIgnoreCase(show)){
					showToolInLogin = false;
				}else{
					showToolInLogin = true;
				}

				String envString = reader.getValue("general","EnvInt");
				// Only the exact string "1" marks the test environment. That sets isDomestic false
				// and isInternational true, so the getters switch to the keys read from the _Int
				// entries.
				if(!TextUtils.isEmpty(envString) && "1".equals(envString)){
					isTestEnv = true;
				}else{
					isTestEnv = false;
				}
				AppConfig.isTestEnv = isTestEnv;
				isDomestic = !isTestEnv;
				isInternational = isTestEnv;
				configLoaded = true;
			}
		}

		public boolean isShowToolInLogin(){
			return showToolInLogin;
		}

		public boolean isFishEyeBackground(){
			return fishEyeBackground;
		};

		public boolean isLollipopOrLater() {
			return SystemUtils.getSdkVersion() >= 21;
		}

		/**
		 * Writes the three shared flags together, as loadKeys does, but leaves the enum's own
		 * isTestEnv and configLoaded untouched.
		 */
		public void setDomestic(boolean domestic) {
			AppConfig.isTestEnv = !domestic;
			isDomestic = domestic;
			isInternational = !domestic;
		}

		/**
		 * Stores into whichever slot getAppKey reads at that moment. If isDomestic is flipped
		 * afterwards, getAppKey returns the other, unchanged value.
		 */
		public void setAppKey(String pk) {
			if (isDomestic) {
				appKey = pk;
			} else {
				intlAppKey = pk;
			}
		}

		public void setQrKey(String pkQr) {
			if (isDomestic) {
				qrKey = pkQr;
			} else {
				intlQrKey = pkQr;
			}
		}

		public void setSecret(String pks) {
			if (isDomestic) {
				secret = pks;
			} else {
				intlSecret = pks;
			}
		}

		/**
		 * This getter and the push id and key getters open the INI resource afresh on each call
		 * instead of using values cached by loadKeys.
		 */
		public String getAdsAppId() {
			Context context = IPCamApplication.getAppContext();
			IniReader reader = new IniReader(context, R.raw.key);
			return reader.getValue("ads", "APP_ID");
		}

		public String getAdsPosId() {
			Context context = IPCamApplication.getAppContext();
			IniReader reader = new IniReader(context, R.raw.key);
			return reader.getValue("ads", "POS_ID");
		}

		public String getApSsidPrefix() {
			return apSsidPrefix;
		}

		/**
		 * The result depends only on isDomestic. The context is used only to fill appName from the
		 * app_name resource when appName is empty.
		 */
		public String getDisplayName(Context context) {
			if (TextUtils.isEmpty(appName) && context != null) {
				appName = context.getString(R.string.app_name);
			}
			return isDomestic ? "星河安防" : "CamVendorVms";
		}

		public int getTypeIndex() {
			return typeIndex;
		}

		public String getMiPushId() {
			Context context = IPCamApplication.getAppContext();
			IniReader reader = new IniReader(context, R.raw.key);
			return reader.getValue("MiPush", "id");
		}

		public String getMiPushKey() {
			Context context = IPCamApplication.getAppContext();
			IniReader reader = new IniReader(context, R.raw.key);
			return reader.getValue("MiPush", "key");
		}

		public String getModelId(){
			return modelId;
		}

		public int[] getAlternateAspectRatio() {
			return new int[] { 5, 5 };
		}

		/**
		 * Not switched by isDomestic, unlike getAppKey.
		 */
		public String getAppKeyBackup() {
			return appKeyBackup;
		}

		public String getAppKey() {
			if (isDomestic) {
				return appKey;
			} else {
				return intlAppKey;
			}
		}

		public String getQrKey() {
			if (isDomestic) {
				return qrKey;
			} else {
				return intlQrKey;
			}
		}

		public String getSecret() {
			if (isDomestic) {
				return secret;
			} else {
				return intlSecret;
			}
		}

		/**
		 * Turns a null or empty value into "", so callers always get a non-null string.
		 */
		public String getUpnsSendId(){
			if(!TextUtils.isEmpty(upnsSendId)){
				return upnsSendId;
			}
			return "";
		}

		public int getSolutionCode() {
			return solutionCode;
		}

		public String getVendorName() {
			return "amba";
		}


	}

	public static class AppInfo {

		/**
		 * Width and height ratio of the live video area.
		 */
		public static int[] getAspectSize() {
			return new int[]{16, 9};
		}

		/**
		 * Preview surfaces needed push buffers before Honeycomb; later systems set them up alone.
		 */
		public static boolean usePushBuffers() {
			return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB;
		}
	}

}
