/*
 * Adds a toolbar and a portrait bottom bar to the base presenter. start() shows the toolbar,
 * portrait shows both again, and landscape hides only the bottom bar; nothing here hides the
 * toolbar.
 */
package com.privarex.industry.ui.meassagedetail;

import android.content.res.Configuration;

public class TimelineDetailPresenter extends BaseDetailPresenter {

    TimelineDetailPresenter(DetailContract.DetailView view) {
        super(view);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.setPortraitMode();
            view.showToolbar();
            view.showPortraitBottomBar();
        } else {
            view.setLandscapeMode();
            view.hideBottomBar();
        }
    }

    @Override
    public void start() {
        super.start();
        view.showToolbar();
    }
}
