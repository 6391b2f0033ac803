/*
 * Keeps the current account's session state in one process-wide instance. This covers the current
 * store's credentials and ids, the parent "top" store's credentials, the real user account, the
 * role and privilege lists, and a separate group of temporary store and camera fields. Callers
 * write through setters and read through getters, and the setters store values as given without
 * checks. clearSession and clearTemporary reset their two field groups independently, so clearing
 * one leaves the other intact.
 */
package com.privarex.industry.session;

import com.v2.clhttpclient.api.model.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class VirtualUserManager {
    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private VirtualUserManager() {
    }

    public static VirtualUserManager getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object. Values set through it are seen by all callers that read it.
        if (instance == null) {
            instance = new VirtualUserManager();
        }
        return instance;
    }

    private String realUserAccount;
    private String realUserToken;
    private String rootUserId;
    private String rootUserName;
    private String userRoleName; // role name
    /**
     * Holds the list reference passed to setPrivList, not a copy. It stays null until that setter
     * runs.
     */
    private ArrayList<LoginResult.LoginResultBean.PrivListBean> privList;
    private String productName;

    private String unifiedId;
    private String username;

    /**
     * Defaults to false until set, and neither clear method resets it.
     */
    private boolean smartCloudStorePermissions;

    private String password;
    private String token;

    private String topLevelStoreId;
    private String topLevelStoreName;
    private String topUnifiedId;
    private String topUsername;
    private String topPassword;
    private String topToken;

    /**
     * The list object is never replaced. setPkPriList only swaps its contents, so a reference
     * obtained earlier from getPkPriList sees later updates.
     */
    private final List<String> pkPriList = new ArrayList<>();

    private static VirtualUserManager instance;
    private String allDeviceNum;

    private String level;

    private String storeId;
    private String storeName;

    private String storeShortToken;


    private String storeUsername;

    private String temporaryStoreId;
    private String temporaryStoreName;
    private String temporaryShortToken;
    private String temporaryUserName;
    private String temporaryChannelNo;
    private String temporaryPassword;
    private String temporaryCameraToken;

    /**
     * 获取上级token
     */
    public String getTopToken() {
        return topToken;
    }

    /**
     * 获取上级门店唯一id
     */
    public String getTopUnifiedId() {
        return topUnifiedId;
    }

    /**
     * 获取上级门店用户名
     */
    public String getTopUsername() {
        return topUsername;
    }

    /**
     * 获取当前门店的唯一id
     */
    public String getUnifiedId() {
        return unifiedId;
    }

    /**
     * 获取当前角色名称
     */
    public String getUserRoleName() {
        return userRoleName;
    }

    /**
     * 获取当前门店用户名
     */
    public String getUsername() {
        return username;
    }

    /**
     * 获取智能云店权限
     */
    public boolean getSmartCloudStorePermissions() {
        return smartCloudStorePermissions;
    }

    /**
     * 清空当前session
     */
    public void clearSession() {
        // Resets fields to "" rather than null, which changes what the null-defaulting getters
        // return afterwards. realUserToken, rootUserId, userRoleName, privList, productName,
        // pkPriList, storeShortToken, storeUsername and smartCloudStorePermissions keep their
        // values.
        password = "";
        storeId = "";
        storeName = "";
        token = "";
        topToken = "";
        unifiedId = "";
        username = "";

        rootUserName = "";
        realUserAccount = "";
        allDeviceNum = "";
        topPassword = "";
        topUnifiedId = "";
        topUsername = "";
        topLevelStoreId = "";
        topLevelStoreName = "";
        level = "";
    }

    public void clearTemporary() {
        // Touches only the temporary group, so a temporary store can be dropped while the main
        // session stays in place.
        temporaryStoreId = "";
        temporaryStoreName = "";
        temporaryShortToken = "";
        temporaryUserName = "";
        temporaryChannelNo = "";
        temporaryPassword = "";
        temporaryCameraToken = "";
    }

    public void setAllDeviceNum(String allDeviceNum) {
        this.allDeviceNum = allDeviceNum;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPkPriList(List<String> permissionList) {
        // Clearing first makes this a replacement, not a merge. If permissionList is null, addAll
        // throws NullPointerException after the clear, which leaves the list empty.
        pkPriList.clear();
        pkPriList.addAll(permissionList);
    }

    public void setPrivList(ArrayList<LoginResult.LoginResultBean.PrivListBean> privList) {
        this.privList = privList;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRealUserAccount(String realUserAccount) {
        this.realUserAccount = realUserAccount;
    }

    public void setRealUserToken(String realUserToken) {
        this.realUserToken = realUserToken;
    }

    public void setRootUserId(String rootUserId) {
        this.rootUserId = rootUserId;
    }

    public void setRootUserName(String rootUserName) {
        this.rootUserName = rootUserName;
    }

    public void setSmartCloudStorePermissions(boolean smartCloudStorePermissions) {
        this.smartCloudStorePermissions = smartCloudStorePermissions;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreShortToken(String storeShortToken) {
        this.storeShortToken = storeShortToken;
    }

    public void setStoreUsername(String storeUsername) {
        this.storeUsername = storeUsername;
    }

    public void setTemporaryCameraToken(String temporaryCameraToken) {
        this.temporaryCameraToken = temporaryCameraToken;
    }

    public void setTemporaryChannelNo(String temporaryChannelNo) {
        this.temporaryChannelNo = temporaryChannelNo;
    }

    public String getAllDeviceNum() {
        // The "0/0" fallback applies only to null. If the field was never set the result is "0/0",
        // if it was set to "3/10" the result is "3/10", and after clearSession the result is "".
        return allDeviceNum == null ? "0/0":allDeviceNum;
    }

    public void setTemporaryPassword(String temporaryPassword) {
        this.temporaryPassword = temporaryPassword;
    }

    public void setTemporaryShortToken(String temporaryShortToken) {
        this.temporaryShortToken = temporaryShortToken;
    }

    public String getLevel() {
        return level;
    }

    public void setTemporaryStoreId(String temporaryStoreId) {
        this.temporaryStoreId = temporaryStoreId;
    }

    public String getPassword() {
        return password;
    }

    public void setTemporaryStoreName(String temporaryStoreName) {
        this.temporaryStoreName = temporaryStoreName;
    }

    public List<String> getPkPriList() {
        // Returns the stored list itself, so a caller that adds or removes entries changes the
        // session's list.
        return pkPriList;
    }

    public void setTemporaryUserName(String temporaryUserName) {
        this.temporaryUserName = temporaryUserName;
    }

    public ArrayList<LoginResult.LoginResultBean.PrivListBean> getPrivList() {
        return privList;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProductName() {
        return productName;
    }

    public void setTopLevelStoreId(String topLevelStoreId) {
        this.topLevelStoreId = topLevelStoreId;
    }

    public String getRealUserAccount() {
        return realUserAccount;
    }

    public void setTopLevelStoreName(String topLevelStoreName) {
        this.topLevelStoreName = topLevelStoreName;
    }

    public String getRealUserToken() {
        // A null token reads as "". clearSession does not reset this field, so a previously set
        // token survives it.
        return realUserToken == null ? "" : realUserToken;
    }

    /**
     * The parameter is named password, but the value is written to topPassword, not the
     * current-store password. The other top setters below work the same way with their parameters.
     */
    public void setTopPassword(String password) {
        this.topPassword = password;
    }

    public String getRootUserId() {
        return rootUserId;
    }

    public void setTopToken(String token) {
        this.topToken = token;
    }

    public String getRootUserName() {
        return rootUserName;
    }

    public void setTopUnifiedId(String unifiedId) {
        this.topUnifiedId = unifiedId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setTopUsername(String username) {
        this.topUsername = username;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setUnifiedId(String unifiedId) {
        this.unifiedId = unifiedId;
    }

    public String getStoreShortToken() {
        return storeShortToken;
    }

    public void setUserRoleName(String userRoleName) {
        this.userRoleName = userRoleName;
    }

    public String getStoreUsername() {
        return storeUsername;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTemporaryCameraToken() {
        return temporaryCameraToken;
    }

    public String getTemporaryChannelNo() {
        return temporaryChannelNo;
    }

    public String getTemporaryPassword() {
        return temporaryPassword;
    }

    public String getTemporaryShortToken() {
        return temporaryShortToken;
    }

    public String getTemporaryStoreId() {
        return temporaryStoreId;
    }

    public String getTemporaryStoreName() {
        return temporaryStoreName;
    }

    @Override
    public String toString() {
        // Builds the text from 17 fields, and fields that are null appear as the word null. The
        // temporary group, storeShortToken, storeUsername, role, product name and both privilege
        // lists are not included.
        return "VirtualUserManager{" +
                "password='" + password + '\'' +
                ", topPassword='" + topPassword + '\'' +
                ", storeId='" + storeId + '\'' +
                ", storeName='" + storeName + '\'' +
                ", token='" + token + '\'' +
                ", topToken='" + topToken + '\'' +
                ", unifiedId='" + unifiedId + '\'' +
                ", topUnifiedId='" + topUnifiedId + '\'' +
                ", username='" + username + '\'' +
                ", topUsername='" + topUsername + '\'' +
                ", rootUserName='" + rootUserName + '\'' +
                ", allDeviceNum='" + allDeviceNum + '\'' +
                ", realUserToken='" + realUserToken + '\'' +
                ", topLevelStoreId='" + topLevelStoreId + '\'' +
                ", topLevelStoreName='" + topLevelStoreName + '\'' +
                ", level='" + level + '\'' +
                ", realUserAccount='" + realUserAccount + '\'' +
                '}';
    }

    public String getTemporaryUserName() {
        return temporaryUserName;
    }

    public String getToken() {
        return token;
    }

    public String getTopLevelStoreId() {
        return topLevelStoreId;
    }

    public String getTopLevelStoreName() {
        return topLevelStoreName;
    }

    public String getTopPassword() {
        return topPassword;
    }

}
