/*
 * Empty model type that DoubanJsonCallback casts parsed JSON to.
 */
package com.arcsoft.share.douban.model;

public class DoubanResponse
{
}
