/*
 * Empty class with no state or behaviour beyond the implicit constructor.
 */
package com.privarex.industry.base;

public class Marker2 {
}
