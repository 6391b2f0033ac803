/*
 * A subclass of the empty BaseBean with no members, so instances carry no data.
 */
package com.privarex.common.bean;

public class EmptyBean extends BaseBean {
}
