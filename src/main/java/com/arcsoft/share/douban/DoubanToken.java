/*
 * Holds a Douban access token, refresh token, uid and expiry time in epoch milliseconds, where an
 * expiry of 0 means no expiry. isValid accepts a token that is non-empty and not yet expired. A
 * shared instance is created on first getInstance call, and the public constructors also make
 * separate tokens.
 */
package com.arcsoft.share.douban;

import android.text.TextUtils;

public class DoubanToken {
	
	private static DoubanToken instance = null;
	
	public static DoubanToken getInstance() {
		if (instance == null)
			instance = new DoubanToken();
		return instance;
	}
	
    private String accessToken = "";
    private String refreshToken = "";
    private long   expiresTime  = 0;
    private String uid = "";
    
    public DoubanToken() {
    }
    
    public DoubanToken(String accessToken, String expiresIn) {
    	this.accessToken = accessToken;
    	// Seconds to milliseconds; "0" keeps the no-expiry value 0, as in the setter.
    	if (!"0".equals(expiresIn))
    		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }
    
    public String getUid() {
    	return uid;
    }
    
    public long getExpiresTime() {
        return expiresTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Example: with expiresTime set 7200 seconds ahead, this stays true for two hours; an empty
     * token is invalid whatever the expiry.
     */
    public boolean isValid() {
    	return !TextUtils.isEmpty(accessToken)
    		&& (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }
    
    public void setUid(String uid) {
    	this.uid = uid;
    }
    
    /**
     * 设置accessToken的过期时间，单位为 秒
     * 
     * @param expiresIn
     */
    public void setExpiresIn(String expiresIn) {
    	// Null or "0" leaves expiresTime unchanged; "3600" sets it to now plus 3,600,000 ms; a
    	// non-numeric string makes Long.parseLong throw NumberFormatException.
    	if (expiresIn != null && !expiresIn.equals("0"))
    		setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
    }
        
    public void setExpiresTime(long mExpiresTime) {
        expiresTime = mExpiresTime;
    }

    public void setRefreshToken(String mRefreshToken) {
        refreshToken = mRefreshToken;
    }

    public void setAccessToken(String mToken) {
        accessToken = mToken;
    }
    
}
