package com.privarex.industry.module.live;

/**
 * Background task of the live page (declared by the player bar, not yet used by it).
 */
public class LiveTask {
}
