/*
 * Presents an index-grouped list of stores, optionally expanded into their devices, and lets the
 * user pick one store, several stores, or stores with their devices, or manage stores in a
 * batch-editing setting mode. onCreate reads the intent extras, builds the selection container
 * chosen by the code extra, wires views and adapter, seeds preselected devices from JSON and asks
 * StorePresenter for the city stores. The showStores and showDevices contract callbacks rebuild
 * allItems, the shared row list read by the adapter, index bar, search filter and click listeners.
 * Listeners change selectedStores and selectedDevices, then refreshSelectionUi and the adapter
 * redraw; confirming passes both lists to submitSelection and finishes.
 */
package com.privarex.industry.ui.store;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.common.ui.recycler.EmptyViewBinder;
import com.privarex.common.ui.recycler.ItemBinder;
import com.privarex.common.ui.recycler.MultiTypeAdapter;
import com.privarex.common.ui.recycler.holder.ViewHolder;
import com.privarex.common.widget.CommonTopBar;
import com.privarex.common.widget.TopBarClickListener;
import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.PinyinUtil;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.ui.organization.v2.OrganizationTreeActivity;
import com.privarex.industry.ui.store.bean.DeviceChild;
import com.privarex.industry.ui.store.bean.IndexParent;
import com.privarex.industry.ui.store.container.SelectStoreCallback;
import com.privarex.industry.ui.store.container.SelectStoreDeviceMulti;
import com.privarex.industry.ui.store.container.SelectStoreMulti;
import com.privarex.industry.ui.store.container.SingleSelectStoreHandler;
import com.privarex.industry.view.IndexBar;
import com.privarex.industry.view.orgnization.OneKeyClearEditView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.v2.clhttpclient.api.model.CityShopResponse;

import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the StoreView of StoreContract; the presenter is created in onCreate rather than handed
 * in from outside.
 */
public class CityStoreActivity extends BaseActivity implements StoreContract.StoreView {

    /**
     * Intent extra keys read in onCreate; start only fills role id, store id and code, so the
     * other modes need callers that put these keys themselves.
     */
    public static final String EXTRA_ROLE_ID = "param_roleID";
    public static final String EXTRA_STORE_ID = "param_storeID";
    public static final String EXTRA_SHOW_ALL = "param_showAll";
    public static final String EXTRA_USER_ID = "param_userID";
    public static final String EXTRA_CODE = "param_code";
    /**
     * Holds a JSON array of DeviceChild that parseInitialDevices turns into the starting device
     * selection.
     */
    public static final String EXTRA_CAPTURE_PLAN_DETAIL = "citystoreDetailForCapturePlan";
    public static final String EXTRA_DEVICE_LIST = "deviceListStr";
    public static final String EXTRA_FROM_VIDEO_INSPECTION = "fromVideoInspection";
    public static final String EXTRA_FROM_STORE_SETTING = "fromStoreSetting";
    public static final String EXTRA_FROM_SELECT_STORE="fromSelectStore";
    /**
     * Selection bounds; 0 means no bound. When both are non-zero the all-stores label is hidden
     * and the limit tip is shown.
     */
    public static final String EXTRA_MIN = "param_min";
    public static final String EXTRA_MAX = "param_max";


    private CommonTopBar topBar;
    private TextView storeNumText;
    private TextView tipLimitText;
    private TextView abolishText;
    private RecyclerView sectionSectionRecycler;
    private RecyclerView sectionRecycler;
    private MultiTypeAdapter adapter;
    private IndexBar indexBar;
    private TextView allStoreText;
    /**
     * Rows backing the list: index headers, store rows and, for expanded stores, their device rows
     * placed right after the store. Divider and index-bar lookups use positions in this list.
     */
    private List<CityShopResponse.DateBean> allItems = new ArrayList<>();
    /**
     * Search result rows, rebuilt on every filterStores call: each matching store followed by its
     * loaded device rows.
     */
    private List<CityShopResponse.DateBean> filteredItems = new ArrayList<>();
    private OneKeyClearEditView searchEdit;
    //true:处于搜索状态,false:不处于搜索状态
    boolean searching = false;
    /**
     * Ungrouped store list from the last showStores; the select-all toggle and restoreAllItems
     * count against it.
     */
    List<CityShopResponse.DateBean> storeItems = new ArrayList<>();

    StorePresenter presenter;

    private String storeId;
    private String userId;

    /**
     * Groups stores under letter headers and supplies the index bar letters; created in onCreate
     * before the first load.
     */
    private CityStoreGrouper indexer;
    /**
     * Current selection. DeviceCheckClickListener adds a device's store here when it picks the
     * device, and submitSelection receives both lists.
     */
    List<CityShopResponse.DateBean> selectedStores = new ArrayList<>();
    List<DeviceChild> selectedDevices = new ArrayList<>();

    String deviceDetailJson;
    String deviceListStr;
    boolean fromVideoInspection=false;
    boolean storeSettingMode=false;
    boolean batchEditing = false;
    private SelectStoreCallback selectContainer;

    /**
     * Store ids taken from the preselected devices. While a store's id is here, bind forces its
     * checkbox to full or half state from counts; showDevices and removeStore drop ids.
     */
    Set<String> initialStoreIds = new HashSet<>();
    /**
     * Filled as store rows are bound, so DeviceCheckClickListener can map a device's store id to
     * its store bean; only stores already bound are present.
     */
    Map<String, CityShopResponse.DateBean> storeIdMap = new HashMap<>();

    private int minSelect = 0;

    private int maxSelect = 0;

    /**
     * Overwritten in onCreate by the intent extra, which may be null; only the exact string
     * "false" hides the all-stores label.
     */
    private String showAll = "true";
    private boolean fromSelectStore;

    /**
     * Launches with role id, store id and selection code only, so min/max and the mode flags take
     * their defaults in onCreate.
     */
    public static void start(Context context, String roleId, String storeId, int code) {
        Intent intent = new Intent(context, CityStoreActivity.class);
        intent.putExtra(EXTRA_ROLE_ID, roleId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_CODE, code);
        context.startActivity(intent);
    }

    /**
     * Reports an empty store list with count "0" and closes. The JSON built with Gson here is only
     * logged; the event carries GsonUtils2's serialization of the bean.
     */
    private void onSendEmptyResult(View view) {
        CLXRNBusinessBean bean = new CLXRNBusinessBean();
        ArrayList arrayList = new ArrayList();
        Gson gson = new Gson();
        String fromObject = gson.toJson(arrayList);
        Log.d("TAG", "Gson result" + fromObject);
        bean.setCitystoreDetail(arrayList);
        bean.setCitystoreNumber("0");
        // Posted sticky so a subscriber that registers after this activity finishes still receives
        // the type 65 result.
        EventBus.getDefault().postSticky(new DataChangedEvent(65, GsonUtils2.toJson(bean)));
        finish();
    }

    /**
     * Matching is a case-sensitive substring test on the store name, e.g. "East" keeps "East Gate"
     * and its loaded device rows but not "east mall". Device and header rows never match on their
     * own; they enter only through getDevicesOf.
     */
    private void filterStores(String sortName) {
        filteredItems.clear();
        for (int i = 0; i < allItems.size(); i++) {

            String storeName=allItems.get(i).getStoreName();
            if(!TextUtils.isEmpty(storeName)){
                String pinyin = allItems.get(i).getStoreName();
                if (pinyin.contains(sortName)&&isSelectableStore(allItems.get(i))) {
                    filteredItems.add(allItems.get(i));
                    filteredItems.addAll(getDevicesOf(allItems.get(i)));
                }
            }
        }
        // If grouping yields rows, the grouped list with headers is shown; a null or empty result
        // falls back to the flat filtered rows. The index bar always takes the grouper's letters
        // from this call.
        List<CityShopResponse.DateBean> indexItems = indexer.groupByIndex(filteredItems);
        indexBar.setLetters(indexer.getSortedIndexes());
        if (indexItems != null && indexItems.size() > 0) {
            adapter.updateData(indexItems);
        } else {
            adapter.updateData(filteredItems);
        }
        // Set last, so showStores and showDevices re-apply this filter while search text remains.
        searching = true;
    }

