/*
 * Bridges React Native pages to native Android features: each public method takes a HybridMessage,
 * decodes its subData into shared fields, calls a native service, screen or event, and answers the
 * page. Most handlers first run handlerCommMsg, which stores the message, its bridgeMsgKey and a
 * CLXRNBusinessBean parsed from bridgeMsgValue. sendApiResult then wraps a payload with that key
 * as "activity" and pushes it through the stored message's lanreNixCallBack. Requests go out
 * through SmbRequestManager, PrivarexApiClient, RoleRepository (RxJava) and ApiManagerImpl, and
 * their callbacks read the shared fields when they fire, not when the request was sent. Screens
 * open through Intents on the application context, ARouter or Navigator, while results for native
 * screens, including live material uploads and thumbnails, are posted as EventBus
 * DataChangedEvents instead of direct replies.
 */
package com.privarex.industry.rn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.arcsoft.privarex.PrivarexApiClient;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.privarex.common.bean.BridgeMessage;
import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraCache;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.manager.sdkmanager.bean.CommonStringDataResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetLiveFileUploadUrl;
import com.privarex.industry.http.KickHelper;
import com.privarex.industry.image2.ImageUtils;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.remote.RoleRepository;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.module.upns.NotifyInterceptor;
import com.privarex.industry.module.upns.WebSocketReceiver;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.live2.VideoTourActivity;
import com.privarex.industry.ui.liveCustom.LiveCustomActivity;
import com.privarex.industry.ui.liveCustom.LiveCustomPreviewActivity;
import com.privarex.industry.ui.meassagedetail.MessageDetailActivity;
import com.privarex.industry.ui.organization.v2.OrganizationTreeActivity;
import com.privarex.industry.ui.organization.v2.StoreListSingleton;
import com.privarex.industry.ui.store.CityStoreActivity;
import com.privarex.industry.ui.tools.ScalePhotoActivity;
import com.privarex.industry.util2.BitmapUtils;
import com.privarex.industry.util2.FileUtil;
import com.privarex.industry.util2.LocalMusicUtil;
import com.privarex.industry.util2.LocationUtils;
import com.privarex.industry.util2.NetFileTransfer;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.NotificationPermissionUtil;
import com.v2.clhttpclient.api.model.AddGBEntryIdResult;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.BatchCreateUserResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.GetGbAddDeviceIdResult;
import com.v2.clhttpclient.api.model.GetUserListResult;
import com.v2.clhttpclient.api.model.IndustryCommResult;
import com.v2.clhttpclient.api.model.NotifyListResponse;
import com.v2.clhttpclient.api.model.RegionInfo;
import com.v2.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.api.model.TimelineRegionResult;
import com.v2.clsdk.model.CameraInfo;

import app.cloud.manager.CloudManager;
import app.cloud.manager.PrivilegeManager;
import app.callback.ResponseCallback;
import app.cloud.api2.CloudApi;
import app.relay.MessageManager;

import lanrenix.HybridMessage;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里处理Native和RN接口交互与数据处理。
 * All business logic operation is completed here (Native and RN communication and logical operations between)
 */
public class CLXRNBusinessManager implements IRNBusiness {
    /**
     * Log tag, used only by the debug line in reloadOzList.
     */
    private String TAG = CLXRNBusinessManager.class.getSimpleName();
    /**
     * Payload of the bridge message handled most recently; handlerCommMsg and editLiveEffect
     * replace it on each message, and asynchronous callbacks read it later, so a callback sees
     * whatever the latest message left here. Starts as an empty bean so getters work before any
     * message arrives.
     */
    private CLXRNBusinessBean clxrnBusinessBean = new CLXRNBusinessBean();
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static CLXRNBusinessManager cLXRNBusinessManager;
    /**
     * The message whose lanreNixCallBack receives every sendApiResult reply. Each handler that
     * parses a message overwrites it, so replies, including those from callbacks of earlier
     * requests, go to the most recent message.
     */
    private HybridMessage mLanreNixBridgeProtocolDataMode;
    /**
     * Application context used for every startActivity here; because it is not an Activity
     * context, each Intent built in this class sets FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContent = IPCamApplication.getAppContext();
    /**
     * Name of the RN receiver; sendApiResult puts it under "activity" so the page can route the
     * reply. Empty until the first message is parsed.
     */
    private String bridgeMsgKey = "";
    /**
     * Raw JSON text of bridgeMsgValue from the last parsed message; empty means the page sent no
     * parameters. previewLive and upLoadFileData read it directly instead of through the bean, and
     * BridgeMessage events echo it back unchanged.
     */
    private String bridgeMsgValue = "";

    /**
     * Creates the instance on the first call and returns that same object afterwards, so all
     * handler state lives in one place.
     */
    public static CLXRNBusinessManager getInstance() {
        if (cLXRNBusinessManager == null) {
            cLXRNBusinessManager = new CLXRNBusinessManager();
        }
        return cLXRNBusinessManager;
    }

    /**
     * Common first step of most handlers: records the message for replies, reads bridgeMsgKey and
     * bridgeMsgValue from its subData JSON and rebuilds clxrnBusinessBean. An empty value yields a
     * fresh empty bean, so fields from an earlier message do not carry over. If subData is not
     * valid JSON, the exception is logged; the message reference is already updated, but the key,
     * value and bean from the previous message stay.
     */
    private void handlerCommMsg(final HybridMessage lanreNixBridgeProtocolDataModel) {
        try {
            mLanreNixBridgeProtocolDataMode = lanreNixBridgeProtocolDataModel;
            JSONObject subDataObject = new JSONObject(lanreNixBridgeProtocolDataModel.subData);
            bridgeMsgKey = subDataObject.optString("bridgeMsgKey");
            bridgeMsgValue = subDataObject.optString("bridgeMsgValue");
            if (TextUtils.isEmpty(bridgeMsgValue)) {
                clxrnBusinessBean = new CLXRNBusinessBean();
            } else {
                clxrnBusinessBean = GsonUtils2.fromJson(bridgeMsgValue, CLXRNBusinessBean.class);
            }
        } catch (JSONException e) {
            Logger.error("handlerCommMsg has JSONException");
            e.printStackTrace();
        }
    }

