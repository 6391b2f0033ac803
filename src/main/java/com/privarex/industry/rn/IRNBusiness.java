/*
 * Declares the business operations a React Native page can trigger, along with calls that push
 * data from native code back to JavaScript. Most methods take a single HybridMessage. That is the
 * signature CLXReactNativeFragment's handlerMethodDispatch looks up by reflection, with the
 * bridgeMsgKey text as the method name. The sendDataWithNativeToRn overloads differ in their
 * target: a fragment, an activity, an activity plus an operation source id, or none.
 */
package com.privarex.industry.rn;

import lanrenix.HybridMessage;

public interface IRNBusiness {
    void checkVerifyCode(HybridMessage data);

    void createOrEditUser(HybridMessage data);

    void registerUser(HybridMessage data);

    void sendVerifyCode(HybridMessage data);

    void getUserList(HybridMessage data);

    void jumpSelectOrganization(HybridMessage data);

    void deleteUser(HybridMessage data);

    void batchCreateUser(HybridMessage data);

    void jumpPlayerPage(HybridMessage data);

    void goToStoreDevicePage(HybridMessage data);

    void jumpMapPage(HybridMessage data);

    void jumpFacePage(HybridMessage data);

    void jumpVideoTourPage(HybridMessage data);

    void jumpPlayer(HybridMessage data);

    void jumpGBAddDevice(HybridMessage data);

    void jumpSelectCityStore(HybridMessage data);

    void goToScanSNCodePage(HybridMessage data);

    void pictureDoodle(HybridMessage data);

    void getDevicesOfStore(HybridMessage data);

    void reloadOzList(HybridMessage data);

    void queryRoleDetail(HybridMessage data);

    void addOrUpdateRole(HybridMessage data);

    void deleteRole(HybridMessage data);

    void jumpEvaluationItemChoosePage(HybridMessage data);

    void jumpPlayerScreenShot(HybridMessage data);

    void appLogOut(HybridMessage data);

    void sendDataWithNativeToRn(String data);

    /**
     * Has the shape that CLXReactNativeFragment.onMessageEvent calls, passing itself, a fixed key
     * such as updateBtnState, and the event data as a string.
     */
    void sendDataWithNativeToRn(CLXReactNativeFragment mClxReactNativeFragment, String key, String data);

    void sendDataWithNativeToRn(CLXReactNativeActivity mClxReactNativeActivity, String key, String data);

    void sendDataWithNativeToRn(CLXReactNativeActivity mClxReactNativeActivity, String key, String operationSourceId, String data);

    void createGbDeviceId(HybridMessage data);

    void updateGbDeviceId(HybridMessage data);

    void queryGbDeviceId(HybridMessage data);

    void deleteGbDeviceId(HybridMessage data);

    void getDefaultOrganization(HybridMessage data);

    void sendPresetPosition(HybridMessage data);

    void updateDeduplicationTime(HybridMessage data);

    void selectImagePermission(HybridMessage data);

    void getDistanceFromHere(HybridMessage data);

    void changePushState(HybridMessage data);

    void updateSubmitState(HybridMessage data);

    void updateSubmitDone(HybridMessage data);

    void getAddressDescription(HybridMessage data);

    void checkUserIsExit(HybridMessage data);

    void getMessageOpenTimeSection(HybridMessage data);

    void updateMessageOpenTimeSection(HybridMessage data);

    void getLocationState(HybridMessage data);

    void getAppMessagePermissionsState(HybridMessage data);

    void updatePageBackState(HybridMessage data);

    void goEnableAppMessagePermissions(HybridMessage data);

    void getAddressBookList(HybridMessage data);

    /**
     * Takes an app id and two flags instead of a HybridMessage, so handlerMethodDispatch's lookup
     * cannot reach it.
     */
    void synWebSocketPushState(String pullAppId, boolean isBackground, boolean isEnablePush);

    void managerWebSocketPush(HybridMessage data);

    void batchGetThumbnailImage(HybridMessage data);

    void videoTourDeviceInfo(HybridMessage data);

    void videoTourOptState(HybridMessage data);

    void videoTourSelectStencilEndState(HybridMessage data);
}
