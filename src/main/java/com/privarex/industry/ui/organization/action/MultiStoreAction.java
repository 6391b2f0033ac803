/*
 * Multi-selects stores keyed by link store id and reports them through a sticky event rather than
 * an activity result. One node counts as a descendant of another when its link id contains the
 * ancestor's id as a substring. Selecting an ancestor therefore replaces any picked descendants,
 * and hasNoSelectedAncestor tells whether a row is already covered by a picked ancestor.
 * finishWithStores joins the picked ids and names, then closes the activity.
 */
package com.privarex.industry.ui.organization.action;

import android.content.Context;
import android.text.TextUtils;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.industry.R;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.ui.organization.v2.OrganizationTreeActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiStoreAction implements StoreAction {

    /**
     * Values are the tapped models, read back only by finishWithStores.
     */
    private HashMap<String, IStoreModel> selectedByLinkId;

    public MultiStoreAction() {
        selectedByLinkId = new HashMap<>();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getIconRes() {
        return R.drawable.selector_org_multi;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * This is a substring test, so a key equal to linkStoreID also counts; onSelect handles that
     * case first.
     */
    private boolean hasSelectedChild(String linkStoreID) {
        for (String k : selectedByLinkId.keySet()) {
            if (k != null) {
                if (k.contains(linkStoreID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matching keys are collected first and removed afterwards, because removing during iteration
     * over keySet would throw ConcurrentModificationException.
     */
    private void removeChildrenOf(String linkStoreID) {
        List<String> list = new ArrayList<>();
        for (String k : selectedByLinkId.keySet()) {
            if (k != null) {
                if (k.contains(linkStoreID)) {
                    list.add(k);
                }
            }
        }
        for (String s : list) {
            selectedByLinkId.remove(s);
        }
    }

    @Override
    public void onSelect(Context context, IStoreModel whatModel) {
        // Every model passed here must be a SimpleStoreModel, or this cast throws.
        String linkStoreID = ((SimpleStoreModel) whatModel).getLinkStoreId();
        if (selectedByLinkId.containsKey(linkStoreID)) {
            selectedByLinkId.remove(linkStoreID);
            if (selectedByLinkId.isEmpty()) {
                EventBus.getDefault().postSticky(new DataChangedEvent(86, "false"));
            }
        } else if (hasSelectedChild(linkStoreID)) {
            removeChildrenOf(linkStoreID);
            selectedByLinkId.put(linkStoreID, whatModel);
        } else {
            // Posting before the put means "true" fires only when the first store is picked.
            if (selectedByLinkId.isEmpty()) {
                EventBus.getDefault().postSticky(new DataChangedEvent(86, "true"));
            }
            selectedByLinkId.put(linkStoreID, whatModel);
        }
    }

    /**
     * Returns false when some other picked key is contained in linkStoreID. The id being picked
     * itself does not count.
     */
    public boolean hasNoSelectedAncestor(String linkStoreID) {
        for (String k : selectedByLinkId.keySet()) {
            if (k != null) {
                if (!k.equals(linkStoreID) && linkStoreID.contains(k)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isSelected(String linkStoreID) {
        return selectedByLinkId.containsKey(linkStoreID);
    }

    public void finishWithStores(Context context) {
        StringBuilder idSb = new StringBuilder();
        StringBuilder nameSb = new StringBuilder();
        // Output order follows HashMap iteration, not tap order.
        List<IStoreModel> models = new ArrayList<>(selectedByLinkId.values());
        // With nothing picked, it returns without posting or finishing.
        if (models.size() <= 0) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            IStoreModel model = models.get(i);
            if (model instanceof DeviceStoreModel) {
                DeviceStoreModel deviceStoreModel = (DeviceStoreModel) model;
                // Any non-empty channel is appended after "|".
                if (!TextUtils.isEmpty(deviceStoreModel.getChannelNo())) {
                    idSb.append(deviceStoreModel.getDeviceid());
                    idSb.append("|");
                    idSb.append(deviceStoreModel.getChannelNo());
                } else {
                    idSb.append(deviceStoreModel.getDeviceid());
                }
                nameSb.append(deviceStoreModel.getDeviceName());
            } else if (model instanceof NVRStoreModel) {
                idSb.append(((NVRStoreModel) model).getDeviceid());
                nameSb.append(model.getName());
            } else {
                idSb.append(model.getStoreId());
                nameSb.append(model.getName());
            }

            // Commas go only between entries, so stores S1 "A" and S2 "B" give "S1,S2" and "A,B".
            if (i != models.size() - 1) {
                idSb.append(",");
                nameSb.append(",");
            }
        }

        CLXRNBusinessBean businessBean = new CLXRNBusinessBean();
        businessBean.setStoreId(idSb.toString());
        businessBean.setStoreName(nameSb.toString());

        // The bean travels as JSON in a sticky event, so a subscriber that registers later still
        // receives it.
        EventBus.getDefault().postSticky(new DataChangedEvent(52, GsonUtils2.toJson(businessBean)));

        if (context instanceof OrganizationTreeActivity) {
            ((OrganizationTreeActivity) context).finish();
        }
    }

}
