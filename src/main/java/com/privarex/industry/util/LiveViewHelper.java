package com.privarex.industry.util;

/**
 * View helper of the live page (declared by the player bar, not yet used by it).
 */
public class LiveViewHelper {
}
