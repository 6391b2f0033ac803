/*
 * Pairs the home screen view with its presenter. The presenter loads package usage, package expiry
 * and fast-start privileges and reports them through View2's show methods. getRedPointStatus
 * exposes a combined Observable that callers subscribe to.
 */
package com.privarex.industry.ui.home;

import com.privarex.industry.business.manager.sdkmanager.bean.PackageUsedInfoResult;
import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;
import com.v2.clhttpclient.api.model.LoginResult;

import io.reactivex.Observable;

import java.util.List;

public interface HomeContract {

    interface View2 extends PresenterView<Presenter> {
        void showPackageExpiring(final Long endTime);
        void showPackageUsage(PackageUsedInfoResult.PackageUsedInfo data);
        void showFastStartPrivileges(List<LoginResult.LoginResultBean.PrivListBean> priList);

    }

    interface Presenter extends Callback2 {
        void savePackageExpiring(final String endTime);

        void loadPackageUsage();

        void refreshPackageUsage();

        void loadFastStartPrivileges();

        Observable getRedPointStatus();
    }
}
