/*
 * Holds one account's identity and credentials in a single mutable object: account name, contact
 * details, password, numeric uid, several tokens, and organisation fields such as user type,
 * status and department. The two parse overloads fill the core fields at once from a
 * CloudLoginResult or CloudRegisterResult, plus the account and password the caller supplies.
 * rootUid, session id, user id, user type, status, department and the terminal bind limit are set
 * only through their setters, and parse leaves them as they were. A null result leaves every field
 * unchanged. No member is synchronised, so sharing one instance across threads is left to the
 * caller.
 */
package com.v2.clhttpclient.api.model;

import android.text.TextUtils;

public class AccountInfo {
    private String mAccount;
    private String mEmail;
    private String mPhoneNumber;
    private String mPassword;
    private String mUnifiedId;
    private String mToken;
    private String mUserName;
    /**
     * A primitive long, so it reads 0 until parse or setUid assigns it, while the String fields
     * read null.
     */
    private long mUid;
    private String rootUid;
    private String mShortToken;
    private String mHeMuToken;
    private String mSessionId;
    private String mClientId;
    private String userType;
    private String userId;
    /**
     * Defaults to 0 and is never touched by either parse overload.
     */
    private int status;
    private String departmentId;

    /**
     * Defaults to false; only setTerminalBindLimit changes it.
     */
    private boolean terminalBindLimit;
    public String getAccount() {
        return mAccount;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getHeMuToken() {
        return mHeMuToken;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getRootUid() {
        return rootUid;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getShortToken() {
        return mShortToken;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return mToken;
    }

    public long getUid() {
        return mUid;
    }

    public String getUnifiedId() {
        return mUnifiedId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isTerminalBindLimit() {
        return terminalBindLimit;
    }

    /**
     * Overwrites eleven fields from the login response and the caller's arguments. Fields it does
     * not assign keep their earlier values, so on a reused instance a previous session id or
     * department stays next to the new tokens.
     */
    public void parse(CloudLoginResult loginResult, String account, String password) {
        // A null result makes the whole call a no-op, including the account and password
        // arguments.
        if(loginResult != null) {
            this.mAccount = account;
            this.mEmail = loginResult.getEmail();
            this.mPhoneNumber = loginResult.getMobile();
            this.mUid = loginResult.getUid();
            this.mPassword = password;
            this.mUnifiedId = loginResult.getUnifiedId();
            this.mToken = loginResult.getToken();
            this.mShortToken = loginResult.getShortToken();
            this.mUserName = loginResult.getUsername();
            this.mHeMuToken = loginResult.getHemuToken();
            this.mClientId = loginResult.getClientId();
            // TextUtils.isEmpty is true for both null and "", so either case falls back to the
            // response email. For example, account "" with response email "e" gives mAccount "e".
            // If the email is empty too, mAccount stays empty.
            if(TextUtils.isEmpty(this.mAccount)) {
                this.mAccount = this.mEmail;
            }
        }
    }

    /**
     * Same field mapping as the login overload, except there is no email fallback, so an empty
     * account argument stays empty here.
     */
    public void parse(CloudRegisterResult registerResult, String account, String password) {
        if(registerResult != null) {
            this.mAccount = account;
            this.mEmail = registerResult.getEmail();
            this.mPhoneNumber = registerResult.getMobile();
            this.mUid = registerResult.getUid();
            this.mPassword = password;
            this.mUnifiedId = registerResult.getUnifiedId();
            this.mToken = registerResult.getToken();
            this.mShortToken = registerResult.getShortToken();
            this.mUserName = registerResult.getUsername();
            this.mHeMuToken = registerResult.getHemuToken();
            this.mClientId = registerResult.getClientId();
        }
    }

    public void setAccount(String account) {
        this.mAccount = account;
    }

    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setHeMuToken(String hemuToken) {
        this.mHeMuToken = hemuToken;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public void setRootUid(String rootUid) {
        this.rootUid = rootUid;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public void setShortToken(String shortToken) {
        this.mShortToken = shortToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTerminalBindLimit(boolean terminalBindLimit) {
        this.terminalBindLimit = terminalBindLimit;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }

    public void setUnifiedId(String unifiedId) {
        this.mUnifiedId = unifiedId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Prints every field except terminalBindLimit. status is quoted like a string although it
        // is an int, so 0 appears as status='0'.
        return "AccountInfo{" +
                "mAccount='" + mAccount + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mPhoneNumber='" + mPhoneNumber + '\'' +
                ", mPassword='" + mPassword + '\'' +
                ", mUnifiedId='" + mUnifiedId + '\'' +
                ", mToken='" + mToken + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mUid=" + mUid +
                ", rootUid=" + rootUid +
                ", mShortToken='" + mShortToken + '\'' +
                ", mHeMuToken='" + mHeMuToken + '\'' +
                ", mSessionId='" + mSessionId + '\'' +
                ", userType='" + userType + '\'' +
                ", userId='" + userId + '\'' +
                ", mClientId='" + mClientId + '\'' +
                ", status='" + status + '\'' +
                ", departmentId='" + departmentId + '\'' +
                '}';
    }
}
