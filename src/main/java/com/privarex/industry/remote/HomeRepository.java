package com.privarex.industry.remote;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.business.manager.sdkmanager.bean.EnterStoreListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.TodoListResult;
import com.privarex.industry.util.TimeUtil;
import com.v2.clhttpclient.api.model.CurrentPackageUseInfoResponse;
import com.v2.clhttpclient.api.model.SMBGetEventListResponse;

import app.callback.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class HomeRepository
{

    private static HomeRepository instance = null;

    private HomeRepository()
    {
    }

    public static HomeRepository getInstance()
    {
        if (instance == null)
        {
            // The lock is SmbRequestManager.class, the same object RoleRepository locks while it
            // creates its instance.
            synchronized (SmbRequestManager.class)
            {
                if (instance == null)
                {
                    instance = new HomeRepository();
                }
            }
        }
        return instance;
    }

    private void getEnterStoreList(final ObservableEmitter<EnterStoreListResult> emitter) throws Exception
    {
        // Both bounds come from the current time passed through TimeUtil, and both are sent as
        // decimal millisecond strings.
        long todayStart = TimeUtil.startOfDayMillis(System.currentTimeMillis());
        String startTime = String.valueOf(todayStart);
        long todayEnd = TimeUtil.endOfDayMillis(System.currentTimeMillis());
        String endTime = String.valueOf(todayEnd);
        ApiManagerImpl.getInstance().getEnterStoreList("", "", startTime, endTime, "", 1, 1, new ResponseCallback<EnterStoreListResult>()
        {
            @Override
            public void onResponse(EnterStoreListResult enterStoreListResult)
            {
                // Success means the string code "0". "0".equals tolerates a null code, which then
                // counts as a failure.
                if (enterStoreListResult != null && "0".equals(enterStoreListResult.getCode()))
                {
                    emitter.onNext(enterStoreListResult);
                    emitter.onComplete();
                }
            }
        });
    }

    private void getEventList(final ObservableEmitter<SMBGetEventListResponse> emitter) throws Exception
    {
        // Success here needs a numeric code 0 and non-null data, unlike the string "0" test used
        // for the ApiManagerImpl results.
        PrivarexApiClient.getInstance().getEventList("", 1, "", "", 0L, 0L, 1, 5, "", new ResponseCallback<SMBGetEventListResponse>()
        {
            @Override
            public void onResponse(SMBGetEventListResponse smbGetEventListResponse)
            {

                if (smbGetEventListResponse != null && smbGetEventListResponse.getData() != null &&
                        smbGetEventListResponse.getCode() == 0)
                {
                    emitter.onNext(smbGetEventListResponse);
                    emitter.onComplete();
                } else
                {
                    // On failure the response is only logged; the emitter neither emits nor
                    // completes.
                    Logger.e("NetWork: getEventList" + " error");
                }
            }
        });
    }

    private void getPackageUseInfo(final ObservableEmitter<CurrentPackageUseInfoResponse> emitter) throws Exception
    {
        PrivarexApiClient.getInstance().getPackageUsage(new ResponseCallback<CurrentPackageUseInfoResponse>()
        {
            @Override
            public void onResponse(CurrentPackageUseInfoResponse currentPackageUseInfoResponse)
            {
                // The code is compared as a number; a non-null response with any other code emits
                // nothing and does not complete.
                if (currentPackageUseInfoResponse != null && currentPackageUseInfoResponse.getCode() == 0)
                {
                    emitter.onNext(currentPackageUseInfoResponse);
                    emitter.onComplete();
                }
            }
        });
    }

    private void getTodoList(final ObservableEmitter<TodoListResult> emitter) throws Exception
    {
        ApiManagerImpl.getInstance().getTodoList(new ResponseCallback<TodoListResult>()
        {
            @Override
            public void onResponse(TodoListResult todoListResult)
            {
                // Same rule as the enter-store list: only a string code of "0" is emitted.
                if (todoListResult != null && "0".equals(todoListResult.getCode()))
                {
                    emitter.onNext(todoListResult);
                    emitter.onComplete();
                }
            }
        });
    }

    public Observable<EnterStoreListResult> observeEnterStoreList()
    {
        // Observable.create runs this lambda once for each subscriber, so each subscription sends
        // a new request; an exception thrown by the lambda reaches the subscriber through onError.
        return Observable.create(emitter -> getEnterStoreList(emitter));
    }

    public Observable<SMBGetEventListResponse> observeEventList()
    {
        return Observable.create(emitter -> getEventList(emitter));
    }

    public Observable<CurrentPackageUseInfoResponse> observePackageUseInfo()
    {
        return Observable.create(emitter -> getPackageUseInfo(emitter));
    }

    public Observable<TodoListResult> observeTodoList()
    {
        return Observable.create(emitter -> getTodoList(emitter));
    }

}
