package com.privarex.industry.ui.live;

/**
 * Menu controller of the live page (declared by the player bar, not yet used by it).
 */
class LiveMenuController {
}
