/*
 * Contract for a controller that supplies a page view to a host: setters take the page parameters
 * and source id, createView builds the view, and the host forwards activity results, key presses,
 * resume and destroy to it.
 */
package com.privarex.industry.business.hybirdbridge.host;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public interface WebController {
    void setSrcId(String srcId);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    View createView(ViewGroup viewParent);

    void setParams(Bundle bundles, String url, String postData, String title, String theme, boolean bOfflineCache, String channelNo, String parentDeviceId);

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onResume();
}
