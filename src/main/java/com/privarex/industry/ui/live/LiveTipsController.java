package com.privarex.industry.ui.live;

/**
 * Tips controller of the live page (declared by the player bar, not yet used by it).
 */
class LiveTipsController {
}
