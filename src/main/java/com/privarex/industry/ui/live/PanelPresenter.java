package com.privarex.industry.ui.live;

import android.view.View;

/**
 * Shows or hides the collapsible panel of the player bar.
 */
class PanelPresenter {

    private final View panel;

    PanelPresenter(View panel) {
        this.panel = panel;
    }

    void setExpanded(boolean expanded) {
        panel.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
