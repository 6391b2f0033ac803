package com.v2.settings.bean;

/**
 * Supertype of the profiles read from a device setting XML.
 */
public class BaseProfile {
}
