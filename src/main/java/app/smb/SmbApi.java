package app.smb;

import android.content.Context;

import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.ChangePasswordResult;
import com.v2.clhttpclient.api.model.ForgetPasswordResult;
import com.v2.clhttpclient.api.model.GBAPIResult;
import com.v2.clhttpclient.api.model.GBCameraAwakeResult;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.clhttpclient.api.model.GetDeviceListGbResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.QuickLocationResult;
import com.v2.clhttpclient.api.model.SMBAddFollowResult;
import com.v2.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimit;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimitNew;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBLoginResult;
import com.v2.clhttpclient.api.model.SMBRequestResult;
import com.v2.clhttpclient.api.model.SMBSearchChannelListResult;
import com.v2.clhttpclient.api.model.SMBSearchOrganizationStoreListResult;
import com.v2.clhttpclient.api.model.SMBSearchStoreListResult;
import com.v2.clhttpclient.api.model.SmbAddGroupResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupResult;
import com.v2.clhttpclient.api.model.SmbDeviceAddGroupResult;
import com.v2.clhttpclient.api.model.SmbGroupDeviceListResult;
import com.v2.clhttpclient.api.model.SmbGroupListResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import java.util.List;

/**
 * SMB and GB28181 account, store, group and device calls. Every method whose last parameter is a
 * ResponseCallback delivers its result there, typed as the T the caller picks within the stated
 * bound. The callback is always the last parameter, whatever its name: in getStoreAllCount the
 * parameter named callback is a List<String> and the ResponseCallback is named ticket, and in
 * searchOrganizationStores the parameter named callback is a String and the ResponseCallback is
 * named snapshotUrl. Match arguments by position and type, not by name. sendBaseRequest takes a
 * ResponseCallback<BaseResponse> and also returns a BaseResponse, so callers can get the result
 * both ways. isBoundToAccount returns its answer directly and takes no callback. Page numbers,
 * page sizes, coordinates and codes are passed as Strings, so callers convert numbers to text
 * before calling. Only searchChannels takes int values.
 */
public interface SmbApi extends CredentialChecker {
    /**
     * SMB 请求
     *
     * @param deviceId  设备 Id
     * @param type      类型
     * @param callback  回调
     */
    <T extends SMBRequestResult> void sendSmbRequest(
            String deviceId,
            String type,
            ResponseCallback<T> callback);

    /**
     * 登录账号
     *
     * @param userName      用户名
     * @param accountPass   密码
     * @param areaId        地区 Id
     * @param callback      回调
     */
    <T extends SMBLoginResult> void loginSmb(
            String userName,
            String accountPass,
            String areaId,
            ResponseCallback<T> callback);

    /**
     * 获取门店设备数量
     *
     * @param userIds   用户 Id
     */
    <T extends SMBGetStoreAllCountResult> void getStoreAllCount(
            String userIds,
            List<String> callback,
            ResponseCallback<T> ticket);

    /**
     * 添加设备组
     *
     * @param typeId            类型编号
     * @param deviceId          设备 Id
     * @param isQrLoginThird    第三方登录
     * @param groupName         设置名称
     * @param addressCode       地址码
     * @param callback          回调
     */
    <T extends SmbDeviceAddGroupResult> void addDeviceToGroup(
            String typeId,
            String deviceId,
            String isQrLoginThird,
            String groupName,
            String addressCode,
            ResponseCallback<T> callback);

    /**
     * 更新密码
     *
     * @param code      授权码
     * @param pass      新密码
     * @param id        ID
     * @param callback  响应回调
     */
    <T extends ChangePasswordResult> void changePassword2(
            String code,
            String pass,
            String id,
            ResponseCallback<T> callback);

    /**
     * 获取设备组列表
     *
     * @param abandon  丢弃之前的对象
     * @param token     令牌
     * @param tradeId   交易 Id
     */
    <T extends SmbGroupDeviceListResult> void getGroupDeviceList(String abandon, String token, String tradeId, ResponseCallback<T> callback);

    /**
     * 获取门店列表
     *
     * @param userId    用户 Id
     * @param callback  响应回调
     */
    <T extends SMBGetStoreListResult> void getStoreList(String userId, ResponseCallback<T> callback);

    /**
     * 获取设备列表
     *
     * @param callback  响应回调
     */
    <T extends SMBGetDeviceListResult> void getAllSmbDevices(ResponseCallback<T> callback);

    /**
     * 添加设备组
     *
     * @param mode      模式
     * @param userId    用户 Id
     * @param key       密钥
     * @param callback  响应回调
     */
    <T extends SmbAddGroupResult> void addGroup(String mode, String userId, String key, ResponseCallback<T> callback);

