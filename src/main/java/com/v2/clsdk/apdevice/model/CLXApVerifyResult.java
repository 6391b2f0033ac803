/*
 * An empty result type with no fields, so it holds no data.
 */
package com.v2.clsdk.apdevice.model;

public class CLXApVerifyResult {
}
