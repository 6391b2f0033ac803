package com.privarex.industry.ui.live;

/**
 * Menu selections of the player bar's more-menus.
 */
class LiveMenuPresenter {

    interface MenuListener {
        void onMenuSelected(Integer tag);
    }
}