    /**
     * 获取设备组
     *
     * @param groupCode     分组编码
     * @param createTime    创建时间
     * @param callback      响应回调
     */
    <T extends SmbGroupListResult> void getGroupList(String groupCode, String createTime, ResponseCallback<T> callback);

    /**
     * 唤醒摄像机
     *
     * @param channelId 通道 Id
     * @param pageSize  页面大小
     * @param callback  响应回调
     */
    <T extends GBCameraAwakeResult> void wakeCamera(String channelId, String pageSize, String ownerId, String alarmId, String extra, String createTime, ResponseCallback<T> callback);

    /**
     * 删组设备
     *
     * @param userId    用户 Id
     * @param token     令牌
     * @param tradeId   交易 Id
     * @param deviceId  设备 Id
     * @param callback  响应回调
     */
    <T extends SmbDeleteGroupDeviceResult> void removeDeviceFromGroup(
            String userId,
            String token,
            String tradeId,
            String deviceId,
            ResponseCallback<T> callback);

    /**
     * 请求通道字典
     *
     * @param deviceId  设备 Id
     * @param callback  响应回调
     */
    <T extends SMBRequestResult> void fetchSmbStatus(
            String deviceId,
            ResponseCallback<T> callback);

    /**
     * 删除设备组
     *
     * @param deviceId  设备 Id
     * @param token     令牌
     * @param groupId   分组 Id
     * @param callback  响应回调
     */
    <T extends SmbDeleteGroupResult> void deleteGroup(
            String deviceId,
            String token,
            String groupId,
            ResponseCallback<T> callback);

    /**
     * 获取设备列表
     *
     * @param latitude  纬度
     * @param space     间隔
     * @param data      数据
     * @param pageIndex 页码
     * @param pageSize  页面大小
     * @param callback  响应回调
     */
    <T extends GBGetDeviceListResult> void getGbDeviceListByArea(
            String latitude,
            String space,
            String data,
            String pageIndex,
            String pageSize,
            ResponseCallback<T> callback);

    /**
     * GB28181 请求
     *
     * @param deviceId      设备 Id
     * @param accountPass   密码
     * @param callback      回调
     */
    <T extends GBAPIResult> void callGbApi(String deviceId, String accountPass, ResponseCallback<T> callback);

    /**
     * 搜索门店
     *
     * @param ownerId       所属 Id
     * @param callback      响应回调
     */
    <T extends SMBSearchStoreListResult> void searchStores(
            String ownerId,
            ResponseCallback<T> callback);

    /**
     * 重置密码
     *
     * @param time          时间
     * @param nickname      昵称
     * @param callback      响应回调
     */
    <T extends ChangePasswordResult> void resetPassword(
            String time,
            String nickname,
            ResponseCallback<T> callback);

    /**
     * 获取设备通道信息
     *
     * @param channelId      SMB 录像机ID
     * @param currentCount   频道编号开始
     * @param searchRecordId 频道编号数量
     * @param diyDomain      自定义域
     * @param callback       响应回调
     */
    <T extends SMBSearchChannelListResult> void searchChannels(String channelId, int currentCount, int searchRecordId, String diyDomain, ResponseCallback<T> callback);

    /**
     * 获取设备列表
     *
     * @param vodChannelId  VOD 频道Id
     * @param version       APP 版本
     * @param phoneBrand    制造品牌
     * @param callback      响应回调
     */
    <T extends SMBGetDeviceListResult> void getDevicesByIds(
            String vodChannelId,
            String version,
            List<String> phoneBrand,
            ResponseCallback<T> callback);

    /**
     * 设置区号
     *
     * @param areaCodeId    选择区域
     * @param spaceSize     区域编号
     * @param areaCodeText  区域文本
     * @param searchText    搜索文本
     */
    <T extends SMBSearchOrganizationStoreListResult> void searchOrganizationStores(
            String areaCodeId,
            String spaceSize,
            String areaCodeText,
            String searchText,
            String callback,
            String onDeviceReady,
            ResponseCallback<T> snapshotUrl);

    /**
     * 监测验证码
     *
     * @param areaCode      地区代码
     * @param accountPass   密码
     * @param securityCode  授权码
     * @param callback      响应回调
     */
    <T extends SMBCheckVerifyCodeResult> void checkVerifyCode(
            String areaCode,
            String accountPass,
            String securityCode,
            ResponseCallback<T> callback);

