/*
 * Has no fields or methods, so it carries no data at all.
 */
package com.privarex.devicecomponents.model;

public class ServicePurInfo {
}
