/*
 * Presenter for the home screen. The constructor registers it on its view and opens the
 * "GeneralMMKV" store. It fetches package usage and fast-start privileges through ApiManagerImpl
 * and pushes the results to the view. The saved expiry value decides whether the expiry prompt is
 * shown again. getRedPointStatus zips four HomeRepository streams, records red-point flags in the
 * same key-value store and emits a constant, so subscribers read the flags from the store.
 */
package com.privarex.industry.ui.home;

import android.text.TextUtils;

import com.privarex.industry.business.manager.sdkmanager.bean.EnterStoreListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFastStartPriList;
import com.privarex.industry.business.manager.sdkmanager.bean.PackageUsedInfoResult;
import com.privarex.industry.business.manager.sdkmanager.bean.TodoListResult;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.remote.HomeRepository;
import com.privarex.industry.ui.news.PackageStateHelper;
import com.tencent.mmkv.MMKV;
import com.v2.clhttpclient.api.model.CurrentPackageUseInfoResponse;
import com.v2.clhttpclient.api.model.SMBGetEventListResponse;
import com.v2.clsdk.CloudConfig;

import app.callback.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function4;

import java.util.ArrayList;

public class HomePresenter implements HomeContract.Presenter {

    HomeContract.View2 view;
    /**
     * Holds key_package_expiring and the red_point_* keys that this presenter writes and compares
     * against.
     */
    MMKV kvStore;

    public HomePresenter(HomeContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        kvStore = MMKV.mmkvWithID("GeneralMMKV");
    }

    @Override
    public void savePackageExpiring(final String endTime) {
        // A null or empty value is not stored, so the previous expiry stays.
        if (!TextUtils.isEmpty(endTime)) {
            kvStore.encode("key_package_expiring", endTime);
        }
    }

    @Override
    public void loadPackageUsage() {
        ApiManagerImpl.getInstance().getPackageUsedInfo(CloudConfig.getProductKey(), new ResponseCallback<PackageUsedInfoResult>() {
            @Override
            public void onResponse(PackageUsedInfoResult packageUsedInfoResult) {
                // Only code "0" with data counts as success; any other response shows nothing.
                if (packageUsedInfoResult != null && "0".equals(packageUsedInfoResult.getCode()) && packageUsedInfoResult.getData() != null) {
                    PackageUsedInfoResult.PackageUsedInfo data = packageUsedInfoResult.getData();
                    // Compares the saved text with String.valueOf(endTime); saved "12345" and
                    // endTime 12345 match, so the prompt is skipped.
                    if (!kvStore.getString("key_package_expiring", "").equals(String.valueOf(data.getEndTime()))) {
                        view.showPackageExpiring(data.getEndTime());
                    }
                    view.showPackageUsage(data);
                }
            }
        });
    }

    @Override
    public void refreshPackageUsage() {
        ApiManagerImpl.getInstance().getPackageUsedInfo(CloudConfig.getProductKey(), new ResponseCallback<PackageUsedInfoResult>() {
            @Override
            public void onResponse(PackageUsedInfoResult packageUsedInfoResult) {
                if (packageUsedInfoResult != null && "0".equals(packageUsedInfoResult.getCode()) && packageUsedInfoResult.getData() != null) {
                    PackageUsedInfoResult.PackageUsedInfo data = packageUsedInfoResult.getData();
                    // Unlike loadPackageUsage, this never shows the expiry prompt.
                    view.showPackageUsage(data);
                }
            }
        });
    }

    @Override
    public void loadFastStartPrivileges() {
        ApiManagerImpl.getInstance().getFastStartPriorities(new ResponseCallback<GetFastStartPriList>() {
            @Override
            public void onResponse(GetFastStartPriList getFastStartPriList) {
                // A failure or empty list still reaches the view, as an empty list.
                if (getFastStartPriList != null && "0".equals(getFastStartPriList.getCode()) && getFastStartPriList.getData() != null && getFastStartPriList.getData().size() > 0) {
                    view.showFastStartPrivileges(getFastStartPriList.getData());
                } else {
                    view.showFastStartPrivileges(new ArrayList<>());
                }
            }
        });
    }

    @Override
    public Observable getRedPointStatus() {
        // Emits only after each of the four sources has emitted; if any completes empty, nothing
        // is emitted. Subscription runs on a new thread and results are delivered on the Android
        // main thread.
        return Observable.zip(
                HomeRepository.getInstance().observeEventList(),
                HomeRepository.getInstance().observeEnterStoreList(),
                HomeRepository.getInstance().observePackageUseInfo(),
                HomeRepository.getInstance().observeTodoList(),
                new Function4<SMBGetEventListResponse, EnterStoreListResult, CurrentPackageUseInfoResponse, TodoListResult, String>() {
                    @Override
                    public String apply(SMBGetEventListResponse cameraEventListModel, EnterStoreListResult enterStoreListResult, CurrentPackageUseInfoResponse currentPackageUseInfoResponse, TodoListResult todoListResult) throws Exception {
                        String s = kvStore.getString("red_point_event_id", "");
                        String enterId = kvStore.getString("red_point_enter_list", "");
                        // Raises the video flag only when the newest event's device ID differs
                        // from the saved one; nothing here ever clears the flag.
                        if (cameraEventListModel != null && cameraEventListModel.getData() != null && cameraEventListModel.getData().getEntityList() != null && cameraEventListModel.getData().getEntityList().size() > 0 && cameraEventListModel.getData().getEntityList().get(0) != null && !cameraEventListModel.getData().getEntityList().get(0).getDeviceId().equals(s)) {
                            kvStore.encode("red_point_event_id", cameraEventListModel.getData().getEntityList().get(0).getDeviceId());
                            kvStore.encode("red_point_item_video", true);
                        }

                        if (enterStoreListResult != null && enterStoreListResult.getData() != null && enterStoreListResult.getData().getEntityList() != null && enterStoreListResult.getData().getEntityList().size() > 0) {
                            // The ID and recognize time are joined as text, so ID "7" and time 100
                            // give "7100".
                            String item = enterStoreListResult.getData().getEntityList().get(0).getId() + enterStoreListResult.getData().getEntityList().get(0).getRecognizeTime();
                            if (!item.equals(enterId)) {
                                kvStore.encode("red_point_enter_list", item);
                                kvStore.encode("red_point_item_enter", true);
                            }
                        }

                        if (todoListResult != null && todoListResult.getData() != null && todoListResult.getData().size() > 0 && todoListResult.getData().get(0) != null && todoListResult.getData().get(0).getEventIdList().size() > 0 && todoListResult.getData().get(0).getEventIdList().get(0) != null && todoListResult.getData().get(0).getSendTime() != null) {
                            kvStore.encode("red_point_item_todo", true);
                        } else {
                            kvStore.encode("red_point_item_todo", false);
                        }

                        PackageStateHelper.RedPointSyncManager.checkPackageUsage(currentPackageUseInfoResponse, new PackageStateHelper.RedPointSyncListener() {
                            @Override
                            public void onResult(boolean noChannel, boolean isExpireing, boolean isRedPoint, long bandWithTime) {
                                if (isRedPoint) {
                                    // The system flag is only ever set to true here, when the
                                    // helper reports a red point.
                                    kvStore.encode("red_point_item_system", true);
                                }
                            }
                        });
                        // Constant result; the red-point state is in the key-value store, not in
                        // the emitted value.
                        return "success";
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
