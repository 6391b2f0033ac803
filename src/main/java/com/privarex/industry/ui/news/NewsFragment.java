/*
 * Web-page fragment that fetches a promotional page address once its activity is created and then
 * loads that page. Outside the domestic configuration it only shows the overseas tip. Otherwise it
 * requests active info with fixed arguments. A "200" code with a non-empty URL stores the URL in
 * activityUrl and reloads the page. A different code shows the server message as a toast, and a
 * null response or null data is only logged.
 */
package com.privarex.industry.ui.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.ui.h5.BaseH5Fragment;
import com.privarex.industry.util2.UiUtils;
import com.v2.clhttpclient.api.model.GetActiveResultInfo;
import app.callback.ResponseCallback;

public class NewsFragment extends BaseH5Fragment {

    /**
     * Holds the last loaded page URL; it is cleared back to empty when reloadPage reports failure.
     */
    private String activityUrl = "";

    private void loadActivity() {
        if (!AppConfig.isDomestic) {
            this.showOverseasTip();
            return;
        }
        PrivarexApiClient.getInstance().getActiveInfo(" ", "com.privarex.qlsvms", 32L, new ResponseCallback<GetActiveResultInfo>() {
            @Override
            public void onResponse(GetActiveResultInfo getActiveResultInfo) {
                if (getActiveResultInfo == null || getActiveResultInfo.getData() == null) {
                    Logger.info("getActive Error");
                } else {
                    if (getActiveResultInfo.getCode().equals("200")) {
                        String url = getActiveResultInfo.getData().getActivityUrl();
                        if (!TextUtils.isEmpty(url)) {
                            activityUrl = url;
                            // The response arrives asynchronously, so the page is reloaded only
                            // while the fragment is still attached, since getResources needs an
                            // attached fragment.
                            if (isAdded()) {
                                reloadPage(url, getResources().getString(R.string.minetab_Find), new SmbRequestManager.FailCallback() {
                                    @Override
                                    public void onFail() {
                                        activityUrl = "";
                                    }
                                });
                            }
                        }
                    } else {
                        UiUtils.showToast(getActivity(), getActiveResultInfo.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Runs loadActivity on every activity creation, so a re-created fragment fetches the page
     * again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info("TAG", "Tip Create");
        loadActivity();
    }
}