    /**
     * Reply form without a status code. The envelope is
     * {"action":"message","data":{"activity":<bridgeMsgKey>,"data":<m>}}, delivered through the
     * stored message's callback. Callers that need a status use the two-argument overload.
     */
    private void sendApiResult(final String m) {
        try {
            JSONObject result = new JSONObject();
            result.put("activity", bridgeMsgKey); //设置回调类名
            result.put("data", m); //设置回调消息
            JSONObject messageInfo = new JSONObject();
            messageInfo.put("action", "message");
            messageInfo.put("data", result);

            mLanreNixBridgeProtocolDataMode.lanreNixCallBack.onCallBack(messageInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取本地音乐
    public void getLocaleMusicList(final HybridMessage lanreNixBridgeProtocolDataModel) {
        // Reads only the key from subData, leaving clxrnBusinessBean as it was, and replies with
        // the device's local music list as JSON and code "0".
        try {
            mLanreNixBridgeProtocolDataMode = lanreNixBridgeProtocolDataModel;
            JSONObject subDataObject = new JSONObject(lanreNixBridgeProtocolDataModel.subData);
            bridgeMsgKey = subDataObject.optString("bridgeMsgKey");

            sendApiResult(GsonUtils2.toJson(LocalMusicUtil.getLocalMusicList(mContent)), "0");
        } catch (JSONException e) {
            Logger.error("handlerCommMsg has JSONException");
            e.printStackTrace();
        }
    }

    //appLogOut
    @Override
    public void appLogOut(final HybridMessage lanreNixBridgeProtocolDataModel) {
        // Posts event code 57 without parsing the message, so the bridge fields still belong to
        // the previous message. getUserList and queryRoleList post the same code when their
        // response carries a kick code.
        EventBus.getDefault().post(new DataChangedEvent(57));
    }

    //获取消息推送时间段
    @Override
    public void getMessageOpenTimeSection(final HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Reads the notification settings list and copies three named entries into the shared
        // bean, ignoring any other names. A reply is sent only when the response is non-null, has
        // code 0 and carries data; otherwise the page gets no answer.
        PrivarexApiClient.getInstance().getNotifyList(new ResponseCallback<NotifyListResponse>() {
            @Override
            public void onResponse(NotifyListResponse response) {
                if (response != null && response.getCode() == 0 && response.getData() != null) {
                    List<NotifyListResponse.DateBean> data = response.getData();
                    for (int i = 0; i < data.size(); i++) {
                        if ("deduplicationTime".equals(data.get(i).getName())) {
                            clxrnBusinessBean.setDeduplicationTime(String.valueOf(data.get(i).getValue()));
                            // The deduplicationTime entry also updates NotifyInterceptor at once,
                            // so native filtering matches the value the page is about to display.
                            NotifyInterceptor.setInterceptMinutesFromString(data.get(i).getValue());
                        } else if ("messageStartTime".equals(data.get(i).getName())) {
                            clxrnBusinessBean.setOpenTime(String.valueOf(data.get(i).getValue()));
                        } else if ("messageEndTime".equals(data.get(i).getName())) {
                            clxrnBusinessBean.setCloseTime(String.valueOf(data.get(i).getValue()));
                        }
                    }
                    // The whole bean is serialized, so any fields parsed from the request stay
                    // alongside the three values set above.
                    sendApiResult(GsonUtils2.toJson(clxrnBusinessBean));
                }
            }
        });
    }

    //修改消息推送时间段
    @Override
    public void updateMessageOpenTimeSection(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // The "PushInfo" store caches the times the server accepted, under the keys written in the
        // callbacks below.
        final PreferenceStore preference = PreferenceStore.getInstance(mContent, "PushInfo");
        // Two independent requests, one per bound name. They can finish in either order, and one
        // can succeed while the other fails, in which case only the accepted time is cached.
        // Neither path sends a reply to the page.
        PrivarexApiClient.getInstance().bindShopUser("messageStartTime", clxrnBusinessBean.getOpenTime(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                if (baseResponse != null && baseResponse.getCode() == 0) {
                    // Written only when the server returns code 0; commit stores the single key at
                    // once.
                    preference.putString(".push_open_time", clxrnBusinessBean.getOpenTime());
                    preference.commit();
                }
            }
        });
        PrivarexApiClient.getInstance().bindShopUser("messageEndTime", clxrnBusinessBean.getCloseTime(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                if (baseResponse != null && baseResponse.getCode() == 0) {
                    preference.putString(".push_close_time", clxrnBusinessBean.getCloseTime());
                    preference.commit();
                }
            }
        });
    }

    //修改消息去重时间
    @Override
    public void updateDeduplicationTime(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        try {
            // Parsing first makes a missing or non-numeric value, for example "abc" or null, throw
            // NumberFormatException, which is caught below so nothing is sent. Parsing also
            // normalizes the text: "015" is sent as "15".
            final long duplicateTime = Long.parseLong(clxrnBusinessBean.getDeduplicationTime());
            PrivarexApiClient.getInstance().bindShopUser("deduplicationTime", String.valueOf(duplicateTime), new ResponseCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    // The local interceptor is updated for any non-null response, whatever its
                    // code, and no reply goes to the page.
                    if (baseResponse != null) {
                        NotifyInterceptor.setInterceptMinutesFromString(String.valueOf(duplicateTime));
                    }
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //跳转门店设备播放页
    @Override
    public void goToStoreDevicePage(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Opens the store device player with the store and device ids from the request;
        // "is_from_rn" marks the launch as coming through this bridge.
        Intent intent = new Intent(mContent, DHRefactorPlayerActivity.class);
        // Android requires this flag when an Activity is started from a non-Activity context such
        // as the application context held in mContent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_from_rn", true);
        intent.putExtra(".store_id", clxrnBusinessBean.getStoreId());
        intent.putExtra(".DeviceId", clxrnBusinessBean.getDeviceId());
        mContent.startActivity(intent);
    }

    //跳转到直播播放页
    @Override
    public void jumpPlayer(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        Bundle bundle = new Bundle();
        // The bundle carries only the device id under ".src"; the full device objects are put into
        // CameraCache in the callback before navigation starts.
        bundle.putString(".src", clxrnBusinessBean.getDeviceId());
        List<String> list = new ArrayList<>();
        list.add(clxrnBusinessBean.getDeviceId());
        // Fetches just the requested device. When the result or its list is null, nothing opens
        // and no reply is sent.
        SmbRequestManager.getInstance().getDeviceList(list, new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                SMBGetDeviceListResult result = (SMBGetDeviceListResult) response;
                if (result != null && result.getDevicelist() != null) {
                    List<CameraDevice> list = new ArrayList<>();
                    for (SMBGetDeviceListResult.SMBEsdDeviceInfo info : result.getDevicelist()) {
                        CameraDevice cameraInfo = CameraDevice.fromSmbDeviceInfo(info);
                        // Every returned device gets the channel number from the request, read
                        // from the shared bean at the time the callback runs.
                        cameraInfo.setChannelNo(clxrnBusinessBean.getChannelNo());
                        list.add(cameraInfo);
                    }
                    CameraCache.getInstance().addCameras(list);
                    // Navigation, with the player fade animations, happens only after the cache
                    // update above.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/live/PlayerPlayActivity").with(bundle)
                            .withTransition(R.anim.player_fade_in, R.anim.player_fade_out).navigation();
                }
            }
        });
    }

    //通知播放页截图
    @Override
    public void jumpPlayerScreenShot(HybridMessage lanreNixBridgeProtocolDataModel) {
        // Parses the message so any later reply carries its key, then posts event 67; nothing is
        // returned to the page here.
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        EventBus.getDefault().post(new DataChangedEvent(67));
    }

    //获取通讯录列表
    @Override
    public void getAddressBookList(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // postSticky keeps the event in EventBus, so a subscriber that registers after this call
        // still receives code 53.
        EventBus.getDefault().postSticky(new DataChangedEvent(53));
    }

    //查询用户列表
    @Override
    public void getUserList(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Pages with pageNum and pageSize from the request. A kick code in the response also posts
        // event 57, but the response is still forwarded to the page.
        SmbRequestManager.getInstance().getUserList(clxrnBusinessBean.getPageNum(), clxrnBusinessBean.getPageSize(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (response != null && KickHelper.isKickCode(((GetUserListResult) response).getCode())) {
                    EventBus.getDefault().post(new DataChangedEvent(57));
                }
                sendApiResult(GsonUtils2.toJson((GetUserListResult) response));
            }
        });
    }

    //删除用户
    @Override
    public void deleteUser(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Passes the user id to SmbRequestManager.queryUser and returns its IndustryCommResult
        // unchanged as JSON.
        SmbRequestManager.getInstance().queryUser(clxrnBusinessBean.getUserId(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                sendApiResult(GsonUtils2.toJson((IndustryCommResult) response));
            }
        });
    }

