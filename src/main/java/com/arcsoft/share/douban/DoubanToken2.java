/*
 * Gson mapping of a Douban token response, with each field bound to the JSON key in its
 * annotation.
 */
package com.arcsoft.share.douban;

import com.google.gson.annotations.SerializedName;

public class DoubanToken2
{

  @SerializedName(value="access_token")
  public String accessToken;

  @SerializedName(value="expires_in")
  public long expiresIn;

  @SerializedName(value="refresh_token")
  public String refreshToken;

  @SerializedName(value="douban_user_id")
  public String userId;
}
