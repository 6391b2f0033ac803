package com.privarex.industry.view.ptz;

/**
 * The PTZ panel of the live page (declared by the player bar, not yet shown by it).
 */
public class PtzView {
}
