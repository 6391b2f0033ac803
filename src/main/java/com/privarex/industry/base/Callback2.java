/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package com.privarex.industry.base;

public interface Callback2 {
}
