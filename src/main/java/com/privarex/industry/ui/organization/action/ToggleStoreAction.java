/*
 * Toggles stores in and out of a list kept only in this instance, by calling the server. A listed
 * store is removed through resetDevice after a confirm dialog; an unlisted one is added through
 * removeFavorite. The list changes only on a response with code "0", after which a sticky event
 * with code 85 is posted. A LoadingOption event brackets each request. The list starts empty, so
 * the first tap on any store takes the add path.
 */
package com.privarex.industry.ui.organization.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.industry.R;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult;
import com.privarex.industry.ui.LoadingOption;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;

import app.callback.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ToggleStoreAction implements StoreAction {

    /**
     * Holds store ids that the server confirmed; isSelected reads this list.
     */
    private List<String> selectedStoreIds;

    public ToggleStoreAction() {
        selectedStoreIds = new ArrayList<>();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getIconRes() {
        // Zero means the row gets no indicator drawable.
        return 0;
    }

    @Override
    public void onSelect(Context context, IStoreModel model) {
        SimpleStoreModel simpleStoreModel = (SimpleStoreModel) model;
        // 已在列表中的门店，确认后移除；否则添加
        if (selectedStoreIds.contains(simpleStoreModel.getStoreId())) {
            // Nothing is sent until the user confirms; the negative button only dismisses the
            // dialog.
            DialogUtils.showConfirmDialog(context, R.string.abolish_confirm_tip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Shown before the call and hidden in the callback. The callback hides it for
                    // success and failure alike.
                    EventBus.getDefault().post(new LoadingOption(true));
                    ApiManagerImpl.getInstance().resetDevice(simpleStoreModel.getStoreId(), new ResponseCallback<BaseResult>() {
                        @Override
                        public void onResponse(BaseResult response) {
                            EventBus.getDefault().post(new LoadingOption(false));
                            // A null response or a code other than "0" leaves the id listed and
                            // shows a generic failure toast.
                            if (response != null && response.getCode().equals("0")) {
                                selectedStoreIds.remove(simpleStoreModel.getStoreId());
                                EventBus.getDefault().postSticky(new DataChangedEvent(85, null));
                            } else {
                                UiUtils.showToast(context, context.getString(R.string.common_setting_failed), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            EventBus.getDefault().post(new LoadingOption(true));
            ApiManagerImpl.getInstance().removeFavorite(simpleStoreModel.getStoreId(), new ResponseCallback<BaseResult>() {
                @Override
                public void onResponse(BaseResult response) {
                    EventBus.getDefault().post(new LoadingOption(false));
                    if (response != null && response.getCode().equals("0")) {
                        // The id is added only after the server confirms, so a failed call leaves
                        // the store unselected.
                        selectedStoreIds.add(simpleStoreModel.getStoreId());
                        EventBus.getDefault().postSticky(new DataChangedEvent(85, null));
                    } else if (response != null && response.getCode().equals(String.valueOf(45320))) {
                        UiUtils.showToast(context, context.getString(R.string.create_shop_error_45320), Toast.LENGTH_SHORT);
                    } else if (response != null && response.getCode().equals(String.valueOf(45318))) {
                        UiUtils.showToast(context, context.getString(R.string.create_shop_error_45318), Toast.LENGTH_SHORT);
                    } else {
                        UiUtils.showToast(context, context.getString(R.string.common_setting_failed), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public boolean isSelected(String storeId) {
        return selectedStoreIds.contains(storeId);
    }

}
