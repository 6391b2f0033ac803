/*
 * A fragment whose view and behaviour come from a WebController that WebControllerFactory creates
 * for WebType.Web. onCreateView creates the controller, passes it the URL, post data, title,
 * theme, cache flag and device values from the arguments, and returns the controller's view. Key
 * presses, activity results, resume and destroy are all handed to the controller. The controller
 * is null before onCreateView runs and after onDestroy.
 */
package com.privarex.industry.business.hybirdbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.business.hybirdbridge.host.WebController;
import com.privarex.industry.business.hybirdbridge.host.WebControllerFactory;

public class WebFragment extends Fragment {

    private static final String TAG = "BaseH5Fragment";
    private Activity activity;
    private WebController controller;

    protected boolean handleKeyDown(int keyCode, KeyEvent event) {
        // controller is used without a null check. It must be called only after onCreateView and
        // before onDestroy.
        return controller.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.controller.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept only for the log line in onCreateView.
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(String.format("onCreateView,activity=[%s],getActivity=[%s],frag=[%s]",
                activity, getActivity(), this));

        // A new controller is created on every onCreateView call.
        this.controller = WebControllerFactory.create(getActivity(), getActivity().getSupportFragmentManager(), WebControllerFactory.WebType.Web);
        if (getArguments() != null) {
            // A missing key gives null for the strings and false for the cache flag.
            String url = getArguments().getString("..url");
            String postData = getArguments().getString("..WebViewPostData");
            String title = getArguments().getString("..title");
            String theme = getArguments().getString("..WebViewThemeData");
            String srcId = getArguments().getString(".src");
            boolean cache = getArguments().getBoolean("..WebViewOffLineCache");
            String channel = getArguments().getString(".CHANNEL_ID");
            String mac = getArguments().getString(".PARENT_MAC");
            // The whole arguments bundle is passed as well as the values read from it.
            this.controller.setParams(getArguments(), url, postData, title, theme, cache, channel, mac);
            this.controller.setSrcId(srcId);
        }
        return this.controller.createView(container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.controller != null) {
            this.controller.onDestroy();
        }
        // Cleared so a later onResume does not reach the destroyed controller.
        this.controller = null;
        Logger.log("onDestroy:" + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.controller != null) {
            this.controller.onResume();
        }
    }
}
