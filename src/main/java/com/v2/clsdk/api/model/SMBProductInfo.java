/*
 * An empty type that declares no fields, so it carries no data.
 */
package com.v2.clsdk.api.model;

public class SMBProductInfo {
}
