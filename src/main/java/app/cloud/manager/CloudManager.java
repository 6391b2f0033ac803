/*
 * Keeps the signed-in account and the region map in one lazily created shared instance. Every
 * account getter reads through to whichever AccountInfo object is current, so results change when
 * logout swaps that object. logout resets the account and empties the regions but keeps the
 * instance, while destroyInstance empties the regions and drops the instance so the next
 * getInstance builds a fresh one.
 */
package app.cloud.manager;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.RegionInfo;

import java.util.List;
import java.util.Map;

/**
 * desc: 云的单例管理类
 */
public final class CloudManager {

  public CloudLoginResult loginResult = new CloudLoginResult();

  /**
   * Replaced on logout, so a reference obtained earlier from getAccountInfo keeps pointing at the
   * old account object.
   */
  private AccountInfo accountInfo = new AccountInfo();

  private final static String TAG = "CloudManager";

  /**
   * Volatile so the double-checked locking in getInstance never hands out a partly built instance
   * to another thread.
   */
  private static volatile CloudManager instance;

  private Map<String, List<RegionInfo>> regionMap;

  /**
   * The second null check inside the lock stops two threads that both saw null from each creating
   * an instance.
   */
  public static CloudManager getInstance() {
    if (instance == null) {
      synchronized (CloudManager.class) {
        if (instance == null) {
          instance = new CloudManager();
        }
      }
    }
    return instance;
  }

  /**
   * 获取用户名信息
   */
  public String getAccount() {
    return accountInfo.getAccount();
  }

  public AccountInfo getAccountInfo() {
    return accountInfo;
  }

  public String getClientId() {
    return accountInfo.getClientId();
  }

  public String getEmail() {
    return accountInfo.getEmail();
  }

  /**
   * 获取用户密码
   */
  public String getPassword() {
    return accountInfo.getPassword();
  }

  public String getPhoneNumber() {
    return accountInfo.getPhoneNumber();
  }

  /**
   * Returns null both when no map has been set and when the domain has no entry.
   */
  public List<RegionInfo> getRegions(String domain) {
    if (regionMap != null) {
      return regionMap.get(domain);
    }
    return null;
  }

  public String getShortToken() {
    return accountInfo.getShortToken();
  }

  /**
   * 获取userToken
   */
  public String getToken() {
    return accountInfo.getToken();
  }

  public long getUid() {
    return accountInfo.getUid();
  }

  public String getUnifiedId() {
    return accountInfo.getUnifiedId();
  }

  /**
   * 登录需要用户名不为空，且密码或token不为空
   */
  public boolean isLoggedIn() {
    // For example, account "a" with an empty password and token "t" counts as logged in, while an
    // empty account never does.
    return !TextUtils.isEmpty(accountInfo.getAccount()) &&
      (!TextUtils.isEmpty(accountInfo.getPassword())
        || !TextUtils.isEmpty(accountInfo.getToken()));
  }

  public void logout() {
    this.accountInfo = new AccountInfo();
    if (regionMap != null) {
      // The map is held by reference, so this also empties the map the caller passed to
      // setRegionMap.
      regionMap.clear();
    }
  }

  public void setClientId(String clientId) {
    this.accountInfo.setClientId(clientId);
  }

  public void setRegionMap(Map<String, List<RegionInfo>> regionMap) {
    this.regionMap = regionMap;
  }

  public void destroyInstance() {
    //清除域名地址
    if (regionMap != null) {
      regionMap.clear();
    }
    // The next getInstance builds a new instance with an empty account and no region map.
    instance = null;
  }

}