    /**
     * Recomputes the count label, limit tip and confirm-button color from the selection lists;
     * runs after every selection change and after stores load. Single selection only gets the
     * count text.
     */
    private void refreshSelectionUi() {
        String result = getResources().getString(R.string.select_store_already);
        if (selectContainer instanceof SelectStoreDeviceMulti) {
            result = getResources().getString(R.string.select_device_already);
        }
        // Both bounds set: the video-inspection device mode swaps the count for the store/device
        // hint; other modes show the tip beside the count.
        if (minSelect != 0 && maxSelect != 0) {

            if (selectContainer instanceof SelectStoreDeviceMulti && fromVideoInspection) {
                storeNumText.setVisibility(View.GONE);
                updateMultiSelectHint();
                tipLimitText.setVisibility(View.VISIBLE);
            } else {
                tipLimitText.setVisibility(View.VISIBLE);
                allStoreText.setVisibility(View.GONE);
                storeNumText.setVisibility(View.VISIBLE);
            }
        }
        if (selectContainer instanceof SelectStoreDeviceMulti) {
            storeNumText.setText(result + ":" + selectedDevices.size());
        } else {
            storeNumText.setText(result + ":" + selectedStores.size());
        }
        // Confirm color mirrors onRightClick's checks: blue once something is chosen and the count
        // reaches minSelect, gray otherwise. Example: minSelect 3 with 2 stores chosen stays gray;
        // the third store turns it blue.
        if (selectContainer instanceof SelectStoreMulti) {

            // In store setting mode the right texts are add and manage actions, so they get a
            // fixed dark style and no enable coloring.
            if (storeSettingMode){
                topBar.setRightTextColor(getResources().getColor(R.color.color_333333));
                topBar.setRightAdditionColor(getResources().getColor(R.color.color_333333));
                topBar.setRightTextSize(14);
                topBar.setRightAdditionSize(14);
                return;
            }

            if (selectedStores.size() > 0) {
                if (minSelect > 0) {
                    if (selectedStores.size() >= minSelect) {
                        topBar.setRightTextColor(getResources().getColor(R.color.color_2F8EFF));
                    } else {
                        topBar.setRightTextColor(getResources().getColor(R.color.color_CCCCCC));
                    }
                } else {
                    topBar.setRightTextColor(getResources().getColor(R.color.color_2F8EFF));
                }
            } else {
                topBar.setRightTextColor(getResources().getColor(R.color.color_CCCCCC));
            }
        } else if (selectContainer instanceof SelectStoreDeviceMulti) {
            if (selectedDevices.size() > 0) {
                if (minSelect > 0) {
                    if (selectedDevices.size() >= minSelect) {
                        topBar.setRightTextColor(getResources().getColor(R.color.color_2F8EFF));
                    } else {
                        topBar.setRightTextColor(getResources().getColor(R.color.color_CCCCCC));
                    }
                } else {
                    topBar.setRightTextColor(getResources().getColor(R.color.color_2F8EFF));
                }
            } else {
                topBar.setRightTextColor(getResources().getColor(R.color.color_CCCCCC));
            }
        }

    }

    /**
     * 从已选中的设备中去除某个门店的设备
     */
    private void removeDevicesOfStore(String storeID) {
        // Rebuilds the list keeping only devices whose store id differs from storeID; removeList
        // holds the survivors. selectedStores is left for the caller to update.
        List<DeviceChild> removeList = new ArrayList<>();
        for (int i = 0; i < selectedDevices.size(); i++) {
            if (!selectedDevices.get(i).getStoreId().equals(storeID)) {
                removeList.add(selectedDevices.get(i));
            }
        }
        selectedDevices.clear();
        selectedDevices.addAll(removeList);
    }


    /**
     * 将初始参数中的门店加入到选中的门店列表中
     */
    private void collectSelectedStores(List<CityShopResponse.DateBean> result, boolean clearInitParamStores) {

        // Nothing was preselected, or an earlier call already consumed the ids.
        if (initialStoreIds.size() <= 0) {
            return;
        }

        for (int i = 0; i < result.size(); i++) {
            // Index headers copy their store id from a store, so they are skipped to keep a header
            // from being added as a selected store.
            if (!(result.get(i) instanceof IndexItem)) {
                if (initialStoreIds.contains(result.get(i).getStoreId())) {
                    selectedStores.add(result.get(i));
                }
            }
        }

        // Store modes consume the ids once; the device mode keeps them for bind's forced checkbox
        // state and for showDevices.
        if (clearInitParamStores) {
            initialStoreIds.clear();
        }

    }

    private void restoreAllItems() {
        // Grouping storeItems again only refreshes the grouper's letters for the index bar; the
        // result is discarded and allItems, including expanded device rows, is shown.
        searching = false;
        indexer.groupByIndex(storeItems);
        indexBar.setLetters(indexer.getSortedIndexes());
        adapter.updateData(allItems);

        // In batch editing, clearing the search restores the select-all label unless every store
        // is chosen.
        if (batchEditing){
            if (storeItems.size() > selectedStores.size()){
                topBar.setRightAdditionText(R.string.multi_select_bar_all);
            }
        }
    }

    /**
     * 选中某个门店下面的所有设备
     *
     * @param exceptOffline 选中时可以选择排除离线设备
     */
    private void selectDevicesOfStore(CityShopResponse.DateBean tempDateBean, boolean exceptOffline) {
        // Scans allItems, so only devices already loaded into the list can be picked. Skips
        // devices already selected, disabled ones, and with exceptOffline offline ones. In the
        // device mode the limit is checked before each add: with maxSelect 8, 6 chosen and 4
        // eligible devices, two are added, then the toast shows and the method returns.
        for (int j = 0; j < allItems.size(); j++) {
            if (tempDateBean.getStoreId().equals(allItems.get(j).getStoreId())) {
                if (allItems.get(j) instanceof DeviceChild) {
                    if (!selectedDevices.contains(allItems.get(j))) {
                        if (!exceptOffline || isDeviceOnline((DeviceChild) allItems.get(j))) {


                            if (((DeviceChild) allItems.get(j)).isDisabled())
                                continue;


                            if (selectContainer instanceof SelectStoreDeviceMulti && maxSelect > 0 && maxSelect == selectedDevices.size()) {
                                //已到达最大数量
                                UiUtils.showToast(CityStoreActivity.this, String.format(getResources().getString(R.string.selected_channels_maximum), String.valueOf(maxSelect)), Toast.LENGTH_SHORT);
                                return;
                            }
                            selectedDevices.add((DeviceChild) allItems.get(j));
                        }
                    }
                }
            }
        }
    }