    //添加角色和修改角色信息
    @Override
    public void addOrUpdateRole(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // An empty string fills the third argument. The request runs on a new thread, and the
        // response is serialized and sent on the main thread.
        RoleRepository.getInstance().observeUpdateRole(clxrnBusinessBean.getRoleId(), clxrnBusinessBean.getRoleName(), "", clxrnBusinessBean.getPrivList()).
                subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            sendApiResult(GsonUtils2.toJson(response));
        });
    }

    //删除角色
    @Override
    public void deleteRole(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Same threading as addOrUpdateRole: the work runs on a new thread and the reply is built
        // on the main thread.
        RoleRepository.getInstance().observeDeleteRole(clxrnBusinessBean.getRoleId()).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            sendApiResult(GsonUtils2.toJson(response));
        });
    }

    //查询角色列表
    public void queryRoleList(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Besides forwarding the list, a kick code in the response posts event 57, as in
        // getUserList.
        RoleRepository.getInstance().observeRoleList().subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response != null && KickHelper.isKickCode(response.getCode())) {
                EventBus.getDefault().post(new DataChangedEvent(57));
            }
            sendApiResult(GsonUtils2.toJson(response));
        });
    }

    //Role详情
    @Override
    public void queryRoleDetail(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Looks up one role by roleId and forwards the response as JSON from the main thread.
        RoleRepository.getInstance().observeRoleInfo(clxrnBusinessBean.getRoleId()).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(response -> {
                    sendApiResult(GsonUtils2.toJson(response));
                });
    }

    //查询职权表列表
    public void queryPriveList(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Takes no parameters from the bean; the privilege list is forwarded as JSON.
        RoleRepository.getInstance().observeRolePrivList().subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            sendApiResult(GsonUtils2.toJson(response));
        });
    }

    //查询登录账号是否存在
    @Override
    public void checkUserIsExit(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Looks up the login name from the request's user field and returns the IndustryCommResult
        // as JSON.
        SmbRequestManager.getInstance().queryAccount(clxrnBusinessBean.getUser(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                IndustryCommResult result = (IndustryCommResult) response;
                sendApiResult(GsonUtils2.toJson(result));
            }
        });
    }

    //查询verify code
    @Override
    public void checkVerifyCode(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Both code and username are trimmed, so the request must contain them. "3" is passed
        // as-is, the same value sendVerifyCode uses.
        SmbRequestManager.getInstance().checkVerifyCode(clxrnBusinessBean.getCode().trim(), clxrnBusinessBean.getUsername().trim(), "3", new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                SMBCheckVerifyCodeResult result = (SMBCheckVerifyCodeResult) response;
                sendApiResult(GsonUtils2.toJson(result));
            }
        });
    }

    //发送验证码
    @Override
    public void sendVerifyCode(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Requests a verification code for the username with the same "3" argument checkVerifyCode
        // uses, and forwards the IndustryCommResult.
        SmbRequestManager.getInstance().sendVerifyCode(clxrnBusinessBean.getUsername(), "3", new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                IndustryCommResult result = (IndustryCommResult) response;
                sendApiResult(GsonUtils2.toJson(result));
            }
        });
    }

    //注册用户
    @Override
    public void registerUser(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        try {
            JSONObject fileObject = new JSONObject();
            fileObject.put("fileName", clxrnBusinessBean.getFileName());
            fileObject.put("data", clxrnBusinessBean.getFileData());
            // Account creation goes ahead only when a file exists at filePath, and that File is
            // sent with the account fields. Otherwise the page gets empty data with code "-1" and
            // no request is made.
            File file = new File(clxrnBusinessBean.getFilePath());
            if (file.exists()) {
                SmbRequestManager.getInstance().createUser(clxrnBusinessBean.getUsername(), clxrnBusinessBean.getName(), clxrnBusinessBean.getEmail(),
                        clxrnBusinessBean.getPassword(), clxrnBusinessBean.getStoreName(), clxrnBusinessBean.getLocale(), clxrnBusinessBean.getLanguage(),
                        clxrnBusinessBean.getTelephone(), clxrnBusinessBean.getAreaCode(), null, file, new SmbRequestManager.ResponseCallback() {
                            @Override
                            public void onResponse(Object response) {
                                IndustryCommResult result = (IndustryCommResult) response;
                                sendApiResult(GsonUtils2.toJson(result));
                            }
                        });
            } else {
                sendApiResult("", "-1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("registerUser file has JSONException or NullPointerException");
        }
    }

    @Override
    public void createOrEditUser(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // isEdit and userId lead the arguments. When AppConfig.isDomestic is set, the telephone
        // fills the eighth argument; otherwise the email does. The email is also passed on its own
        // right after it.
        SmbRequestManager.getInstance().saveUser(clxrnBusinessBean.isEdit(), clxrnBusinessBean.getUserId(), clxrnBusinessBean.getPassword(), clxrnBusinessBean.getStoreId(),
                clxrnBusinessBean.getRoleId(), clxrnBusinessBean.getTelephone(), clxrnBusinessBean.getName(), AppConfig.isDomestic ? clxrnBusinessBean.getTelephone() : clxrnBusinessBean.getEmail(),
                clxrnBusinessBean.getEmail(), clxrnBusinessBean.getAreaCode(), clxrnBusinessBean.getLocale(), new SmbRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        sendApiResult(GsonUtils2.toJson((IndustryCommResult) response));
                    }
                });
    }

    @Override
    public void batchCreateUser(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Sends the whole userList with one store, role, locale and password, and forwards the
        // BatchCreateUserResult.
        SmbRequestManager.getInstance().batchCreateUsers(clxrnBusinessBean.getStoreId(), clxrnBusinessBean.getRoleId(), clxrnBusinessBean.getLocale(), clxrnBusinessBean.getPassword(), clxrnBusinessBean.getUserList(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                sendApiResult(GsonUtils2.toJson((BatchCreateUserResult) response));
            }
        });
    }

    @Override
    public void getDevicesOfStore(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Without a store id the method returns with no reply at all.
        if (!TextUtils.isEmpty(clxrnBusinessBean.getStoreId())) {
            // Loads the store's devices with the real user token. Every outcome below answers "0"
            // or "-1" through the stored callback.
            DeviceListManager.getInstance().fetchMapDevices(VirtualUserManager.getInstance().getRealUserToken(),
                    clxrnBusinessBean.getStoreId(), 1, new DeviceListManager.OnRefreshListener() {
                        @Override
                        public void OnRefreshDeviceList(List<CameraDevice> deviceList) {
                            // A null or empty device list answers "-1".
                            if (deviceList != null && deviceList.size() > 0) {
                                if (!TextUtils.isEmpty(clxrnBusinessBean.getDeviceId())) {
                                    String deviceInfo = clxrnBusinessBean.getDeviceId();
                                    String srcId = deviceInfo;
                                    String proId = "";
                                    // deviceId may carry a second id after "|": "cam1|p9" splits
                                    // into srcId "cam1" and proId "p9". Without a "|", or with "|"
                                    // first as in "|p9" where p is 0, the whole string stays srcId
                                    // and proId stays empty.
                                    int p = deviceInfo.indexOf("|");
                                    if (p > 0) {
                                        srcId = deviceInfo.substring(0, p);
                                        proId = deviceInfo.substring(p + 1);
                                    }
                                    DeviceListManager.getInstance().moveToFront(srcId, proId);
                                }
                                // Reads the first entry of the map list after moveToFront has been
                                // called with the ids above; this is the device whose details are
                                // refreshed below.
                                final CameraDevice cameraInfo = DeviceListManager.getInstance().getMapList().get(0);
                                // GB, new NVR and VIS devices are answered with "0" at once, with
                                // no detail request and no token switch.
                                if (cameraInfo.isGBDevice() || cameraInfo.isNewNvrDevice() || cameraInfo.isVISDevice()) {
                                    sendApiResult("", "0");
                                    return;
                                }
                                // The client token is switched to the device token for this one
                                // request. It is switched back to the CloudManager token as the
                                // first step in the callback. Anything sent through
                                // PrivarexApiClient in between uses the device token.
                                PrivarexApiClient.getInstance().checkCredentials("token", cameraInfo.getToken());
                                SmbRequestManager.getInstance().getDeviceInfo(cameraInfo.getSrcId(), new SmbRequestManager.ResponseCallback() {
                                    @Override
                                    public void onResponse(Object response) {
                                        PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().getToken());
                                        GetDeviceListResult result = (GetDeviceListResult) response;
                                        if (result != null && result.getDevicelist() != null && result.getDevicelist().size() > 0) {
                                            // The rebuilt device keeps the disabled flag of the
                                            // cached entry before it replaces that entry in the
                                            // map list.
                                            CameraDevice newCamera = CameraDevice.fromEsdDeviceInfo(result.getDevicelist().get(0));
                                            newCamera.setDisabled(cameraInfo.isDisabled());
                                            DeviceListManager.getInstance().updateMapCamera(newCamera);
                                        }
                                        // The page gets "0" even when the detail response is
                                        // empty; only the cache refresh is skipped.
                                        sendApiResult("", "0");
                                    }
                                });
                            } else {
                                sendApiResult("", "-1");
                            }
                        }
                    });
        }
    }

    public void updateStore(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Saves store details: parentId fills two arguments and showMap is sent as text.
        // subscribeOn acts on the subscription wherever it sits in the chain, so the request still
        // runs on a new thread while the reply is built on the main thread.
        RoleRepository.getInstance().
                observeSaveStoreDetail(true, clxrnBusinessBean.getParentId(), clxrnBusinessBean.getStoreId(), clxrnBusinessBean.getStoreName(),
                        clxrnBusinessBean.getParentId(), clxrnBusinessBean.getLatitude(), clxrnBusinessBean.getLongitude(), String.valueOf(clxrnBusinessBean.getShowMap()), clxrnBusinessBean.getLocation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(response -> {
            sendApiResult(GsonUtils2.toJson(response));
        });
    }

    public void addStore(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Differs from updateStore by calling observeSaveStore with false and an empty store id;
        // the other arguments are the same.
        RoleRepository.getInstance().observeSaveStore(false, clxrnBusinessBean.getParentId(), "", clxrnBusinessBean.getStoreName(), clxrnBusinessBean.getParentId(),
                clxrnBusinessBean.getLatitude(), clxrnBusinessBean.getLongitude(), String.valueOf(clxrnBusinessBean.getShowMap()), clxrnBusinessBean.getLocation()). //"" == storeId
                subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            sendApiResult(GsonUtils2.toJson(response));
        });
    }

    @Override
    public void queryGbDeviceId(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Pages the GB access id list with pageNum and pageSize and forwards the result as JSON.
        SmbRequestManager.getInstance().getGbAddDeviceIds(clxrnBusinessBean.getPageNum(), clxrnBusinessBean.getPageSize(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                GetGbAddDeviceIdResult result = (GetGbAddDeviceIdResult) response;
                sendApiResult(GsonUtils2.toJson(result));
            }
        });
    }

    @Override
    public void deleteGbDeviceId(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Passes entryId to queryEntryInfo and forwards its IndustryCommResult.
        SmbRequestManager.getInstance().queryEntryInfo(clxrnBusinessBean.getEntryId(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                IndustryCommResult result = (IndustryCommResult) response;
                sendApiResult(GsonUtils2.toJson(result));
            }
        });
    }

    @Override
    public void createGbDeviceId(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Sends entry type, number and protocol, and forwards the AddGBEntryIdResult as JSON.
        SmbRequestManager.getInstance().addGbEntryId(clxrnBusinessBean.getEntryType(), clxrnBusinessBean.getEntryNum(), clxrnBusinessBean.getEntryProto(),
                new SmbRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        AddGBEntryIdResult result = (AddGBEntryIdResult) response;
                        sendApiResult(GsonUtils2.toJson(result));
                    }
                });
    }

    @Override
    public void updateGbDeviceId(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Passes entryId and entryProto to queryEntry and forwards the result.
        SmbRequestManager.getInstance().queryEntry(clxrnBusinessBean.getEntryId(), clxrnBusinessBean.getEntryProto(),
                new SmbRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        IndustryCommResult result = (IndustryCommResult) response;
                        sendApiResult(GsonUtils2.toJson(result));
                    }
                });
    }

    @Override
    public void updateSubmitState(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Posts event 69 with the disable state from the request; no reply is sent.
        EventBus.getDefault().post(new DataChangedEvent(69, clxrnBusinessBean.getDisableState()));
    }

    @Override
    public void updateSubmitDone(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // The whole bean parsed from the request is attached to event 81; no reply is sent.
        EventBus.getDefault().post(new DataChangedEvent(81, clxrnBusinessBean));
    }

    /**
     * Empty: the message is neither parsed nor answered.
     */
    @Override
    public void changePushState(HybridMessage lanreNixBridgeProtocolDataModel) {
    }

    /**
     * Keeps MessageManager's push status map and the "GeneralInfo" preference in step. With isGet
     * set, a non-empty message is saved when isJudge is also set, and an empty message empties the
     * map. With isGet unset and a message given, nothing happens. With neither, the saved JSON, or
     * the privilege-based default, is loaded into the map, but only for a user holding
     * VideoControl_Message.
     */
    @Override
    public void synWebSocketPushState(String message, boolean isGet, boolean isJudge) {
        PreferenceStore preference = PreferenceStore.getInstance(mContent, "GeneralInfo");
        if (!TextUtils.isEmpty(message) || isGet) {
            if (isGet) {
                if (isJudge && !TextUtils.isEmpty(message)) {
                    preference.putString(".APP_WEB_SOCKET_PUSH_STATE", message);
                    preference.commit();
                }
                if (TextUtils.isEmpty(message)) {
                    // Putting an empty map right after clear leaves the status map empty.
                    Map<String, Boolean> statusMap = new HashMap<>();
                    MessageManager.getInstance().getStatusMap().clear();
                    MessageManager.getInstance().putStatusAll(statusMap);
                }
            }
        } else {
            // The default string is built on every call, even when a saved value exists, and is
            // used only when nothing is stored under this key.
            String defualtString = preference.getString(".APP_WEB_SOCKET_PUSH_STATE", getDefualtString());
            boolean isControl = PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.VideoControl_Message);
            if (!TextUtils.isEmpty(defualtString) && isControl) {
                Map<String, Boolean> statusMap = GsonUtils2.fromJson(defualtString, new HashMap<String, Boolean>().getClass());
                MessageManager.getInstance().putStatusAll(statusMap);
            }
        }
    }

    /**
     * Builds the default push status JSON used when nothing is saved. "Motion" is always false and
     * every other key follows the VideoControl_Message privilege, so a user with it gets
     * {"Motion":false,"CrossLine":true,...} and one without gets every key false.
     */
    private String getDefualtString() {
        boolean hasVideoControlMsg = PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.VideoControl_Message);
        Map<String, Boolean> defualtMap = new HashMap<>();
        defualtMap.put("Motion", false);
        defualtMap.put("CrossLine", hasVideoControlMsg);
        defualtMap.put("MaskDetection", hasVideoControlMsg);
        defualtMap.put("HelmetDetection", hasVideoControlMsg);
        defualtMap.put("FloatingObjectDetection", hasVideoControlMsg);
        defualtMap.put("WaterLevelDetection", hasVideoControlMsg);
        defualtMap.put("Instrusion", hasVideoControlMsg);
        defualtMap.put("Linger", hasVideoControlMsg);
        defualtMap.put("ManualVA", hasVideoControlMsg);
        defualtMap.put("Remnant", hasVideoControlMsg);
        defualtMap.put("Take", hasVideoControlMsg);
        defualtMap.put("VideoAnomaly", hasVideoControlMsg);
        defualtMap.put("PersonIdentification", hasVideoControlMsg);
        defualtMap.put("Humanoid", hasVideoControlMsg);
        defualtMap.put("OccupationFirePassage", hasVideoControlMsg);
        defualtMap.put("NonMotorVehicleDetection", hasVideoControlMsg);
        defualtMap.put("ItemsLeftOver2", hasVideoControlMsg);
        defualtMap.put("OccupyRoad", hasVideoControlMsg);
        defualtMap.put("AbnormalParking", hasVideoControlMsg);
        defualtMap.put("GarbageDetection", hasVideoControlMsg);
        return GsonUtils2.toJson(defualtMap);
    }

    //预览直播效果
    public void previewLive(final HybridMessage lanreNixBridgeProtocolDataModel) {
        // Reads url, roomId and sceneId straight from bridgeMsgValue instead of the bean.
        // getString and getLong throw JSONException when a key is missing or cannot be converted;
        // that is caught, so no preview opens. clxrnBusinessBean is left untouched.
        try {
            mLanreNixBridgeProtocolDataMode = lanreNixBridgeProtocolDataModel;
            JSONObject subDataObject = new JSONObject(lanreNixBridgeProtocolDataModel.subData);
            bridgeMsgKey = subDataObject.optString("bridgeMsgKey");
            bridgeMsgValue = subDataObject.optString("bridgeMsgValue");
            JSONObject bridgeMsgObject = new JSONObject(bridgeMsgValue);

            Intent intent = new Intent(mContent, LiveCustomPreviewActivity.class);
            intent.putExtra("preview_url", bridgeMsgObject.getString("url"));
            intent.putExtra("roomId", bridgeMsgObject.getLong("roomId"));
            intent.putExtra("sceneId", bridgeMsgObject.getLong("sceneId"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContent.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //编辑直播效果
    public void editLiveEffect(final HybridMessage lanreNixBridgeProtocolDataModel) {
        try {
            mLanreNixBridgeProtocolDataMode = lanreNixBridgeProtocolDataModel;
            JSONObject subDataObject = new JSONObject(lanreNixBridgeProtocolDataModel.subData);
            bridgeMsgKey = subDataObject.optString("bridgeMsgKey");
            bridgeMsgValue = subDataObject.optString("bridgeMsgValue");
            // Same parsing as handlerCommMsg, done inline.
            if (TextUtils.isEmpty(bridgeMsgValue)) {
                clxrnBusinessBean = new CLXRNBusinessBean();
            } else {
                clxrnBusinessBean = GsonUtils2.fromJson(bridgeMsgValue, CLXRNBusinessBean.class);
            }

            Intent intent = new Intent(mContent, LiveCustomActivity.class);
            // In "edit" mode the page must send data, which is passed on as the camera info; with
            // empty data the method returns without opening anything. Any other pageType opens the
            // editor with no extras.
            if ("edit".equals(clxrnBusinessBean.getPageType())) {
                if (TextUtils.isEmpty(clxrnBusinessBean.getData())) {
                    return;
                }
                intent.putExtra("live_custom_edit", true);
                intent.putExtra("live_camera_info", clxrnBusinessBean.getData());
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContent.startActivity(intent);
        } catch (JSONException e) {
            Logger.error("handlerCommMsg has JSONException");
            e.printStackTrace();
        }
    }

    //上传文件后回调存缓存值
    public void upLoadFileData(final HybridMessage lanreNixBridgeProtocolDataModel) {
        try {
            mLanreNixBridgeProtocolDataMode = lanreNixBridgeProtocolDataModel;
            JSONObject subDataObject = new JSONObject(lanreNixBridgeProtocolDataModel.subData);
            bridgeMsgKey = subDataObject.optString("bridgeMsgKey");
            bridgeMsgValue = subDataObject.optString("bridgeMsgValue");
            JSONObject bridgeMsgObject = new JSONObject(bridgeMsgValue);
            // optString returns "" when "path" is missing, which falls to the local branch. Paths
            // starting with "http", which includes https, are downloaded first; other paths are
            // uploaded directly.
            String path = bridgeMsgObject.optString("path");
            // Material cache directory: the external storage root joined with the app's material
            // library subpath. Downloads, compressed images and thumbnails all go here.
            String localCacheMaterialPath = Environment.getExternalStorageDirectory().getAbsolutePath() + StoragePaths.getMaterialLibraryDir(mContent);

            if (path.startsWith("http")) {
                // A download needs a target file name. Without "name", or when the download fails,
                // a BridgeMessage with code "-1" and the original key and value is posted as event
                // 3.
                if (!TextUtils.isEmpty(bridgeMsgObject.optString("name"))) {
                    NetFileTransfer.downloadFile(path, localCacheMaterialPath, bridgeMsgObject.optString("name"), new NetFileTransfer.DownloadListener() {
                        @Override
                        public void onDownloadSuccess(File downloadFile) {
                            uploadLiveMaterial(bridgeMsgObject, downloadFile.getAbsolutePath(), localCacheMaterialPath);
                        }

                        @Override
                        public void onDownloadFailed(Exception exception) {
                            BridgeMessage eventBean = new BridgeMessage(bridgeMsgKey, bridgeMsgValue);
                            eventBean.setCode("-1");
                            EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }
                    });
                } else {
                    BridgeMessage eventBean = new BridgeMessage(bridgeMsgKey, bridgeMsgValue);
                    eventBean.setCode("-1");
                    EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                }
            } else {
                uploadLiveMaterial(bridgeMsgObject, path, localCacheMaterialPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one local file as live material. It gets an upload URL for the type and suffix, PUTs
     * the file, registers it with queryCommonString, and posts the outcome as event 3 carrying the
     * original key and value. The early returns for a path without an extension, an unknown MIME
     * type or a missing file post nothing.
     */
    private void uploadLiveMaterial(JSONObject bridgeMsgObject, String path, String localCacheMaterialPath) {
        if (path == null && path.isEmpty()) {
            return;
        }
        if (path.startsWith("file:")) {
            path = path.replaceFirst("file:", "");
        }

        String type = bridgeMsgObject.optString("type");
        final String localPath = path;
        if (path.lastIndexOf(".") < 0) {
            return;
        }
        // The suffix is the text after the last dot, lower-cased: "/x/Clip.MP4" gives "mp4", which
        // MimeTypeMap maps to video/mp4. An unknown suffix returns null and ends the upload.
        final String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        if (suffix == null || mimeType == null) {
            return;
        }

        if (!FileUtil.isFileExists(path)) {
            return;
        }
        if (type != null) {
            final BridgeMessage eventBean = new BridgeMessage(bridgeMsgKey, bridgeMsgValue);
            ApiManagerImpl.getInstance().getLiveFileUploadUrl(type, suffix, 600000L, new ResponseCallback<GetLiveFileUploadUrl>() {
                @Override
                public void onResponse(GetLiveFileUploadUrl result) {
                    // A null result, a code other than "200", or a missing data object or URL all
                    // post "-1" before anything is uploaded.
                    if (result == null || !"200".equals(result.getCode()) || result.getData() == null || result.getData().getUrl() == null) {
                        eventBean.setCode("-1");
                        EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                        return;
                    }
                    // 01:图片 02:音频 03:视频
                    switch (type) {
                        // A type other than these three cases matches nothing, so no event is
                        // posted.
                        case "01":
                            if (!FileUtil.isFileExists(localPath)) {
                                return;
                            }
                            final String name = FileUtil.getFileName(localPath, null);
                            // quality is the size of the original decoded image as "width*height",
                            // for example "1920*1080", taken before any compression.
                            final Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                            final String quality = bitmap.getWidth() + "*" + bitmap.getHeight();
                            if (FileUtil.ensureDir(localCacheMaterialPath)) {
                                long length = 0;
                                File file = null;
                                // The compressed copy is named
                                // <dir><currentTimeMillis>compressimg.<suffix>, giving a separate
                                // file for each upload.
                                String compressOutputPath = localCacheMaterialPath + System.currentTimeMillis() + "compressimg." + suffix;
                                // GIFs are uploaded as the original file. Other images are
                                // compressed with ImageUtils.compressToSize(bitmap, 200) and
                                // saved, and both bitmaps are recycled once the file is written.
                                if (mimeType.contains("gif")) {
                                    file = new File(localPath);
                                } else {
                                    Bitmap compressBitmap = ImageUtils.compressToSize(bitmap, 200);
                                    file = BitmapUtils.saveBitmap(compressBitmap, compressOutputPath);
                                    compressBitmap.recycle();
                                }
                                bitmap.recycle();
                                if (file != null) {
                                    length = file.length();
                                }
                                // fileSize is the byte length of the file actually uploaded, or 0
                                // when no file was produced.
                                final String fileSize = length + "";
                                NetFileTransfer.putFile(result.getData().getUrl(), result.getData().getRequestContentType(), file, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        eventBean.setCode("-1");
                                        EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // Closing first releases the connection; code() and
                                        // message() come from the status line already read, so
                                        // they stay available.
                                        response.close();
                                        // Success needs HTTP 200, the message "OK" and a stored
                                        // path from the URL response; anything else posts "-1".
                                        if (response.code() == 200 && "OK".equals(response.message()) && result.getData().getPath() != null) {
                                            ApiManagerImpl.getInstance().queryCommonString(name, type, suffix, result.getData().getPath(), fileSize, quality, null,
                                                    new ResponseCallback<CommonStringDataResult>() {
                                                        @Override
                                                        public void onResponse(CommonStringDataResult result) {
                                                            if (result == null || !"200".equals(result.getCode()) || result.getData() == null) {
                                                                eventBean.setCode("-1");
                                                            } else {
                                                                // The uploaded copy is also stored as
                                                                // <fileId>.<suffix> in the cache directory, keyed by
                                                                // the id the server returned.
                                                                String compressFilePath = localCacheMaterialPath + result.getData() + "." + suffix;
                                                                // Copies whichever file was uploaded, the GIF
                                                                // original or the compressed image, to that
                                                                // fileId-based name.
                                                                FileUtil.copyFile(mimeType.contains("gif") ? localPath : compressOutputPath, compressFilePath);
                                                                eventBean.setCode("0");
                                                                try {
                                                                    // The reply is the request JSON plus fileId, name,
                                                                    // suffix and quality, sent as the event's data.
                                                                    bridgeMsgObject.put("fileId", result.getData());
                                                                    bridgeMsgObject.put("name", name);
                                                                    bridgeMsgObject.put("suffix", suffix);
                                                                    bridgeMsgObject.put("quality", quality);
                                                                    eventBean.setData(bridgeMsgObject.toString());
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            // Posted on success and failure alike; the code "0"
                                                            // or "-1" tells them apart.
                                                            EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                                        }
                                                    });
                                        } else {
                                            eventBean.setCode("-1");
                                            EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                        }
                                    }
                                });
                            }
                            break;
                        case "03":
                            //视频文件大小
                            if (!FileUtil.isFileExists(localPath)) {
                                return;
                            }
                            // Videos are uploaded unmodified, and their size is the byte length of
                            // the local file.
                            final File videFile = new File(localPath);
                            final String videoFileSize = videFile.length() + "";
                            NetFileTransfer.putFile(result.getData().getUrl(), result.getData().getRequestContentType(), videFile, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    eventBean.setCode("-1");
                                    EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    response.close();
                                    if (response.code() == 200 && "OK".equals(response.message()) && result.getData().getPath() != null) {
                                        try {
                                            List<String> videoInfo = FileUtil.getVideoInfo(localPath);
                                            final String name = FileUtil.getFileName(null, videFile);
                                            final String quality;
                                            final String duration;

                                            // Integer division by 1000 truncates the duration:
                                            // "125430" becomes "125". Any other list shape sends
                                            // null for both quality and duration.
                                            if (videoInfo != null && videoInfo.size() == 2) {
                                                // 0 width*height 1 duration
                                                quality = videoInfo.get(0);
                                                duration = Long.valueOf(Long.parseLong(videoInfo.get(1)) / 1000) + "";
                                            } else {
                                                quality = null;
                                                duration = null;
                                            }
                                            ApiManagerImpl.getInstance().queryCommonString(name, type, suffix, result.getData().getPath(), videoFileSize, quality, duration,
                                                    new ResponseCallback<CommonStringDataResult>() {
                                                        @Override
                                                        public void onResponse(CommonStringDataResult result) {
                                                            if (result != null && "200".equals(result.getCode()) && result.getData() != null) {
                                                                eventBean.setCode("0");
                                                                try {
                                                                    bridgeMsgObject.put("fileId", result.getData());
                                                                    bridgeMsgObject.put("name", name);
                                                                    bridgeMsgObject.put("suffix", suffix);
                                                                    bridgeMsgObject.put("quality", quality);
                                                                    bridgeMsgObject.put("duration", duration);
                                                                    eventBean.setData(bridgeMsgObject.toString());
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                eventBean.setCode("-1");
                                                            }
                                                            EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                                        }
                                                    });
                                        } catch (RuntimeException e) {
                                            // A RuntimeException while reading the video info,
                                            // such as a non-numeric duration, posts "-1" instead
                                            // of registering the file.
                                            Logger.warn("getVideoResolutionAndDuration error : " + e.getMessage());
                                            eventBean.setCode("-1");
                                            EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                        }
                                    } else {
                                        eventBean.setCode("-1");
                                        EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                    }
                                }
                            });
                            break;
                        case "02":
                            if (!FileUtil.isFileExists(localPath)) {
                                return;
                            }
                            final File muscFile = new File(localPath);
                            final String muscFileSize = muscFile.length() + "";
                            NetFileTransfer.putFile(result.getData().getUrl(), result.getData().getRequestContentType(), muscFile, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    eventBean.setCode("-1");
                                    EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    response.close();
                                    if (response.code() == 200 && "OK".equals(response.message()) && result.getData().getPath() != null) {
                                        // Audio duration is truncated to whole seconds too (61999
                                        // gives "61"). No quality is sent, and the reply adds only
                                        // fileId.
                                        final String duration = String.valueOf(FileUtil.getDurationMillis(localPath) / 1000);
                                        ApiManagerImpl.getInstance().queryCommonString(FileUtil.getFileName(null, muscFile), type, suffix, result.getData().getPath(), muscFileSize, null, duration,
                                                new ResponseCallback<CommonStringDataResult>() {
                                                    @Override
                                                    public void onResponse(CommonStringDataResult result) {
                                                        if (result != null && "200".equals(result.getCode()) && result.getData() != null) {
                                                            try {
                                                                bridgeMsgObject.put("fileId", result.getData());
                                                                eventBean.setData(bridgeMsgObject.toString());
                                                                eventBean.setCode("0");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            eventBean.setCode("-1");
                                                        }
                                                        EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                                    }
                                                });
                                    } else {
                                        eventBean.setCode("-1");
                                        EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                    }
                                }
                            });
                            break;
                    }

                }
            });
        }
    }

    /**
     * Posts event 6 without parsing the message or replying.
     */
    public void commonModlueRefesh(HybridMessage lanreNixBridgeProtocolDataModel) {
        EventBus.getDefault().post(new DataChangedEvent(6));
    }

    //通知view层查询缩略图
    @Override
    public void batchGetThumbnailImage(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // A request without deviceInfos ends here with no event and no reply. The sticky post lets
        // a subscriber that registers later still receive code 83 with the bean.
        if(clxrnBusinessBean.getDeviceInfos().size()<=0)
            return;
        EventBus.getDefault().postSticky(new DataChangedEvent(83, clxrnBusinessBean));
    }

    //批量获取远程录像缩略图，本地有缓存则直接返回，否则下载后缓存
    public void batchGetThumbnailImageFromRemoteVideo(final HybridMessage lanreNixBridgeProtocolDataModel) {
        // Each video is answered separately as event 3 with code "0". Cached thumbnails are
        // answered during this loop and downloaded ones when Glide finishes, so answers can arrive
        // in any order.
        try {
            mLanreNixBridgeProtocolDataMode = lanreNixBridgeProtocolDataModel;
            JSONObject subDataObject = new JSONObject(lanreNixBridgeProtocolDataModel.subData);
            bridgeMsgKey = subDataObject.optString("bridgeMsgKey");
            bridgeMsgValue = subDataObject.optString("bridgeMsgValue");
            JSONArray videoInfos = new JSONObject(bridgeMsgValue).getJSONArray("videoInfos");
            String localCacheMaterialPath = Environment.getExternalStorageDirectory().getAbsolutePath() + StoragePaths.getMaterialLibraryDir(mContent);
            // If the cache directory cannot be created, nothing is answered.
            if (!FileUtil.ensureDir(localCacheMaterialPath)) {
                return;
            }
            for (int i = 0; i < videoInfos.length(); i++) {
                final JSONObject videoInfo = videoInfos.getJSONObject(i);
                if (videoInfo.has("fileId")) {
                    final String targetFile = localCacheMaterialPath + videoInfo.optString("fileId") + ".png";
                    if (FileUtil.isFileExists(targetFile)) {
                        videoInfo.put("picBase64", "file://" + targetFile);
                        BridgeMessage eventBean = new BridgeMessage(bridgeMsgKey, videoInfo.toString(), "0", Boolean.TRUE);
                        EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                    } else if (videoInfo.has("path")) {
                        com.bumptech.glide.Glide.with(mContent).load(videoInfo.optString("path")).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                try {
                                    // The loaded drawable is saved as the PNG cache file before
                                    // answering, so a later request for the same fileId is served
                                    // from disk.
                                    BitmapUtils.saveBitmap(((BitmapDrawable) resource).getBitmap(), targetFile);
                                    videoInfo.put("picBase64", "file://" + targetFile);
                                    BridgeMessage eventBean = new BridgeMessage(bridgeMsgKey, videoInfo.toString(), "0", Boolean.TRUE);
                                    EventBus.getDefault().post(new DataChangedEvent(3, eventBean));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Nothing to release, because the bitmap is only used inside
                            // onResourceReady.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error("handlerCommMsg has JSONException");
            e.printStackTrace();
        }
    }

    //点击跳转到地图页
    @Override
    public void jumpMapPage(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        Bundle bundle = new Bundle();
        bundle.putString("latitude", clxrnBusinessBean.getLatitude());
        bundle.putString("longitude", clxrnBusinessBean.getLongitude());
        bundle.putString("location",clxrnBusinessBean.getLocation());
        bundle.putString("mapConfigState", clxrnBusinessBean.getMapConfigState());
        // pageType is "true" when a mode was sent and "false" otherwise; the raw mode goes in
        // pageMode.
        bundle.putString("pageType", !TextUtils.isEmpty(clxrnBusinessBean.getMode()) ? "true" : "false");
        bundle.putString("pageMode", clxrnBusinessBean.getMode());
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/amap/mapActivity").with(bundle).navigation();
    }

    //根据经纬度查询地址描述
    @Override
    public void getAddressDescription(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Reverse-geocodes the requested coordinates. Only resultCode 1000 with a non-empty
        // formatted address answers {"address":...} with "0"; every other outcome answers "-1".
        LocationUtils.reverseGeocode(mContent, clxrnBusinessBean.getLatitude(), clxrnBusinessBean.getLongitude(), new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
                if (resultCode == 1000 && regeocodeResult.getRegeocodeAddress() != null
                        && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                    String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    try {
                        JSONObject address = new JSONObject();
                        address.put("address", formatAddress);
                        sendApiResult(address.toString(), "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendApiResult("", "-1");
                    }
                } else {
                    sendApiResult("", "-1");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
            }
        });
    }

    //查询当前位置到目标点的距离(公里)
    @Override
    public void getDistanceFromHere(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Measures from the current location to the requested point. Only resultCode 1000 with a
        // non-null first result counts; anything else answers "-1".
        LocationUtils.measureDistanceFromLocation(mContent, clxrnBusinessBean.getLatitude(), clxrnBusinessBean.getLongitude(), new DistanceSearch.OnDistanceSearchListener() {
            @Override
            public void onDistanceSearched(DistanceResult distanceResult, int resultCode) {
                if (resultCode == 1000 && distanceResult.getDistanceResults() != null
                        && distanceResult.getDistanceResults().size() > 0
                        && distanceResult.getDistanceResults().get(0) != null) {
                    // Divided by 1000 for kilometres and formatted with "#.##" rounding down:
                    // 12345 gives 12.345 and then "12.34", while 1500 gives "1.5" because # drops
                    // trailing zeros. BigDecimal of the double keeps its exact binary value, and
                    // DOWN truncates that value.
                    double distanceKm = distanceResult.getDistanceResults().get(0).getDistance() / 1000.0;
                    DecimalFormat format = new DecimalFormat("#.##");
                    format.setRoundingMode(RoundingMode.DOWN);
                    String distanceText = format.format(new BigDecimal(distanceKm));
                    try {
                        JSONObject distance = new JSONObject();
                        distance.put("distance", distanceText);
                        sendApiResult(distance.toString(), "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendApiResult("", "-1");
                    }
                } else {
                    sendApiResult("", "-1");
                }
            }
        });
    }

    //跳转选择组织机构树形列表页
    @Override
    public void jumpSelectOrganization(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // The picker type comes from mode, and isCanSeleteMainStore is passed through unchanged.
        OrganizationTreeActivity.start(mContent, getSelectOrganizationType(), clxrnBusinessBean.isCanSeleteMainStore());
    }

    /**
     * Maps mode to the picker type: "supportSelectDevice" gives 3,
     * "supportMultipleChoiceStoreAndDevice" gives 6, and an empty or unrecognized mode gives 2.
     */
    private int getSelectOrganizationType() {
        if (TextUtils.isEmpty(clxrnBusinessBean.getMode())) {
            return 2;
        }
        switch (clxrnBusinessBean.getMode()) {
            case "supportSelectDevice":
                return 3;
            case "supportMultipleChoiceStoreAndDevice":
                return 6;
            default:
                return 2;
        }
    }

    @Override
    public void jumpPlayerPage(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        final String srcId = clxrnBusinessBean.getSrcId();
        clxrnBusinessBean.getToken();
        final String mTimestamps = clxrnBusinessBean.getTimestamp();
        // Builds a window 5 seconds either side of the timestamp: 1,000,000 gives start 995,000
        // and end 1,005,000. A missing or non-numeric timestamp throws NumberFormatException out
        // of this method.
        final long endtime = Long.parseLong(mTimestamps) + 5 * 1000;
        final long starttime = Long.parseLong(mTimestamps) - 5 * 1000;

        WebSocketReceiver.getCameraInfoBySrcId(srcId, new SmbRequestManager.DeviceSuccessCallback() {
            @Override
            public void onSuccess(CameraDevice info) {
                long currTimeStamps = System.currentTimeMillis();
                // Expired devices open ScalePhotoActivity with an empty first argument instead of
                // any video.
                if (info.isExpired()) {
                    ScalePhotoActivity.startNewTask(mContent, "", info.getSrcId());
                    return;
                }
                // Opens the live player when no more than 30000 ms have passed since the window
                // start. With start 995,000 and now 1,020,000 the gap is 25,000, so live is
                // chosen; a start 40 seconds back goes to playback.
                if (currTimeStamps - starttime <= 30000) {//实时推送
                    Navigator.openLivePlayer(mContent, info, BaseIpcListFragment.IpcListType.IPC_LIST, true, false);
                } else {
                    // The device token is set on the CloudApi returned by buildStats; the shared
                    // client is not switched here, unlike in getDevicesOfStore.
                    CloudApi cloudApi = PrivarexApiClient.getInstance().buildStats();
                    cloudApi.checkAccess("token", info.getToken());
                    cloudApi.getTimelineRegion(info.getSrcId(), "", new ResponseCallback<TimelineRegionResult>() {
                        @Override
                        public void onResponse(TimelineRegionResult timelineRegionResult) {
                            if (timelineRegionResult != null && timelineRegionResult.getData() != null) {
                                List<RegionInfo> regionList = timelineRegionResult.getData().getRegionList();
                                String cds_Url = "";
                                // Picks the region that holds the window start: start_time
                                // strictly below it, and end_time above it or 0, which counts as
                                // still open. When several regions match, the last one wins.
                                for (int k = 0; k < regionList.size(); k++) {
                                    if (starttime > regionList.get(k).getStart_time() && (starttime < regionList.get(k).getEnd_time() || regionList.get(k).getEnd_time() == 0)) {
                                        // 获取分段里面的Cds_URL
                                        cds_Url = regionList.get(k).getCds_url();
                                        Logger.info("Cds_URL" + cds_Url);
                                    }
                                }

                                // When no region matches, the method only logs; nothing opens and
                                // the user gets no feedback.
                                if (TextUtils.isEmpty(cds_Url)) {
                                    Logger.error("websocketbroadcast" + "no Found Cds_Url" + info.getSrcId() + "Cds_URL" + cds_Url +
                                            "  starttime" + starttime + "endtime" + endtime);
                                } else {
                                    // Opens recorded playback for the ±5 s window with the
                                    // region's Cds_url, and sets "is_notification_movie_type" for
                                    // this path.
                                    Intent intent = new Intent(mContent, MessageDetailActivity.class);
                                    intent.putExtra(".src", info.getSrcId());
                                    intent.putExtra(".starttime", starttime);
                                    intent.putExtra(".endtime", endtime);
                                    intent.putExtra(".region", cds_Url);
                                    intent.putExtra("is_notification_movie_type", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContent.startActivity(intent);
                                    Logger.error("websocketbroadcast" + "go to MessageDetail src:" + info.getSrcId() + "Cds_URL"
                                            + cds_Url + "  starttime" + starttime + "endtime" + endtime);
                                }

                            }
                        }
                    });
                }
            }
        }, new SmbRequestManager.FailCallback() {
            @Override
            public void onFail() {
                // If the device cannot be resolved from srcId, the error_device_remove toast is
                // shown.
                Toast.makeText(mContent, R.string.error_device_remove, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取消息推送权限的状态
    @Override
    public void getAppMessagePermissionsState(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Replies "true" or "false" as text, without a code field.
        sendApiResult(String.valueOf(NotificationPermissionUtil.isPermissionGranted(mContent)));
    }

    //查询位置信息是否开启
    @Override
    public void getLocationState(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Replies "1" when location services are enabled and "0" otherwise, without a code field.
        sendApiResult(LocationUtils.isLocationServiceEnabled(mContent) ? "1" : "0");
    }

    //跳转到开启app消息推送权限页面
    @Override
    public void goEnableAppMessagePermissions(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Opens the notification permission settings; no reply is sent.
        NotificationPermissionUtil.openPermissionSettings(mContent);
    }

    //跳转扫SN码页面
    @Override
    public void goToScanSNCodePage(HybridMessage lanreNixBridgeProtocolDataModel) {
        // Skips handlerCommMsg, so the bridge state stays from the previous message. The root
        // store name goes into the bundle's "data" as {"StoreName":...}; if building the JSON
        // fails, the page still opens without "data".
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            jsonObject.put("StoreName", StoreListSingleton.getInstance().getRootStore().getName());
            bundle.putString("data", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Navigator.startReactNativeWithBundle(mContent, "ADD_Device", "ScanSNCode", bundle);
    }

    //跳转国标设备接入页面
    @Override
    public void jumpGBAddDevice(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Passes addDeviceType as {"addDeviceType":...} in the bundle's "data" to the
        // createAccessIdPage screen of APP_Common.
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            jsonObject.put("addDeviceType", clxrnBusinessBean.getAddDeviceType());
            bundle.putString("data", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Navigator.startReactNativeWithBundle(mContent, "APP_Common", "createAccessIdPage", bundle);

    }

    //跳转考评项选择页面
    @Override
    public void jumpEvaluationItemChoosePage(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Opens the RN evaluation item page without a bundle and sends no reply.
        Navigator.startReactNative(mContent, "APP_SmartStore", "evaluationItemChoosePage");
    }

    //跳转人脸列表页面
    @Override
    public void jumpFacePage(HybridMessage lanreNixBridgeProtocolDataModel) {
        // Opens the face list without parsing the message or replying.
        Navigator.openFaceScreen(mContent,"faceList");
    }

    //跳转选择门店与保存选择
    @Override
    public void jumpSelectCityStore(HybridMessage lanreNixBridgeProtocolDataModel){
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        Intent intent = new Intent(mContent, CityStoreActivity.class);
        String mode = clxrnBusinessBean.getMode();
        String pushFrom = clxrnBusinessBean.getPushFrom();
        String userID = clxrnBusinessBean.getUserId();
        String storeID = clxrnBusinessBean.getStoreId();
        String showAll = clxrnBusinessBean.getShowAll();
        String min = clxrnBusinessBean.getMin();
        String max = clxrnBusinessBean.getMax();
        String citystoreDetailForCapturePlan = clxrnBusinessBean.getCitystoreDetailForCapturePlan();
        // min and max default to 0 when absent. Non-numeric text makes Integer.valueOf throw
        // NumberFormatException out of this method.
        int intMin = 0, intMax = 0;
        if (!TextUtils.isEmpty(min)) {
            intMin = Integer.valueOf(min);
        }
        if (!TextUtils.isEmpty(max)) {
            intMax = Integer.valueOf(max);
        }
        // Every extra is set only when mode is present, and mode must be an integer string;
        // without a mode, CityStoreActivity opens with no extras. pushFrom sets the two flags:
        // "videoInspection" and "fromShopSetting".
        if (!TextUtils.isEmpty(mode)) {
            intent.putExtra("param_code", Integer.valueOf(mode));
            intent.putExtra("citystoreDetailForCapturePlan",citystoreDetailForCapturePlan);
            intent.putExtra("deviceListStr", "");
            intent.putExtra("param_userID", userID);
            intent.putExtra("param_storeID", storeID);
            intent.putExtra("param_showAll", showAll);
            intent.putExtra("fromVideoInspection", "videoInspection".equals(pushFrom));
            intent.putExtra("fromStoreSetting", "fromShopSetting".equals(pushFrom)); //门店设置（选择门店）
            intent.putExtra("param_min", intMin);
            intent.putExtra("param_max", intMax);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContent.startActivity(intent);
    }

    //获取默认组织
    @Override
    public void getDefaultOrganization(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // A separate bean is used, so the shared request bean stays as parsed.
        CLXRNBusinessBean bean = new CLXRNBusinessBean();
        // Without a temporary store the default is the top-level organisation of the login.
        boolean temporary = !TextUtils.isEmpty(VirtualUserManager.getInstance().getTemporaryStoreId());
        bean.setStoreId(temporary ? VirtualUserManager.getInstance().getTemporaryStoreId() : VirtualUserManager.getInstance().getTopLevelStoreId());
        bean.setStoreName(temporary ? VirtualUserManager.getInstance().getTemporaryStoreName() : VirtualUserManager.getInstance().getTopLevelStoreName());
        sendApiResult(GsonUtils2.toJson(bean));
    }

    //刷新组织列表
    @Override
    public void reloadOzList(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // "1001" posts event 54 with the parent id. "1002" posts 56 with the store id when it is
        // the first store id, and 54 with the parent id otherwise. Any other routecode posts
        // nothing.
        if ("1001".equals(clxrnBusinessBean.getRoutecode())) {
            EventBus.getDefault().post(new DataChangedEvent(54, clxrnBusinessBean.getParentId()));
        } else if ("1002".equals(clxrnBusinessBean.getRoutecode())) {
            if (StoreListSingleton.getInstance().isFirstStoreId(clxrnBusinessBean.getStoreId())) {
                EventBus.getDefault().post(new DataChangedEvent(56, clxrnBusinessBean.getStoreId()));
            } else {
                EventBus.getDefault().post(new DataChangedEvent(54, clxrnBusinessBean.getParentId()));
            }
        }
        Log.d(TAG, "reloadOzList");
    }

    //同步当前页面返回状态
    @Override
    public void updatePageBackState(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // state and data from the request reach subscribers as one map on event 71; no reply is
        // sent.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", clxrnBusinessBean.getState());
        hashMap.put("data", clxrnBusinessBean.getData());
        EventBus.getDefault().post(new DataChangedEvent(71, hashMap));
    }

    //跳转到实时图片涂鸦界面
    @Override
    public void pictureDoodle(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Sticky, so code 82 with the value still reaches a subscriber that registers after this
        // call.
        EventBus.getDefault().postSticky(new DataChangedEvent(82, clxrnBusinessBean.getValue()));
    }

    //选择上传多媒体数据权限
    @Override
    public void selectImagePermission(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Sticky post of code 72 with no payload; no reply is sent.
        EventBus.getDefault().postSticky(new DataChangedEvent(72));
    }

    //发送预置位信息
    @Override
    public void sendPresetPosition(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // The whole request bean rides on event 101 for subscribers; no reply is sent.
        EventBus.getDefault().post(new DataChangedEvent(101, clxrnBusinessBean));
    }

    //视频巡检设备信息
    @Override
    public void videoTourDeviceInfo(HybridMessage lanreNixBridgeProtocolDataModel) {
        // Posts event 89 without parsing the message.
        EventBus.getDefault().post(new DataChangedEvent(89));
    }

    //清楚视频巡检的框选状态
    @Override
    public void videoTourSelectStencilEndState(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // The bean is sent as JSON text here, unlike the bean objects attached to events 96 and
        // 101.
        EventBus.getDefault().post(new DataChangedEvent(97, GsonUtils2.toJson(clxrnBusinessBean)));
    }

    //获取视频巡检当前页的状态
    @Override
    public void videoTourOptState(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // The bean object itself is attached to event 96; no reply is sent.
        EventBus.getDefault().post(new DataChangedEvent(96, clxrnBusinessBean));
    }

    //跳转到视频巡检页面
    @Override
    public void jumpVideoTourPage(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // Every extra comes from the request bean as parsed; the page gets no reply.
        Intent intent = new Intent(mContent, VideoTourActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("storeId", clxrnBusinessBean.getStoreId());
        intent.putExtra("storeName", clxrnBusinessBean.getStoreName());
        intent.putExtra("pageType", clxrnBusinessBean.getPageType());
        intent.putExtra("id",clxrnBusinessBean.getId());
        intent.putExtra("problemCount",clxrnBusinessBean.getProblemCount());
        intent.putExtra("selectEvaluationListResult",clxrnBusinessBean.getSelectEvaluationListResult());
        intent.putExtra("deviceList",clxrnBusinessBean.getDeviceList());
        mContent.startActivity(intent);
    }

    //websocket推送显示隐藏状态管理
    @Override
    public void managerWebSocketPush(HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);
        // pushStateType must be set and is compared with the enum constant names getPushState,
        // putPushState and putPushStateSingle; any other value is ignored without a reply.
        // getPushState returns the current status map as JSON.
        if(clxrnBusinessBean.getPushStateType().equals(CLXRNBusinessBean.PushStateType.getPushState.toString())){
            sendApiResult(GsonUtils2.toJson(MessageManager.getInstance().getStatusMap()));
        }else if(clxrnBusinessBean.getPushStateType().equals(CLXRNBusinessBean.PushStateType.putPushState.toString())){
            // Replaces the whole map with the sent entries, where a repeated key keeps its last
            // value. The map is saved through synWebSocketPushState with isGet and isJudge set,
            // and "0" is answered at once without contacting the server.
            List<CLXRNBusinessBean.PushStateAll> listAll = clxrnBusinessBean.getPushStateAll();
            Map<String,Boolean> statusMap = new HashMap<>();
            for (CLXRNBusinessBean.PushStateAll all : listAll){
                statusMap.put(all.getMotionKey(),all.isMotionValue());
            }
            MessageManager.getInstance().getStatusMap().clear();
            MessageManager.getInstance().putStatusAll(statusMap);
            synWebSocketPushState(GsonUtils2.toJson(statusMap),true,true);
            sendApiResult("","0");
        }else if(clxrnBusinessBean.getPushStateType().equals(CLXRNBusinessBean.PushStateType.putPushStateSingle.toString())){
            List<CLXRNBusinessBean.PushStateAll> listAll = clxrnBusinessBean.getPushStateAll();
            // Uses only the first entry, so the list must not be empty. The value is sent as "1"
            // or "0"; the local map is updated and "0" answered only when the server returns code
            // 0, otherwise there is no answer. This path does not write the saved preference.
            final String motionKey = listAll.get(0).getMotionKey();
            final Boolean motionValue = listAll.get(0).isMotionValue();
          PrivarexApiClient.getInstance().bindShopUser(motionKey, motionValue ? "1" : "0", new ResponseCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse t) {
                    if (t != null && t.getCode() == 0) {
                        Map<String, Boolean> statusMap = MessageManager.getInstance().getStatusMap();
                        statusMap.put(motionKey, motionValue);
                        MessageManager.getInstance().putStatusAll(statusMap);
                        sendApiResult("", "0");
                    }
                }
            });
        }
    }

    @Override
    public void sendDataWithNativeToRn(final String m) {
        // Sends m through the stored callback under the last bridgeMsgKey, without a code.
        sendApiResult(m);
    }

    @Override
    public void sendDataWithNativeToRn(final CLXReactNativeActivity clxReactNativeActivity, final String targetActivity, final String data) {
        // Builds the same envelope as sendApiResult, but sends it through the given activity's
        // bridge to the named target. Nothing is sent when the activity, its bridge or its methods
        // are null.
        if (clxReactNativeActivity != null && clxReactNativeActivity.getBridge() != null && clxReactNativeActivity.getBridge().methods != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("activity", targetActivity);
                result.put("data", data);
                JSONObject messageInfo = new JSONObject();
                messageInfo.put("action", "message");
                messageInfo.put("data", result);
                clxReactNativeActivity.getBridge().methods.send(messageInfo.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void sendDataWithNativeToRn(final CLXReactNativeActivity clxReactNativeActivity, final String targetActivity, final String data, String errorCode) {
        // Same as the three-argument activity overload, with errorCode added at the top level next
        // to "action".
        if (clxReactNativeActivity != null && clxReactNativeActivity.getBridge() != null && clxReactNativeActivity.getBridge().methods != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("activity", targetActivity);
                result.put("data", data);
                JSONObject messageInfo = new JSONObject();
                messageInfo.put("action", "message");
                messageInfo.put("data", result);
                messageInfo.put("code", errorCode);
                clxReactNativeActivity.getBridge().methods.send(messageInfo.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendDataWithNativeToRn(final CLXReactNativeFragment clxReactNativeFragment, final String targetActivity, final String data) {
        // Fragment counterpart of the activity overload, with the same envelope and the same null
        // checks.
        if (clxReactNativeFragment != null && clxReactNativeFragment.getBridge() != null && clxReactNativeFragment.getBridge().methods != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("activity", targetActivity);
                result.put("data", data);
                JSONObject messageInfo = new JSONObject();
                messageInfo.put("action", "message");
                messageInfo.put("data", result);
                clxReactNativeFragment.getBridge().methods.send(messageInfo.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like the two-argument form, but the reply is addressed to targetActivity instead of
     * bridgeMsgKey.
     */
    private void sendApiResult(final String data, final String code, final String targetActivity) {
        try {
            JSONObject result = new JSONObject();
            result.put("activity", targetActivity); //设置回调类名
            result.put("data", data); //设置回调消息
            JSONObject messageInfo = new JSONObject();
            messageInfo.put("action", "message");
            messageInfo.put("data", result);
            messageInfo.put("code", code);
            mLanreNixBridgeProtocolDataMode.lanreNixCallBack.onCallBack(messageInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Main reply path for handlers that report a status. It adds "code" at the top level, for
     * example {"action":"message","data":{"activity":<key>,"data":""},"code":"-1"}. It needs a
     * message stored by an earlier handler, since the callback is taken from
     * mLanreNixBridgeProtocolDataMode.
     */
    private void sendApiResult(final String data, final String code) {
        try {
            JSONObject result = new JSONObject();
            result.put("activity", bridgeMsgKey); //设置回调类名
            result.put("data", data); //设置回调消息
            JSONObject messageInfo = new JSONObject();
            messageInfo.put("action", "message");
            messageInfo.put("data", result);
            messageInfo.put("code", code);
            mLanreNixBridgeProtocolDataMode.lanreNixCallBack.onCallBack(messageInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accessor for the bean of the latest message; when the field is null it returns a fresh empty
     * bean without storing it.
     */
    public CLXRNBusinessBean CLXRNBusinessBean(){
        return clxrnBusinessBean != null?clxrnBusinessBean:new CLXRNBusinessBean();
    }

}
