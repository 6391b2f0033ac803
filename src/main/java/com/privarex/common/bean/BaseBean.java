package com.privarex.common.bean;

/**
 * bean基类
 */

public class BaseBean {
}