    /**
     * 选中门店及其下面可选的设备
     *
     * @param exceptOffline 选中时可以选择排除离线设备
     */
    private void selectStore(CityShopResponse.DateBean tempDateBean, boolean exceptOffline) {


        // Devices not yet loaded into allItems; StoreCheckClickListener loads them first and then
        // calls back here.
        if (!hasDevices(tempDateBean))
            return;


        // One eligible device is enough: online when exceptOffline is set, and not disabled. A
        // store whose devices are all offline or disabled is not selected at all.
        boolean hasOnlineDevice = false;

        for (int j = 0; j < allItems.size(); j++) {
            if (allItems.get(j) instanceof DeviceChild) {
                if (tempDateBean.getStoreId().equals(allItems.get(j).getStoreId())) {
                    if (!exceptOffline || isDeviceOnline(((DeviceChild) allItems.get(j)))) {


                        if (((DeviceChild) allItems.get(j)).isDisabled())
                            continue;

                        hasOnlineDevice = true;
                        break;
                    }
                }
            }
        }

        if (!hasOnlineDevice)
            return;

        // Checked before the store is added, so a full quota leaves both the store and its devices
        // unselected.
        if (maxSelect > 0 && selectedDevices.size() >= maxSelect) {
            //已到达最大数量
            UiUtils.showToast(CityStoreActivity.this, String.format(getResources().getString(R.string.selected_channels_maximum), String.valueOf(maxSelect)), Toast.LENGTH_SHORT);
            return;
        }

        if (!selectedStores.contains(tempDateBean)) {
            selectedStores.add(tempDateBean);
        }

        //选择所有

        selectDevicesOfStore(tempDateBean, exceptOffline);
    }


