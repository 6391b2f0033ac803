/*
 * Declares an empty public class with no members or behavior.
 */
package com.privarex.industry.util2;

public class Placeholder {
}
