/*
 * Douban authorization constants: a base URL and the comma-separated scope list requested.
 */
package com.arcsoft.share.douban;

public interface DoubanAuthConfig {
	public static final String BASE_URL = "http://www.sharing.example/";
	public static final String SCOPE = "book_basic_r,book_basic_w,douban_basic_common,shuo_basic_r,shuo_basic_w";
}