    /**
     * Keeps a selected store only if a plain store row with its id is in allItems, dropping
     * selections for rows no longer loaded before submitting. The rebuilt list follows allItems
     * order, not click order.
     */
    synchronized private void pruneSelectedStores() {
        List<CityShopResponse.DateBean> removeList = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            //找到所有门店
            if (isSelectableStore(allItems.get(i))) {

                //只保留列表中存在的选中门店
                for (int j = 0; j < selectedStores.size(); j++) {
                    if (selectedStores.get(j).getStoreId().equals(allItems.get(i).getStoreId())) {
                        removeList.add(selectedStores.get(j));
                    }
                }
            }
        }
        selectedStores.clear();
        selectedStores.addAll(removeList);
    }

    private void removeStore(String storeID) {
        // Forgets the store's preselection and its selected devices but leaves selectedStores
        // untouched, so the next selectStore rebuilds the store's picks only from the devices now
        // loaded.
        initialStoreIds.remove(storeID);
        Iterator<DeviceChild> iterable = selectedDevices.iterator();
        while (iterable.hasNext()) {
            if (iterable.next().getStoreId().equals(storeID)) {
                iterable.remove();
            }
        }
    }

    /**
     * 刷新多选提示
     */
    private void updateMultiSelectHint() {
        // Fills the two placeholders with the store count and the device count, both as strings.
        tipLimitText.setText(String.format(getResources().getString(R.string.select_store_device_multi), "" + selectedStores.size(), "" + selectedDevices.size()));
    }

    /**
     * 收起某个门店时,从列表中移除该门店下的所有设备
     */
    private void removeDevicesFromList(String storeID) {

        // Keeps every row except this store's device rows, including rows with a null store id.
        // The store row stays, so hasDevices turns false and bind shows the expand arrow again;
        // the store's children are not touched.
        List<CityShopResponse.DateBean> temp = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).getStoreId() != null && storeID.equals(allItems.get(i).getStoreId())) {
                if (allItems.get(i) instanceof DeviceChild) {
                    continue;
                }
            }
            temp.add(allItems.get(i));
        }
        allItems.clear();
        allItems.addAll(temp);
        adapter.updateData(allItems);
    }

    /**
     * if datebean is a device,return empty list
     */
    private List<CityShopResponse.DateBean> getDevicesOf(CityShopResponse.DateBean datebean) {
        // Collects device rows from allItems only, so an unexpanded store yields an empty list.
        List<CityShopResponse.DateBean> dateBeans = new ArrayList<>();
        if (datebean instanceof DeviceChild) {
            return dateBeans;
        }
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i) instanceof DeviceChild) {
                if (allItems.get(i).getStoreId().equals(datebean.getStoreId())) {
                    dateBeans.add(allItems.get(i));
                }
            }
        }
        return dateBeans;
    }

    //某个门店下面已经选中的设备
    private int countSelectedDevices(CityShopResponse.DateBean datebean) {
        // Counts by store id over selectedDevices, so preselected devices count even before the
        // store is expanded.
        if (datebean instanceof DeviceChild) {
            return 0;
        }
        int count = 0;

        for (int i = 0; i < selectedDevices.size(); i++) {
            if (selectedDevices.get(i).getStoreId().equals(datebean.getStoreId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 在选择场景下面,门店所属的设备选中状态
     */
    private int getDeviceSelectState(CityShopResponse.DateBean datebean) {
        // Devices report 1 or 0 directly. For a store, each child adds true or false to a set:
        // both present gives 2 (partial), only true gives 1, no children or none chosen gives 0.
        // Example: children A, B, C with only A chosen yields {true, false}, so 2. Children are
        // set in showDevices.
        if (datebean instanceof DeviceChild) {
            return isSelected(datebean) ? 1 : 0;
        }

        Set<Boolean> selectResults = new HashSet<>();
        if (datebean.getChildren() != null) {
            for (int i = 0; i < datebean.getChildren().size(); i++) {
                if (selectedDevices.contains(datebean.getChildren().get(i))) {
                    selectResults.add(true);
                } else {
                    selectResults.add(false);
                }
            }
        }

        if (selectResults.size() == 2) {
            return 2;
        } else if (selectResults.size() == 1 && selectResults.contains(true)) {
            return 1;
        }
        return 0;
    }

    /**
     * Compares selected devices with the store's reported device count: none chosen gives 0, fewer
     * than total 2, equal 1, more than total 2. Example: 2 of 5 gives 2, 5 of 5 gives 1; a total
     * of 0 with one chosen device gives 2.
     */
    private int getStoreSelectState(CityShopResponse.DateBean datebean) {

        List<CityShopResponse.DateBean> children = new ArrayList<>();
        if (datebean instanceof DeviceChild) {
            return isSelected(datebean) ? 1 : 0;
        }

        int selectCount = countSelectedDevices(datebean);
        int total = datebean.getPcDeviceCount();

        if (selectCount == 0) {
            return 0;
        }
        if (selectCount > 0 && selectCount < total) {
            return 2;
        }
        if (selectCount == total) {
            return 1;
        }
        if (selectCount > total) {
            return 2;
        }
        return 0;
    }

    /**
     * Devices are identified by device id, stores by store id; DeviceCheckClickListener compares
     * the result with selected device ids.
     */
    private String getItemId(CityShopResponse.DateBean dateBean) {
        if (dateBean instanceof DeviceChild) {
            return ((DeviceChild) dateBean).getDeviceId();
        }
        return dateBean.getStoreId();
    }

    /**
     * Unknown codes fall through from default into case 1, so code 7 gives single selection. Codes
     * 2 and 4 both yield SelectStoreMulti, the type that the store setting and batch-edit paths
     * test for.
     */
    private SelectStoreCallback createContainer(int code) {
        SelectStoreCallback callback;
        switch (code) {
            default:
            case 1:
                callback = new SingleSelectStoreHandler();
                break;
            case 2:
                callback = new SelectStoreMulti();
                break;
            case 3:
                callback = new SelectStoreDeviceMulti();
                break;
            case 4:
                callback = new SelectStoreMulti(true);
                break;
        }

        return callback;

    }

    /**
     * 初始化一次初始参数中设备选中结果
     */
    private void parseInitialDevices() {

        // Without preselection JSON the empty list from the field initializer stays in place.
        if (TextUtils.isEmpty(deviceDetailJson)) return;

        // Replaces the selectedDevices list with the parsed one; each entry's store id is also
        // recorded as preselected.
        selectedDevices = new Gson().fromJson(deviceDetailJson, new TypeToken<List<DeviceChild>>() {
        }.getType());
        for (int i = 0; i < selectedDevices.size(); i++) {
            initialStoreIds.add(selectedDevices.get(i).getStoreId());
            // Entries whose channel number is "-1" keep their id; the others get an id combined
            // with their channel number through DeviceIdUtils.
            if (!"-1".equals(selectedDevices.get(i).getChannelNo())) {
                selectedDevices.get(i).setDeviceId(DeviceIdUtils.combine(selectedDevices.get(i).getDeviceId(), String.valueOf(selectedDevices.get(i).getChannelNo())));
            }

        }
        // Views already exist because onCreate calls initViews first, so the count label can show
        // the preselected device total.
        refreshSelectionUi();
        Log.d("TAG", "initParam " + selectedDevices.toString());
    }

    /**
     * Devices match by list equality; stores match by id, so another bean instance with the same
     * store id also counts as selected.
     */
    private boolean isSelected(CityShopResponse.DateBean dateBean) {
        if (dateBean instanceof DeviceChild) {
            return selectedDevices.contains((DeviceChild) dateBean);
        }
        for (int i = 0; i < selectedStores.size(); i++) {
            if (selectedStores.get(i).getStoreId().equals(dateBean.getStoreId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while the store's id remains in initialStoreIds.
     */
    private boolean isInitialStore(CityShopResponse.DateBean dateBean) {
        for (String storeId : initialStoreIds) {
            if (storeId.equals(dateBean.getStoreId())) {
                return true;
            }
        }
        return false;
    }

    //是否在线
    private boolean isDeviceOnline(DeviceChild deviceChild) {
        // Only the status values "1" and "available" count as online; anything else is treated as
        // offline.
        return deviceChild.getOnlineStatus().equals("1") || deviceChild.getOnlineStatus().equals("available");
    }

    /**
     * A store counts as loaded when at least one device row with its id is in allItems; device
     * rows always return false.
     */
    private boolean hasDevices(CityShopResponse.DateBean datebean) {
        if (datebean instanceof DeviceChild) return false;
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i) instanceof DeviceChild) {
                if (allItems.get(i).getStoreId().equals(datebean.getStoreId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSelectableStore(CityShopResponse.DateBean item) {
        // Plain store rows only: device rows, IndexParent and index headers are excluded.
        return !(item instanceof DeviceChild || item instanceof IndexParent || item instanceof IndexItem);
    }

    private boolean isIndexHeader(CityShopResponse.DateBean datebean) {
        return datebean instanceof IndexItem;
    }

    /**
     * Needs selectContainer, the mode flags and min/max set beforehand, since the title, buttons
     * and label visibility depend on them; it also builds the adapter and wires the index bar,
     * search and click handlers.
     */
    private void initViews() {
        topBar = findViewById(com.privarex.qlsvms.R.id.common_top_bar);

        storeNumText = findViewById(R.id.tv_store_num);

        tipLimitText = findViewById(R.id.tv_Tip_limit);


        searchEdit = findViewById(R.id.et_search);
        searchEdit.setClearIconVisible(false);

        allStoreText = findViewById(R.id.tv_all_store);

        abolishText = findViewById(R.id.store_setting_abolish);

        // The default title shows only when the container has no hint; otherwise the title is
        // blank.
        topBar.setMidText(selectContainer.getHint() == null ? getResources().getString(R.string.store_selete_shop_title) : "");
        topBar.setLeftVisible(true);
        topBar.setLeftTextSize(15.0F);
        topBar.setSubTitleSize(15.0F);
        topBar.setMidTextSize(16.0F);
        topBar.setBackgroundColor(getResources().getColor(R.color.clr_white));
        topBar.setLeftImage(R.drawable.ic_arrow_left_v2);
        topBar.setRightTextColor(getResources().getColor(R.color.color_CCCCCC));
        if (selectContainer.isMultiSelect()) {
            // Store setting: right text becomes an add action and right addition a manage toggle,
            // both hidden until showStores finds stores.
            if (storeSettingMode) {

                topBar.setMidText(getResources().getString(R.string.store_setting));

                topBar.setRightTextVisible(false);
                topBar.setRightText(R.string.add_new);
                topBar.setRightAdditionVisible(false);
                //默认管理
                topBar.setRightAdditionText(R.string.mn_management);

                topBar.setRightAdditionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First tap enters batch editing and turns the toggle into select-all.
                        // Later taps select or clear every row of the current scope: filteredItems
                        // while searching, else storeItems. Example: 5 stores with 3 chosen
                        // selects all 5; with 5 chosen it clears them. The abolish label turns red
                        // after select-all and gray after clearing.
                        if (!batchEditing) {
                            batchEditing = true;
                            abolishText.setVisibility(View.VISIBLE);
                            abolishText.setTextColor(getResources().getColor(R.color.color_999999));
                            topBar.setRightTextVisible(false);
                            topBar.setRightAdditionText(R.string.multi_select_bar_all);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (searching) {
                                if (filteredItems.size() == selectedStores.size()) {
                                    selectedStores.clear();
                                    topBar.setRightAdditionText(R.string.multi_select_bar_all);
                                    abolishText.setTextColor(getResources().getColor(R.color.color_999999));
                                    adapter.notifyDataSetChanged();
                                } else if (filteredItems.size() > 0 && filteredItems.size() > selectedStores.size()) {
                                    selectedStores.clear();
                                    selectedStores.addAll(filteredItems);
                                    topBar.setRightAdditionText(R.string.multi_select_bar_un_select_all);
                                    abolishText.setTextColor(getResources().getColor(R.color.color_FF4A40));
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (storeItems.size() == selectedStores.size()) {
                                    selectedStores.clear();
                                    topBar.setRightAdditionText(R.string.multi_select_bar_all);
                                    abolishText.setTextColor(getResources().getColor(R.color.color_999999));
                                    adapter.notifyDataSetChanged();
                                } else if (storeItems.size() > 0 && storeItems.size() > selectedStores.size()) {
                                    selectedStores.clear();
                                    selectedStores.addAll(storeItems);
                                    topBar.setRightAdditionText(R.string.multi_select_bar_un_select_all);
                                    abolishText.setTextColor(getResources().getColor(R.color.color_FF4A40));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });

            } else {
                topBar.setRightTextVisible(true);
                topBar.setRightText(R.string.group_ok);
            }
        }
        topBar.setCommonTopBarClick(new TopBarClickListener() {
            @Override
            public void onLeftClick() {
                // In batch editing the back arrow only leaves editing and drops the selection;
                // otherwise it posts a DataChangedEvent of type 73 and closes.
                if (storeSettingMode && batchEditing) {
                    batchEditing = false;
                    selectedStores.clear();
                    abolishText.setVisibility(View.GONE);
                    topBar.setRightTextVisible(true);
                    topBar.setRightAdditionVisible(true);
                    topBar.setRightAdditionText(R.string.mn_management);
                    adapter.notifyDataSetChanged();
                } else {
                    EventBus.getDefault().post(new DataChangedEvent(73, ""));
                    finish();
                }
            }

            @Override
            public void onRightClick() {

                // Guards match the confirm color logic: nothing is sent below minSelect, and the
                // device mode needs at least one device and one store. Multi modes prune the
                // selection first; single selection reaches submitSelection with whatever is
                // selected.
                if (selectContainer instanceof SelectStoreMulti) {

                    // Opens the organization tree with request code 5 instead of submitting.
                    if (storeSettingMode) {
                        //新增门店
                        OrganizationTreeActivity.startForResultWithStore(CityStoreActivity.this, storeId, 5, true);
                        return;
                    }

                    if (selectedStores.size() <= 0) {
                        return;
                    }
                    if (minSelect != 0 && selectedStores.size() < minSelect)
                        return;
                    pruneSelectedStores();
                } else if (selectContainer instanceof SelectStoreDeviceMulti) {
                    if (selectedDevices.size() <= 0 || selectedStores.size() <= 0) {
                        return;
                    }
                    if (minSelect != 0 && selectedDevices.size() < minSelect)
                        return;
                    pruneSelectedStores();
                }
                selectContainer.submitSelection(selectedDevices, selectedDevices.size(), selectedStores, selectedStores.size());
                finish();
            }
        });
        allStoreText = findViewById(R.id.tv_all_store);

        // The all-stores label and count show only outside the device mode and video inspection,
        // when not both bounds are set, when showAll is not "false" and outside store setting
        // mode. A missing showAll extra is null, so the label shows.
        if (!(selectContainer instanceof SelectStoreDeviceMulti)
                && !fromVideoInspection) {

            //同时存在最小和最大数量时,不启用"全部门店"
            if (minSelect == 0 || maxSelect == 0) {
                if ("false".equals(showAll) || storeSettingMode) {
                    allStoreText.setVisibility(View.GONE);
                    storeNumText.setVisibility(View.GONE);
                } else {
                    allStoreText.setVisibility(View.VISIBLE);
                    storeNumText.setVisibility(View.VISIBLE);
                }
            } else {
                allStoreText.setVisibility(View.GONE);
                storeNumText.setVisibility(View.GONE);
            }

        } else {
            allStoreText.setVisibility(View.GONE);
            storeNumText.setVisibility(View.GONE);
        }

        sectionRecycler = findViewById(R.id.rv_section);
        sectionSectionRecycler = findViewById(R.id.rv_section_section);
        indexBar = findViewById(R.id.index_bar);
        // Letters come from the grouper; a tap scrolls the list to the matching header.
        indexBar.setOnLetterChangeListener((position, nextLetter, str) -> {
            scrollToLetter(position, nextLetter, str);
        });


        // Tapping the all-stores label ends selection with an empty result.
        allStoreText.setOnClickListener(view -> onSendEmptyResult(view));
        // One adapter with three binders: index headers, store rows and device rows, the last two
        // sharing one row layout.
        adapter = MultiTypeAdapter.create()
                .register(R.layout.item_select_store_one, new ItemBinder<IndexItem>() {
            @Override
            public void bind(IndexItem data, ViewHolder viewHolder, int position, int total) {

                viewHolder.text(R.id.tv_name, String.valueOf(data.getIndex()));
            }
        }).register(R.layout.item_select_store_two, new ItemBinder<CityShopResponse.DateBean>() {

            // Serializes the store bean to JSON under the key "data" and opens a React Native page
            // through Navigator.
            private void openStoreDetail(CityShopResponse.DateBean date, View view) {
                Bundle bundle = new Bundle();
                String data = GsonUtils2.toJson(date);
                bundle.putString("data", data);
                Navigator.startReactNativeWithBundle(CityStoreActivity.this, "APP_SmartStore", "storeDetailPage", bundle);
            }

            // Collapse removes the device rows, then re-applies a non-empty search so the filtered
            // view drops them too.
            private void collapseStore(CityShopResponse.DateBean date, View view) {
                removeDevicesFromList(date.getStoreId());

                if (searching) {
                    if (!TextUtils.isEmpty(searchEdit.getText().toString()) && searchEdit.getText().length() > 0) {
                        filterStores(searchEdit.getText().toString());
                    }
                }
            }

            // Headers are ignored. The callback of the device request only re-applies an active
            // search with the current text.
            private void expandStore(CityShopResponse.DateBean date, View view) {
                if (isIndexHeader(date)) return ;
                presenter.loadStoreDevices(date.getStoreId(), date.getStoreName(), new ResponseCallback() {
                    @Override
                    public void onResponse(Object o) {

                        if (searching) {
                            if (!TextUtils.isEmpty(searchEdit.getText().toString()) && searchEdit.getText().length() > 0) {
                                filterStores(searchEdit.getText().toString());
                            }
                        }
                    }
                });
            }

            @Override
            public void bind(CityShopResponse.DateBean datebean, ViewHolder viewHolder, int position, int total) {
                // Recorded on every bind so DeviceCheckClickListener can find a device's store
                // bean.
                storeIdMap.put(datebean.getStoreId(), datebean);
                ImageView iv_edit = (ImageView) viewHolder.getView(R.id.iv_edit);
                View view = viewHolder.getView(R.id.line_divide);
                // The divider hides for the first two positions and for a row right after a
                // header, looked up in allItems at position - 1. Example: header at 4, store at 5,
                // so no divider above the store.
                int before = position - 1;
                if (before <= 0) {
                    view.setVisibility(View.GONE);
                } else {
                    if (allItems.get(before) instanceof IndexItem) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }


                StoreSelectClickListener selectClickListener = new StoreSelectClickListener(datebean);

                StringBuilder nameSuffix = new StringBuilder();

                // Single selection: no expand arrow; tapping the row or the checkbox picks the
                // store. From video inspection the name gets an online/total count.
                if (selectContainer instanceof SingleSelectStoreHandler) {
                    viewHolder.gone(R.id.iv_expand);
                    StoreEnterClickListener enterClickListener = new StoreEnterClickListener(datebean);
                    viewHolder.clicked(R.id.rl_item_view, enterClickListener);
                    viewHolder.clicked(R.id.iv_edit, enterClickListener);
                    if (fromVideoInspection) {
                        nameSuffix.append("(").append(datebean.getPcDeviceOnlineCount()).append("/").append(datebean.getPcDeviceCount()).append(")");
                    }
                } else if (selectContainer instanceof SelectStoreMulti) {
                    viewHolder.gone(R.id.iv_expand);
                    // In batch editing the row toggles selection with a visible checkbox; outside
                    // it the checkbox hides and the row opens store details. Other
                    // SelectStoreMulti uses rely on the checkbox handler set below.
                    if (storeSettingMode) {
                        if (batchEditing) {
                            viewHolder.visible(R.id.iv_edit);
                            viewHolder.clicked(R.id.rl_item_view, selectClickListener);
                        } else {
                            viewHolder.gone(R.id.iv_edit);
                            viewHolder.clicked(R.id.rl_item_view, itemView -> {
                                openStoreDetail(datebean, itemView);
                            });
                        }
                    }
                } else if (selectContainer instanceof SelectStoreDeviceMulti) {
                    //手动显示展开按钮
                    viewHolder.visible(R.id.iv_expand);
                    // Suffix shows online over total devices, e.g. "(3/5)" for 3 of 5 online.
                    nameSuffix.append("(").append(datebean.getPcDeviceOnlineCount()).append("/").append(datebean.getPcDeviceCount()).append(")");
                    //二级目录逻辑 门店无设备
                    if (!hasDevices(datebean)) {
                        // Without loaded device rows the row expands on tap; with them it
                        // collapses, so the arrow reflects the expanded state.
                        viewHolder.image(R.id.iv_expand, R.drawable.ic_drop_right);
                        viewHolder.clicked(R.id.rl_item_view, itemView -> {
                            expandStore(datebean, itemView);
                        });
                    } else {
                        viewHolder.image(R.id.iv_expand, R.drawable.ic_drop_down);
                        //点击删除该分组下面的所有数据
                        viewHolder.clicked(R.id.rl_item_view, itemView -> {
                            collapseStore(datebean, itemView);
                        });
                    }
                }


                viewHolder.text(R.id.tv_name, datebean.getStoreName() + nameSuffix.toString());

                // States: 0 unchecked, 1 checked, 2 partial, 3 no online device. The device mode
                // derives it from the loaded children; other modes from selectedStores.
                int selectState = 0;
                if (selectContainer instanceof SelectStoreDeviceMulti) {
                    if (datebean.getPcDeviceOnlineCount() > 0) {
                        selectState = getDeviceSelectState(datebean);
                    } else {
                        selectState = 3;
                    }
                } else {
                    selectState = isSelected(datebean) ? 1 : 0;
                }

                if (selectState == 1) {
                    iv_edit.setImageResource(R.drawable.ic_selected_2);
                } else if (selectState == 2) {
                    iv_edit.setImageResource(R.drawable.ic_half_select);
                } else if (selectState == 3) {//没有在线设备可选状态
                    iv_edit.setImageResource(R.drawable.ic_disenable_select);
                } else {
                    iv_edit.setImageResource(R.drawable.ic_unselect);
                }

                /*
                 * 恢复初始选择设备(先前选中的门店可能有新增设备,需要部分选中)
                 */
                if (isInitialStore(datebean)) {
                    // For stores still in initialStoreIds this overrides the state above: checked
                    // when selected devices equal the reported total, partial otherwise. Example:
                    // 4 devices with 3 preselected shows partial.
                    if (datebean.getPcDeviceCount() == countSelectedDevices(datebean)) {
                        iv_edit.setImageResource(R.drawable.ic_selected_2);
                    } else {
                        iv_edit.setImageResource(R.drawable.ic_half_select);
                    }
                }


                // Only the multi modes get a checkbox handler here; single selection set its own
                // above.
                if (selectContainer instanceof SelectStoreMulti) {
                    viewHolder.clicked(R.id.iv_edit, selectClickListener);
                } else if (selectContainer instanceof SelectStoreDeviceMulti) {
                    StoreCheckClickListener listener = new StoreCheckClickListener(datebean);
                    viewHolder.clicked(R.id.iv_edit, listener);
                }

            }
        }).register(R.layout.item_select_store_two, new ItemBinder<DeviceChild>() {

            @Override
            public void bind(DeviceChild datebean, ViewHolder viewHolder, int position, int total) {

                // Device rows never expand; the name is indented 31 dp to sit under its store.
                viewHolder.gone(R.id.iv_expand);

                TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
                TextView tv_offline = (TextView) viewHolder.getView(R.id.offline_tip);
                ImageView  iv_edit = (ImageView) viewHolder.getView(R.id.iv_edit);
                tv_name.setPadding(ScreenUtils.dpToPx(CityStoreActivity.this, 31.0F), 0, 0, 0);

                viewHolder.text(R.id.tv_name, datebean.getDeviceName());

                // In the device mode only online, enabled devices get a click handler; the other
                // multi mode accepts any device, and single selection wires none.
                if (selectContainer.isMultiSelect()) {

                    if (selectContainer instanceof SelectStoreDeviceMulti) {
                        if (isDeviceOnline(datebean) && !datebean.isDisabled()) {
                            viewHolder.clicked(R.id.iv_edit, new DeviceCheckClickListener(datebean));
                        } else {
                            viewHolder.clicked(R.id.iv_edit, null);
                        }
                    } else {
                        viewHolder.clicked(R.id.iv_edit, new DeviceCheckClickListener(datebean));
                    }

                }
                // Selected takes precedence; otherwise disabled is shown before offline, and both
                // only in the device mode.
                if (isSelected(datebean)) {
                    tv_name.setTextColor(getResources().getColor(R.color.color_666666));
                    tv_offline.setVisibility(View.GONE);
                    iv_edit.setImageResource(R.drawable.ic_selected_2);
                } else {

                    if (selectContainer instanceof SelectStoreDeviceMulti && datebean.isDisabled()) {
                        tv_name.setTextColor(getResources().getColor(R.color.color_999999));
                        tv_offline.setVisibility(View.VISIBLE);
                        tv_offline.setText(R.string.device_Disable);
                        iv_edit.setImageResource(R.drawable.ic_disenable_select);
                    } else {
                        if (selectContainer instanceof SelectStoreDeviceMulti && !isDeviceOnline(datebean)) {
                            tv_name.setTextColor(getResources().getColor(R.color.color_999999));
                            tv_offline.setVisibility(View.VISIBLE);
                            tv_offline.setText(R.string.homepage_device_offline);
                            iv_edit.setImageResource(R.drawable.ic_disenable_select);
                        } else {
                            tv_name.setTextColor(getResources().getColor(R.color.color_666666));
                            tv_offline.setVisibility(View.GONE);
                            iv_edit.setImageResource(R.drawable.ic_unselect);
                        }
                    }
                }

            }

        });

        // Store setting mode adds an empty-list view with an add button, a store-name search hint
        // and the abolish action.
        if(storeSettingMode&&selectContainer instanceof SelectStoreMulti){

            searchEdit.setHint(R.string.please_input_storeName_find);

            adapter.enableEmptyView(R.layout.layout_store_list_empty, new EmptyViewBinder() {
                @Override
                public void bind(ViewHolder viewHolder, int position) {
                    // While searching the empty page is hidden, so a search with no match shows a
                    // blank list.
                    if (searching){
                        viewHolder.invisible(R.id.store_setting_empty_page);
                    }else {
                        viewHolder.visible(R.id.store_setting_empty_page);
                    }
                    viewHolder.clicked(R.id.store_setting_empty_btn,new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            OrganizationTreeActivity.startForResultWithStore(CityStoreActivity.this, storeId, 5, true);
                        }
                    });
                }
            });

            // Shown before the first store load; hideLoading dismisses it.
            showLoading();

            abolishText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Does nothing with no selection; otherwise asks for confirmation first.
                    if (selectedStores.size() == 0) {
                        return;
                    }

                    DialogUtils.showConfirmDialog(CityStoreActivity.this,R.string.abolish_confirm_tip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoading();

                            // Sends the selected stores to the presenter. Result code "0" clears
                            // the selection and reloads the store list; any other result, or null,
                            // hides the loading dialog and shows a failure toast.
                            presenter.saveSelectedStores(selectedStores, new ResponseCallback<BaseResult>() {
                                @Override
                                public void onResponse(BaseResult baseResult) {
                                    if (baseResult!=null&&baseResult.getCode().equals("0")){
                                        selectedStores.clear();
                                        abolishText.setTextColor(getResources().getColor(R.color.color_999999));
                                        presenter.loadCityStores(userId, storeId);
                                    } else {
                                        hideLoading();
                                        UiUtils.showToast(CityStoreActivity.this,getResources().getString(R.string.common_setting_failed),Toast.LENGTH_SHORT);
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
                }
            });
        }


        sectionRecycler.setAdapter(adapter);
        sectionRecycler.setLayoutManager(new LinearLayoutManager(this));
        sectionSectionRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Text changes drive filterStores and restoreAllItems through SearchTextWatcher.
        searchEdit.addTextChangedListener(new SearchTextWatcher());
    }

    /**
     * Finds the header in allItems whose index equals the tapped letter and scrolls it to the top
     * with no offset.
     */
    private void scrollToLetter(int lastPosition, String nextLetter, float parentPercent) {
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i) instanceof IndexItem) {
                if (nextLetter.equals(String.valueOf(allItems.get(i).getIndex()))) {
                    if (sectionRecycler != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionRecycler.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(i, 0);
                    }
                }
            }
        }

    }

    /**
     * Replaces this store's rows in allItems: the store row is kept, its children set to a copy of
     * the loaded devices, and the device rows follow it; old device rows of the store are dropped.
     * A header sharing the store id passes through. Example: [A-header, Store1, Store2] with two
     * devices becomes [A-header, Store1, d1, d2, Store2].
     */
    @Override
    public void showDevices(String storeId, List<DeviceChild> dateBeans) {
        //把获取到的门店设备放到列表中
        List<CityShopResponse.DateBean> newDatas = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {

            if (allItems.get(i).getStoreId().equals(storeId) && !(allItems.get(i) instanceof IndexItem)) {

                if (allItems.get(i).getStoreId().equals(storeId) && !(allItems.get(i) instanceof DeviceChild)) {

                    newDatas.add(allItems.get(i));
                    List<CityShopResponse.DateBean> children = new ArrayList<>(dateBeans);
                    allItems.get(i).setChildren(children);
                    newDatas.addAll(dateBeans);
                }
            } else {
                newDatas.add(allItems.get(i));
            }
        }
        allItems.clear();
        allItems.addAll(newDatas);

        // The store's devices are now loaded, so its preselection id is dropped and bind stops
        // forcing its checkbox.
        Iterator<String> iterator = initialStoreIds.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (id.equals(storeId)) {
                iterator.remove();
            }
        }

        // The full list is shown first, then an active search replaces it with filtered rows.
        adapter.updateData(newDatas);
        if (searching) {
            filterStores(searchEdit.getText().toString());
        }
    }

    /**
     * Left empty: onCreate assigns the presenter field itself in the same expression that calls
     * this.
     */
    @Override
    public void setPresenter(StoreContract.StoreModel presenter) {

    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void hideLoading() {
        DialogUtils.dismissLoading();
    }

    /**
     * Shows the connecting dialog; hideLoading dismisses it.
     */
    @Override
    public void showLoading() {
        DialogUtils.showConnecting(CityStoreActivity.this);
    }

    /**
     * On a press outside the focused search box, hides the keyboard and clears focus; the event
     * always goes on to super, so the tap still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Only the search box type is handled; other focused EditTexts keep focus.
                if (manager != null && v instanceof OneKeyClearEditView) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each call replaces allItems with the grouped store list, dropping any expanded device rows.
     * A null grouping becomes an empty list and clears the search text, which fires
     * SearchTextWatcher. Preselected stores are then collected, store-setting buttons shown or
     * hidden, and the list or an active search refreshed.
     */
    @Override
    public void showStores(List<CityShopResponse.DateBean> dateBeans) {

        // Keeps the ungrouped list for select-all counts and restoreAllItems.
        storeItems.clear();
        storeItems.addAll(dateBeans);

        List<CityShopResponse.DateBean> groupAfterItems = indexer.groupByIndex(dateBeans);

        if (groupAfterItems == null) {
            groupAfterItems = new ArrayList<>();
            searchEdit.setText("");
        }

        // With no stores in setting mode, batch editing ends and search is hidden.
        if (storeSettingMode){

            if (groupAfterItems.size() > 0){
                searchEdit.setVisibility(View.VISIBLE);
            }else {
                searchEdit.setVisibility(View.GONE);
                batchEditing = false;
                abolishText.setVisibility(View.GONE);
            }
        }

        indexBar.setLetters(indexer.getSortedIndexes());

        allItems.clear();
        allItems.addAll(groupAfterItems);

        // Store modes consume the preselection ids here; the device mode keeps them.
        if (selectContainer instanceof SelectStoreMulti || selectContainer instanceof SingleSelectStoreHandler) {
            collectSelectedStores(groupAfterItems, true);
        } else if (selectContainer instanceof SelectStoreDeviceMulti) {
            collectSelectedStores(groupAfterItems, false);
        }
        if (storeSettingMode){

            if (allItems.size() > 0) {
                if (batchEditing) {
                    topBar.setRightAdditionVisible(true);
                } else {
                    topBar.setRightTextVisible(true);
                    topBar.setRightAdditionVisible(true);
                    topBar.setRightAdditionText(R.string.mn_management);
                }
            }else {
                topBar.setRightTextVisible(false);
                topBar.setRightAdditionVisible(false);
            }
        }
        if (searching) {
            filterStores(searchEdit.getText().toString());
        } else {
            adapter.updateData(groupAfterItems);
        }

        refreshSelectionUi();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK reloads; other results are ignored.
        if (requestCode==25&&resultCode==RESULT_OK){
            presenter.loadCityStores(userId, storeId);
        }
    }

    @Override
    public void onBackPressed() {

        // Same as the back arrow in batch editing, but outside it the default back handling runs
        // without posting the type 73 event.
        if (storeSettingMode && batchEditing) {
            batchEditing = false;
            selectedStores.clear();
            abolishText.setVisibility(View.GONE);
            topBar.setRightTextVisible(true);
            topBar.setRightAdditionVisible(true);
            topBar.setRightAdditionText(R.string.mn_management);
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_store);
        // Container first, because initViews reads its hint and multi-select flag. A missing code
        // extra gives 1, single selection.
        selectContainer = createContainer(getIntent().getIntExtra(EXTRA_CODE, 1));
        storeId = getIntent().getStringExtra(EXTRA_STORE_ID);
        showAll = getIntent().getStringExtra(EXTRA_SHOW_ALL);
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        minSelect = getIntent().getIntExtra(EXTRA_MIN, 0);
        maxSelect = getIntent().getIntExtra(EXTRA_MAX, 0);
        fromVideoInspection=getIntent().getBooleanExtra(EXTRA_FROM_VIDEO_INSPECTION,false);
        storeSettingMode= getIntent().getBooleanExtra(EXTRA_FROM_STORE_SETTING,false);
        deviceDetailJson = getIntent().getStringExtra(EXTRA_CAPTURE_PLAN_DETAIL);
        deviceListStr = getIntent().getStringExtra(EXTRA_DEVICE_LIST);
        fromSelectStore = getIntent().getBooleanExtra(EXTRA_FROM_SELECT_STORE,false);
        initViews();
        // Must follow initViews, since it refreshes the labels.
        parseInitialDevices();
        //必须保证先initView
        setPresenter(presenter = new StorePresenter(this));
        // Created before the first load so showStores can group the result.
        indexer = new CityStoreGrouper();
        indexBar.setLetters(indexer.getSortedIndexes());
        presenter.loadCityStores(userId, storeId);
    }


    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Non-empty text filters and shows the clear icon; empty text, including a null
            // Editable, restores the full list.
            if (editable != null && editable.length() > 0) {
                filterStores(editable.toString());
                searchEdit.setClearIconVisible(true);
            } else {
                restoreAllItems();
                searchEdit.setClearIconVisible(false);
            }
        }
    }

    /**
     * Compares the event's coordinates with the view's window rectangle using strict bounds, so a
     * touch exactly on an edge counts as outside. Example: box at left 20, width 300, so x 20 is
     * outside and x 21 inside. Returns false for null or non-EditText views.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                //点击的是输入框区域
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Toggles a store in the multi store modes, including store setting batch editing.
     */
    public class StoreSelectClickListener implements View.OnClickListener {
        CityShopResponse.DateBean dateBean;

        public StoreSelectClickListener(CityShopResponse.DateBean paramDataBean) {
            dateBean = paramDataBean;
        }

        @Override
        public void onClick(View v) {

            if (isIndexHeader(dateBean))
                return;

            // Outside batch editing, store setting rows are not selectable.
            if (storeSettingMode && !batchEditing)
                return;

            boolean foundInSelectedList = false;

            // Deselecting removes the store and its selected devices.
            for (int i = 0; i < selectedStores.size(); i++) {

                //已经选中,再次点击此门店时，则取消选中
                if (dateBean.getStoreId().equals(selectedStores.get(i).getStoreId())) {
                    selectedStores.remove(i);
                    removeDevicesOfStore(dateBean.getStoreId());
                    foundInSelectedList = true;
                }
            }

            //没有在列表中找到
            if (!foundInSelectedList) {
                // 最大数量判断
                if (maxSelect != 0
                        && selectedStores.size() >= maxSelect) {
                    // maxSelect 0 means no limit; with 3 allowed and 3 chosen, a fourth tap only
                    // shows the toast.
                    UiUtils.showToast(v.getContext(), getResources().getString(R.string.tip_select_comparision), Toast.LENGTH_SHORT);
                    return;
                }
                //选中当前门店
                selectedStores.add(dateBean);
                //选择所有设备
                selectDevicesOfStore(dateBean, false);
            }

            // In setting mode the abolish label turns red with any selection, and the toggle reads
            // unselect-all once the count equals the scope: filteredItems while searching,
            // storeItems otherwise.
            if (storeSettingMode){
                if (selectedStores.size() == 0) {
                    abolishText.setTextColor(getResources().getColor(R.color.color_999999));
                } else {
                    abolishText.setTextColor(getResources().getColor(R.color.color_FF4A40));
                }

                if (searching) {
                    if (filteredItems.size() == selectedStores.size()) {
                        topBar.setRightAdditionText(R.string.multi_select_bar_un_select_all);
                    } else {
                        topBar.setRightAdditionText(R.string.multi_select_bar_all);
                    }
                } else {
                    if (storeItems.size() == selectedStores.size()) {
                        topBar.setRightAdditionText(R.string.multi_select_bar_un_select_all);
                    } else {
                        topBar.setRightAdditionText(R.string.multi_select_bar_all);
                    }
                }
            }


            refreshSelectionUi();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Store checkbox in the device mode: toggles the store together with all its eligible devices.
     */
    public class StoreCheckClickListener implements View.OnClickListener {

        CityShopResponse.DateBean dateBean;

        public StoreCheckClickListener(CityShopResponse.DateBean dateBean) {
            this.dateBean = dateBean;
        }

        @Override
        public void onClick(View v) {
            if (isIndexHeader(dateBean)) return;
            // Stores with no online devices cannot be toggled; bind shows them with the disabled
            // icon.
            if (dateBean.getPcDeviceOnlineCount() <= 0) return;

            boolean has = false;
            // If the store is selected, its devices are dropped here and the store itself is
            // removed by equality after the loop.
            for (int i = 0; i < selectedStores.size(); i++) {
                //找到,移除
                if (dateBean.getStoreId().equals(selectedStores.get(i).getStoreId())) {
                    removeDevicesOfStore(dateBean.getStoreId());
                    has = true;

                }
            }
            if (has) {
                selectedStores.remove(dateBean);
            }

            //没有在列表中找到
            if (!has) {
                // Devices not loaded: load first, then in the callback clear the store's stale
                // device picks and select it with offline devices excluded. The early return skips
                // the adapter refresh below.
                if (!hasDevices(dateBean)) {
                    presenter.loadStoreDevices(dateBean.getStoreId(), dateBean.getStoreName(), new ResponseCallback() {
                        @Override
                        public void onResponse(Object result) {
                            //确保再次拿到,门店下面有的设备
                            removeStore(dateBean.getStoreId());
                            selectStore(dateBean, true);
                            refreshSelectionUi();
                        }
                    });
                    return;
                }
                //选中当前门店
                //选择所有设备
                selectStore(dateBean, true);
            }

            refreshSelectionUi();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles one device. The scan marks it as selected if its id matches, and notes whether
     * another device of the same store is still chosen.
     */
    class DeviceCheckClickListener implements View.OnClickListener {

        CityShopResponse.DateBean dateBean;

        public DeviceCheckClickListener(CityShopResponse.DateBean dateBean) {
            this.dateBean = dateBean;
        }

        @Override
        public void onClick(View v) {

            // 已选中的设备则取消选中,门店下没有其他选中设备时同时取消选中门店;
            // 未选中的设备则选中,并选中其所属门店

            boolean selected = false;

            List<DeviceChild> removeList = new ArrayList<>();
            boolean isOtherDevice = true;
            for (int i = 0; i < selectedDevices.size(); i++) {

                //选中设备
                if (getItemId(dateBean).equals(selectedDevices.get(i).getDeviceId())) {
                    removeList.add(selectedDevices.get(i));
                    selected = true;

                    //同门店下其他已选中的设备
                } else if (dateBean.getStoreId().equals(selectedDevices.get(i).getStoreId())) {
                    isOtherDevice = false;
                }
            }

            selectedDevices.removeAll(removeList);

            // No other device of the store remains chosen, so the parent store, found through
            // storeIdMap, is dropped; when the tap selects a device, the store is added back
            // below.
            if (isOtherDevice && storeIdMap.containsKey(dateBean.getStoreId())) {
                if (selectedStores.contains(storeIdMap.get(dateBean.getStoreId()))) {
                    selectedStores.remove(storeIdMap.get(dateBean.getStoreId()));
                }

            }

            if (!selected && dateBean instanceof DeviceChild) {

                // Device mode limit: with maxSelect 4 and 4 chosen, a new device is refused with a
                // toast.
                if (selectContainer instanceof SelectStoreDeviceMulti && maxSelect > 0 && selectedDevices.size() >= maxSelect) {
                    //已到达最大数量
                    UiUtils.showToast(CityStoreActivity.this, String.format(getResources().getString(R.string.selected_channels_maximum), String.valueOf(maxSelect)), Toast.LENGTH_SHORT);
                    return;
                }

                selectedDevices.add((DeviceChild) dateBean);
                if (storeIdMap.containsKey(dateBean.getStoreId())) {
                    if (!selectedStores.contains(storeIdMap.get(dateBean.getStoreId()))) {
                        selectedStores.add(storeIdMap.get(dateBean.getStoreId()));
                    }
                }
            }
            refreshSelectionUi();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Single selection: tapping a store chooses it and closes.
     */
    public class StoreEnterClickListener implements View.OnClickListener {

        CityShopResponse.DateBean dateBean;

        public StoreEnterClickListener(CityShopResponse.DateBean paramDataBean) {
            dateBean = paramDataBean;
        }

        @Override
        public void onClick(View v) {


            if (isIndexHeader(dateBean))
                return;



            // From video inspection, stores without online devices are refused.
            if (fromVideoInspection && dateBean.getPcDeviceOnlineCount() <= 0) {
                UiUtils.showToast(v.getContext(), getResources().getString(R.string.tip_no_online_device), Toast.LENGTH_SHORT);
                return;
            }


            // Empty selection: submit this store. With fromSelectStore set and a store already
            // chosen, a sticky DataChangedEvent of type 98 with the bean is posted instead.
            // Otherwise only a different store replaces the current one; tapping the chosen store
            // again does nothing.
            if (selectedStores.size() == 0) {
                selectedStores.add(dateBean);
                selectContainer.submitSelection(null, 0, selectedStores, selectedStores.size());
                getCurrentActivity().finish();
            } else if (fromSelectStore) {
                EventBus.getDefault().postSticky(new DataChangedEvent(98,dateBean));
                getCurrentActivity().finish();
            } else {
                if (!selectedStores.get(0).getStoreId().equals(dateBean.getStoreId())) {
                    selectedStores.clear();
                    selectedStores.add(dateBean);//不同门店
                    selectContainer.submitSelection(null, 0, selectedStores, selectedStores.size());
                    getCurrentActivity().finish();
                }
            }
        }
    }

    /**
     * Header row placed before each letter group. It copies parent and store fields from the store
     * it is built from, which is why store-id matches elsewhere exclude IndexItem, and its index
     * is the first letter of the store name from PinyinUtil. A null source leaves every field
     * unset.
     */
    public static class IndexItem extends CityShopResponse.DateBean {

        IndexItem(CityShopResponse.DateBean rawData) {
            if (rawData == null) {
                return;
            }
            if (rawData.getParentId() != null) {
                setParentId(rawData.getParentId());
            }
            if (rawData.getParentName() != null) {
                setParentName(rawData.getParentName());
            }

            if (rawData.getStoreId() != null) {
                setStoreId(rawData.getStoreId());
            }

            if (rawData.getStoreName() != null) {
                setStoreName(rawData.getStoreName());
            }

            setIndex(PinyinUtil.getFirstLetter(rawData.getStoreName()));
        }

    }

}
