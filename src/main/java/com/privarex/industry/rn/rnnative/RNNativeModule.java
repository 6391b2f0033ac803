/*
 * Exposes native services to React Native JavaScript as promise-based methods. These cover sharing
 * links or images through ShareChannel, reading and writing environment flags and local key-value
 * data, and signing, encrypting or decrypting strings through ApiSecurity or a fixed-key signer.
 * They also turn images into Base64, optionally cropped to a detected face. Every method except
 * exitApp settles its Promise, usually with a "1"/"0" string, a JSON string or a plain value, and
 * rejects with ERROR_CODE. The product secret is read once in the constructor and shared by the
 * signature methods, while network image loads are handed to a TaskRunner task's doInIOThread.
 */
package com.privarex.industry.rn.rnnative;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import com.arcsoft.share.ShareChannel;
import com.privarex.common.stack.ActivityStack;
import com.privarex.common.task.BaseTask;
import com.privarex.common.task.TaskRunner;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.auth.signing.HmacSignerProvider;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.image2.ImageUtils;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.data.prefs.LocalDataStore;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.live.MediaPathUtils;
import com.privarex.industry.util.BitmapUtils;
import com.privarex.industry.util2.AppUtils;
import com.privarex.industry.util2.FaceDetector;
import com.privarex.industry.util2.ScreenUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.util.FlowUtils;
import app.cloud.manager.CloudManager;
import app.cloud.request.ApiSecurity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class RNNativeModule extends ReactContextBaseJavaModule {
    /**
     * Error code passed to every promise.reject call in this module.
     */
    private static final String ERROR_CODE = "-1";

    private final ReactApplicationContext mReactContext;
    /**
     * Read once at construction; signature, signatureWithMD5, signatureWithMD5V1 and
     * signatureWithRSA all use this cached value.
     */
    private final String mProductSecret;


    public RNNativeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
        mProductSecret = CloudConfig.getProductSecret();
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return "RNNativeModule";
    }


    /**
     * ============================private============================
     */
    private void handlerShareMessage(String message, final Promise promise, String type) {
        // Shared by shareImageToWxFriend ("image") and shareUrlToWxFriend ("link"), and any type
        // other than "link" takes the image branch. Exceptions from parsing or missing bean fields
        // propagate to those callers' catch blocks.
        final boolean isShareLink = "link".equals(type);
        final CLXRNBusinessBean bean =  GsonUtils2.fromJson(message, CLXRNBusinessBean.class);
        Activity context = mReactContext.getCurrentActivity();
        if (context == null) {
            promise.resolve("0");
            promise.reject(ERROR_CODE, "context is null");
            return;

        }
        final ShareChannel.Platform platform;
        // Only a bean type of exactly "timeline" targets WeiXin_Timeline, and every other value,
        // including null, shares to WeiXin.
        if ("timeline".equals(bean.getType())) {
            platform = ShareChannel.Platform.WeiXin_Timeline;
        } else {
            platform = ShareChannel.Platform.WeiXin;
        }


        if (isShareLink) {
            String title = bean.getTitle();
            String des = bean.getDescription();
            String url = bean.getWebpageUrl();
            final Bitmap thumb;

            // A non-empty thumbImage is looked up by name as a drawable resource via
            // AppUtils.getResourceId. An empty one falls back to R.drawable.share_logo.
            if (bean.getThumbImage().isEmpty()) {
                thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
            } else {
                thumb = BitmapFactory.decodeResource(context.getResources(), AppUtils.getResourceId(mReactContext, bean.getThumbImage(), "drawable"));
            }
            ShareChannel.getInstance(context).shareLink(title, des, thumb, url, null, platform);
            promise.resolve("1");
        } else {
            String path = bean.getPath().replace("file://", "");
            if (new File(path).exists()) {
                Bitmap bitmap = BitmapUtils.decodeFileFull(path);
                ShareChannel.getInstance(context).shareImage(bitmap, platform);
                promise.resolve("1");
            } else {
                promise.resolve("0");
                promise.reject(ERROR_CODE, "path is not exists");
            }
        }
    }

    /**
     * ============================public============================
     */

    @ReactMethod
    public void commonParams(final Promise promise) {
        // Builds one JSON string of shared request data for the JS side. An exception from any
        // getter rejects the whole call rather than omitting that field.
        try {
            // json返回的公共数据
            final JSONObject jsonObject = new JSONObject();

            // The environment label combines two flags: a stored true gives "stg" and false gives
            // "pro", and AppConfig.isTestEnv appends "Int", so true plus test gives "stgInt".
            String isStgEnv = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo")
                    .getBoolean("Environment", false) ? "stg" : "pro";
            if (AppConfig.isTestEnv) {
                isStgEnv = isStgEnv + "Int";
            }

            // flowInfo
            jsonObject.put("flowInfo", FlowUtils.buildFlowInfo(IPCamApplication.getAppContext()));
            // userAgent
            jsonObject.put("userAgent", FlowUtils.userAgent);
            // productKey
            jsonObject.put("productKey", CloudConfig.getProductKey());
            // productSecret
            jsonObject.put("productSecret",  CloudConfig.getProductSecret());
            // requestId
            jsonObject.put("requestId",  ProtoLogManager.generateRequestId());
            // accountInfo
            jsonObject.put("accountInfo",  GsonUtils2.toJson(CloudManager.getInstance().getAccountInfo()));
            // environment
            jsonObject.put("environment",  isStgEnv);


            // privList
            jsonObject.put("privList",  GsonUtils2.toJson(VirtualUserManager.getInstance().getPrivList()));
            // smbDomain
            jsonObject.put("smbDomain",  DnsHelper.getUpgradeUrl());
            // retailDomain
            jsonObject.put("retailDomain",  DnsHelper.getCloudUrl());
            // biDomain
            jsonObject.put("biDomain",  DnsHelper.getTurnUrl());
            // fmsDomain
            jsonObject.put("fmsDomain",  DnsHelper.getMediaUrl());
            // vmsclientDomain
            jsonObject.put("vmsclientDomain",  DnsHelper.getStoreUrl());
            // token
            jsonObject.put("token",  VirtualUserManager.getInstance().getRealUserToken());
            // virToken
            jsonObject.put("virToken",  VirtualUserManager.getInstance().getToken());
            // The result is a JSON string whose accountInfo and privList values are themselves
            // JSON strings, so JavaScript must parse those fields a second time.
            promise.resolve(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }

    @ReactMethod
    public void encryptWithDES(String message, final Promise promise) {
        try {
            // Uses the fixed key string given here, not mProductSecret.
            String encryptWithDES = ApiSecurity.getInstance().encryptWithKey("YOUR_DES_KEY", message);
            promise.resolve(encryptWithDES);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }

    @ReactMethod
    public void exitApp() {
        // Exits through ActivityStack with status 0, and no promise is taken, so JavaScript gets
        // no reply.
        ActivityStack.getInstance().exit(0);
    }


    @ReactMethod
    public void getDataFromLocal(String key, final Promise promise) {
        // Calls the single-argument getValue, so the result for a missing key is whatever
        // LocalDataStore returns without a default.
        promise.resolve(LocalDataStore.getInstance().getValue(key));
    }

    @ReactMethod
    public void getEnvValue(String key, final Promise promise) {
        // "pro" is returned for any key other than the three handled below.
        String value = "pro";
        if ("env_bi".equals(key)) {
            value = LocalDataStore.getInstance().getValue(key, "pro");
        } else if ("env_app".equals(key)) {
            boolean isStgEnv = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo")
                    .getBoolean("Environment", false);
            if (isStgEnv) {
                value = "stg";
            }
        } else if ("env_dns".equals(key)) {
            // The preference key includes a trailing space and must match setEnvValue exactly; the
            // default when unset is "".
            value = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo")
                    .getString("Environment_privatization_name ", "");
        }
        promise.resolve(value);
    }

    @ReactMethod
    public void getPhoneInfo(final Promise promise) {
        try {
            // Needs a current activity with a window, otherwise the call rejects without measuring
            // anything.
            if (getCurrentActivity() != null && getCurrentActivity().getWindow() != null) {
                boolean hasNavigationBar = ScreenUtils.isNavigationBarConfigured(getCurrentActivity());
                boolean hasNotch = ScreenUtils.hasNotch(getCurrentActivity());
                boolean hasShowNav = ScreenUtils.hasWindowInsets(getCurrentActivity(), getCurrentActivity().getWindow());
                // Stays 0 when the window service is unavailable, so JavaScript then sees a nav
                // height of 0.
                int hasNavigationBarThickness = 0;
                WindowManager mWm = (WindowManager) getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
                if (mWm != null) {
                    hasNavigationBarThickness = ScreenUtils.getNavigationBarThickness(mWm);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("hasNotch", hasNotch);
                jsonObject.put("hasNav", hasNavigationBar);
                jsonObject.put("hasShowNav", hasShowNav);
                jsonObject.put("hasNavSoftHeight", hasNavigationBarThickness);
                promise.resolve(jsonObject.toString());
            } else {
                promise.reject(ERROR_CODE, "hasShowNav has exception");
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }

    @ReactMethod
    public void hmacSHA256(String message, final Promise promise) {
        try {
            // Signs with the fixed key string given here through the signer from
            // HmacSignerProvider.
            String hmacSHA256 =  new HmacSignerProvider().getSigner().sign(message, "YOUR_HMAC_KEY");
            promise.resolve(hmacSHA256);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }

    @ReactMethod
    public void imgPath2Base64(String imgPath, String imgPath2, final Promise promise) {
        try {
            // Scales the decoded bitmap with compressToSize (200), then encodes it at quality 100;
            // an empty Base64 result rejects.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            bitmap = ImageUtils.compressToSize(bitmap, 200);
            String base64 =  ImageUtils.bitmapToBase64(bitmap, 100);
            if (!TextUtils.isEmpty(base64)) {
                promise.resolve(base64);
            } else {
                promise.reject(ERROR_CODE, "bitmapToBase64 or decodeFile has exception");
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }

    @ReactMethod
    public void imgPathInterceptFace(String path, final Promise promise) {
        try {
            if (path.contains("http")) {
                final Target target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // 图片解析的时候判断长宽是否过长 同时也是压缩的经验值处理
                                double scaleMinW = 1000;
                                double scaleMinH = 500;
                                // Bounds the image by 1000 by 500 before compressing with 200,
                                // keeping face detection on a reduced bitmap.
                                bitmap = ImageUtils.decodeScaledBitmap(bitmap, scaleMinW, scaleMinH);
                                bitmap = ImageUtils.compressToSize(bitmap, 200);

                                // 查找人脸
                                bitmap = FaceDetector.getInstance((ContextWrapper) IPCamApplication.getAppContext()).detectFace(bitmap);
                                if (bitmap == null) {
                                    promise.resolve("");
                                } else {
                                    String base64 =  ImageUtils.bitmapToBase64(bitmap, 100);
                                    if (!TextUtils.isEmpty(base64)) {
                                        promise.resolve(base64);
                                    } else {
                                        promise.reject(ERROR_CODE, "imgPathInterceptFace http base64 is empty has exception");
                                    }
                                }
                            }


                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                promise.reject(ERROR_CODE, "imgPathInterceptFace http has exception");
                            }
                        };
                // Picasso's synchronous get() must not run on the main thread, so the load happens
                // in doInIOThread. The Target callbacks are invoked directly there, so scaling,
                // detection and encoding also run on that thread.
                TaskRunner.runTask(new BaseTask<Bitmap>(null) {
                    @Override public void doInIOThread() {
                        super.doInIOThread();
                        Bitmap loaded;
                        try {
                            loaded = Picasso.get().load(path).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                            target.onBitmapFailed(e, null);
                            return;
                        }
                        // The LoadedFrom value is passed only to satisfy the Target signature;
                        // onBitmapLoaded does not read it.
                        target.onBitmapLoaded(loaded, Picasso.LoadedFrom.NETWORK);
                    }

                    // Nothing remains for the UI step because the promise is already settled
                    // inside doInIOThread.
                    @Override
                    public void doInUIThread() {
                        super.doInUIThread();
                    }
                });
            } else {
                // 图片解析的时候判断长宽是否过长 同时也是压缩的经验值处理
                int scaleMinW = 1000;
                int scaleMinH = 500;
                Bitmap bitmap = ImageUtils.decodeScaledFile(path, scaleMinW, scaleMinH);
                // Local files are also rotated by their EXIF orientation before detection, a step
                // the http branch does not take.
                bitmap = ImageUtils.compressToSize(bitmap, 200);
                // 人脸识别进行对应的旋转角度，
                bitmap = ImageUtils.rotateBitmap(ImageUtils.readExifRotation(path), bitmap);

                // 查找人脸
                bitmap = FaceDetector.getInstance((ContextWrapper) IPCamApplication.getAppContext()).detectFace(bitmap);
                // As in the remote branch, no detected face resolves an empty string.
                if (bitmap == null) {
                    promise.resolve("");
                } else {
                    String base64 =  ImageUtils.bitmapToBase64(bitmap, 100);
                    if (!TextUtils.isEmpty(base64)) {
                        promise.resolve(base64);
                    } else {
                        promise.reject(ERROR_CODE, "imgPathInterceptFace path  base64 is empty has exception");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }

    @ReactMethod
    public void imgUrl2Base64(String url, final Promise promise) {

        // doInIOThread stores the loaded bitmap, or null on IOException, with setT, and
        // doInUIThread reads it back with getT to either reject or compress and encode.
        TaskRunner.runTask(new BaseTask<Bitmap>(null) {
            @Override public void doInIOThread() {
                super.doInIOThread();
                try {
                    setT(Picasso.get().load(url).get());
                } catch (IOException e) {
                    e.printStackTrace();
                    setT(null);
                }
            }

            @Override
            public void doInUIThread() {
                super.doInUIThread();

                // A null bitmap here means the Picasso load failed.
                if (getT() == null) {
                    promise.reject(ERROR_CODE, "onBitmapFailed has exception");
                }else {
                    Bitmap bitmap =  ImageUtils.compressToSize(getT(), 200);
                    String base64 =  ImageUtils.bitmapToBase64(bitmap, 100);
                    if (!TextUtils.isEmpty(base64)) {
                        promise.resolve(base64);
                    } else {
                        promise.reject(ERROR_CODE, "bitmapToBase64 has exception");
                    }
                }
            }
        });
    }

    @ReactMethod
    public void isWXAppInstalled(final Promise promise) {
        try {
            Activity context = mReactContext.getCurrentActivity();
            if (context == null) {
                promise.reject(ERROR_CODE, "context is null");
                return;
            }
            boolean isWxInstalled = ShareChannel.getInstance(context).isInstalled(ShareChannel.Platform.WeiXin);
            // Resolves the strings "1"/"0", not a boolean.
            promise.resolve(isWxInstalled ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }


    @ReactMethod
    public void saveDataToLocal(String key, String message, final Promise promise) {
        // Resolves the boolean from setValue directly, unlike the "1"/"0" strings used by other
        // methods.
        boolean isSuccess = LocalDataStore.getInstance().setValue(key, message);
        promise.resolve(isSuccess);
    }

    @ReactMethod
    public void saveImageToLocal(String message, final Promise promise) {
        BufferedOutputStream output = null;
        try {
            CLXRNBusinessBean bean = GsonUtils2.fromJson(message, CLXRNBusinessBean.class);
            String path = bean.getPath().replace("file://", "");
            Bitmap bitmap = BitmapUtils.decodeFileFull(path);
            // The destination comes from MediaPathUtils.getRecordSavePath and is written as PNG;
            // the quality value 100 does not change lossless PNG output.
            String filePath = MediaPathUtils.getRecordSavePath(mReactContext);
            File file = new File(filePath);
            output = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
            output.close();
            // 拉取刷新通知系统图库更新插入操作
            Uri uri = Uri.fromFile(new File(filePath));
            // Broadcasts a media scan of the new file so the system gallery indexes it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            mReactContext.sendBroadcast(intent);
            promise.resolve("1");
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve("0");
            promise.reject(ERROR_CODE, e.getMessage());
        } finally {
            // Closes the stream again in case an exception was thrown between opening and the
            // explicit close above.
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    promise.resolve("0");
                    promise.reject(ERROR_CODE, e.getMessage());
                }
            }
        }
    }


    @ReactMethod
    public void setEnvValue(String key, String value, final Promise promise) {
        // Unrecognised keys change nothing, and the promise is resolved with null in every case.
        if ("env_bi".equals(key)) {
            LocalDataStore.getInstance().setValue(key, value);
        } else if ("env_app".equals(key)) {
            // Only the exact string "stg" stores true, so "pro", "STG" or null all store false.
            boolean isStgEnv = "stg".equals(value);
            PreferenceStore mPrefs = PreferenceStore.getInstance(
                    IPCamApplication.getAppContext(), "GeneralInfo");
            mPrefs.putBoolean("Environment", isStgEnv);
            mPrefs.apply();
        } else if ("env_dns".equals(key)) {
            PreferenceStore mPrefs = PreferenceStore.getInstance(
                    IPCamApplication.getAppContext(), "GeneralInfo");
            mPrefs.putString("Environment_privatization_name ", value);
            mPrefs.apply();
            // After the private DNS name changes, the SDK is reinitialised so the new name takes
            // effect.
            SdkHelper.initSdkAndUpdate(true);
        }
        promise.resolve(null);
    }

    @ReactMethod
    public void shareImageToWxFriend(String message, final Promise promise) {
        try {
            // The type "image" selects the file-sharing branch of handlerShareMessage.
            handlerShareMessage(message, promise, "image");
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve("0");
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }


    @ReactMethod
    public void shareUrlToWxFriend(String message, final Promise promise) {
        try {
            // The type "link" selects the webpage branch with title, description, thumbnail and
            // URL.
            handlerShareMessage(message, promise, "link");
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve("0");
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }


    @ReactMethod
    public void signature(String message, final Promise promise) {
        try {
            // Decrypts the message with the cached product secret, the same call
            // signatureWithMD5V1 makes.
            String decryptJSON = ApiSecurity.getInstance().decryptWithSecret(mProductSecret, message);
            promise.resolve(decryptJSON);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }

    @ReactMethod
    public void signatureWithMD5(String message, final Promise promise) {
        try {
            // Signs the message with the cached product secret via signWithSecret.
            String finalStr = ApiSecurity.getInstance().signWithSecret(mProductSecret, message);
            promise.resolve(finalStr);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }


    @ReactMethod
    public void signatureWithMD5V1(String message, final Promise promise) {
        try {
            String parameters = ApiSecurity.getInstance().decryptWithSecret(mProductSecret, message);
            promise.resolve(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }


    @ReactMethod
    public void signatureWithRSA(String message, final Promise promise) {
        try {
            // Resolves whatever string verifyWithSecret returns for the message and the cached
            // product secret.
            String finalStr = ApiSecurity.getInstance().verifyWithSecret(mProductSecret, message);
            promise.resolve(finalStr);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }


    @ReactMethod
    public void signatureWithTime(String message, String string, final Promise promise) {
        try {
            // The first argument is passed as the secret and the second as the payload;
            // mProductSecret is not used here.
            String parameters = ApiSecurity.getInstance().decryptWithSecret(message, string);
            promise.resolve(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_CODE, e.getMessage());
        }
    }

}
