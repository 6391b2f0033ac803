/*
 * Declares an empty public class with no fields or methods.
 */
package com.privarex.industry.ui.live;

public class LiveEmptyStub {
}
