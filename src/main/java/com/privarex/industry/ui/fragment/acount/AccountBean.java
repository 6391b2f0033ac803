/*
 * Holds a user's login data, filled from an AccountInfo together with a password given separately,
 * and travels between components as a Parcelable. writeToParcel and CREATOR handle the same seven
 * strings in the same order, and the two must stay in step. deviceId is not among them, so a bean
 * read back from a parcel always has a null deviceId.
 */
package com.privarex.industry.ui.fragment.acount;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.v2.clhttpclient.api.model.AccountInfo;

/**
 * 用户登录信息
 */
public class AccountBean implements Parcelable {

    private String email;
    private String password;
    private String token;
    private String userName;
    /**
     * Set only through setDeviceId. Neither the AccountInfo constructor nor the parcel carries it.
     */
    private String deviceId;

    private String phoneNumber;
    private String unifiedId;
    private String shortToken;
    public static final Creator<AccountBean> CREATOR = new Creator<AccountBean>() {
        @Override
        public AccountBean createFromParcel(Parcel source) {
            // Reads the strings in exactly the order writeToParcel writes them. A new field must
            // be added at the same position in both places.
            AccountBean accountBean = new AccountBean();
            accountBean.email = source.readString();
            accountBean.password = source.readString();
            accountBean.token = source.readString();
            accountBean.userName = source.readString();
            accountBean.phoneNumber = source.readString();
            accountBean.unifiedId = source.readString();
            accountBean.shortToken = source.readString();
            return accountBean;
        }

        @Override
        public AccountBean[] newArray(int size) {
            return new AccountBean[size];
        }
    };

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getShortToken() {
        return shortToken;
    }

    public String getToken() {
        return token;
    }

    public String getUnifiedId() {
        return unifiedId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isRealAccount() {
        return !TextUtils.isEmpty(email) && !email.contains("@empty.");
    }

    public AccountBean() {
    }

    /**
     * Copies every field from accountInfo except deviceId. accountInfo must not be null.
     */
    public AccountBean(AccountInfo accountInfo, String password) {
        this.email = accountInfo.getEmail();
        this.password = password;
        this.token = accountInfo.getToken();
        this.userName = accountInfo.getUserName();

        this.phoneNumber=accountInfo.getPhoneNumber();
        this.unifiedId=accountInfo.getUnifiedId();
        this.shortToken=accountInfo.getShortToken();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnifiedId(String unifiedId)
    {
        this.unifiedId=unifiedId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email);
        dest.writeString(this.password);
        dest.writeString(this.token);
        dest.writeString(this.userName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.unifiedId);
        dest.writeString(this.shortToken);
    }
}
