/*
 * Holds baseUrl, the host that DoubanAuthDialog matches as its redirect prefix.
 */
package com.arcsoft.share.qq;

public abstract interface ShareConstants
{
  public static final String baseUrl = "http://www.redirect.example";
}