    /**
     * 播放限制（新）
     *
     * @param userId    用户 Id
     * @param callback  响应回调
     */
    <T extends SMBDevicePlayLimitNew> void getPlayLimitNew(
            String userId,
            ResponseCallback<T> callback);

    /**
     * 播放限制
     *
     * @param userId    用户 Id
     * @param token     令牌
     * @param areaId    地址 Id
     * @param callback  响应回调
     */
    <T extends SMBDevicePlayLimit> void getPlayLimit(
            String userId,
            String token,
            String areaId,
            ResponseCallback<T> callback);

    /**
     * 请求配置值
     *
     * @param deviceId  设备 Id
     * @param callback  响应回调
     */
    <T extends SMBRequestResult> void fetchSmbConfig(
            String deviceId,
            ResponseCallback<T> callback);

    /**
     * SMB 请求带上下文
     *
     * @param context                   上下文
     * @param deviceId                  设备 Id
     * @param callback                  响应回调
     */
    <T extends SMBGetDeviceListResult> void getDevicesWithContext(
            Context context,
            String deviceId,
            ResponseCallback<T> callback);

    /**
     * 发送基本请求
     *
     * @param deviceId                  设备 Id
     * @param authRequest               授权请求
     * @param canFillDepositKeyword     可充值押金关键词
     * @param clUserId                  CL 用户 Id
     * @param appConfigLocalTkey        本地 T Key
     * @param callback                  回调
     */
    BaseResponse sendBaseRequest(
            String deviceId,
            String authRequest,
            String canFillDepositKeyword,
            String clUserId,
            String appConfigLocalTkey,
            ResponseCallback<BaseResponse> callback);

    /**
     * 发送数据
     *
     * @param originalValue     原始值
     * @param searchKey         搜索关键字
     * @param historyId         历史Id
     * @param callback          回调
     */
    <T extends BaseResponse> void updateSmbInfo(
            String originalValue,
            String searchKey,
            String historyId,
            ResponseCallback<T> callback);

    /**
     * 更新 SMB 信息
     *
     * @param notGroupId                    没有分组 Id
     * @param deviceAppLocaleSystemLanguage    设备应用程序区域系统语言
     * @param upgradeType                    升级类型
     * @param accountId                     账号 Id
     * @param callback                      响应回调
     */
    <T extends BaseResponse> void submitSmbForm(
            String notGroupId,
            String appBaiduUpdateNewAdFirstUseTip,
            String deviceAppLocaleSystemLanguage,
            String upgradeType,
            String accountId,
            String ipad,
            ResponseCallback<T> callback);

    /**
     * 获取门店设备
     *
     * @param orderIds      订单 Ids
     * @param callback      响应回调
     */
    <T extends SMBGetStoreListResult> void getStoreListByOrg(
            String orderIds,
            ResponseCallback<T> callback);

    /**
     * 发送 SMB 请求
     *
     * @param deviceId  设备 Id
     * @param secretKey 加密提交数据
     * @param amount    金额
     * @param callback  响应回调
     */
    <T extends SMBRequestResult> void sendSmbCommand(
            String deviceId,
            String secretKey,
            String amount,
            ResponseCallback<T> callback);

    /*
     * 忘记密码
     *
     * @param userKey 用户名
     */
    <T extends ForgetPasswordResult> void forgetPassword(String userKey, ResponseCallback<T> callback);

    /**
     * 获取门店关联列表
     *
     * @param deviceId  设备 Id
     * @param callback  响应回调
     */
    <T extends SMBGetStoreLinkListResult> void getStoreLinkList(
            String deviceId,
            ResponseCallback<T> callback);

    /**
     * 快速定位
     */
    public <T extends QuickLocationResult> void getQuickLocation(String userId, String accountPass, String areaCode, String securityCode, String deviceToken, String extra, ResponseCallback<T> callback);

    /**
     * 登录SMB
     */
    <T extends SMBLoginResult> void loginSmbQuick(String areaCode, String securityCode, ResponseCallback<T> callback);

    /**
     * 获取GB设备列表
     */
    <T extends GetDeviceListGbResult> void getGbDeviceList(String areaCode, String securityCode, ResponseCallback<T> callback);

    /**
     * 请求设备列表
     */
    <T extends GetDeviceListResult> void getDeviceList(String areaCode, String securityCode, ResponseCallback<T> callback);

    /**
     * 关注设备
     */
    <T extends SMBAddFollowResult> void addFollow(String areaCode, String securityCode, ResponseCallback<T> callback);


    /**
     * 是否已经绑定设备列表
     */
    boolean isBoundToAccount(String deviceNo, String accountNo);
}
