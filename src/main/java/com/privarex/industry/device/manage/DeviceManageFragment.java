/*
 * Shows the account's IoT devices in a RecyclerView and lets a long press delete an entry after a
 * confirm dialog. Each type-1000 entry (a gateway) is grouped with the devices whose gwMac matches
 * its sdMac. loadDeviceList fetches the full list, drops type-12 entries and fills deviceList and
 * remainingList; sortDevices then builds sortedDeviceList, which DeviceAdapter reads directly, and
 * sortSize marks where the grouped head ends and the ungrouped tail begins. Reloads happen on
 * first view creation, on EventBus DataChangedEvent types 4 and 5, and on relay IotDeviceOperation
 * events reporting a successful add or delete of a device or gateway. The EventBus subscription
 * spans onCreateView to onDestroy, and the relay listener is added in onResume and removed in
 * onDestroy.
 */
package com.privarex.industry.device.manage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.feature.fragment.AppFragment;
import com.privarex.industry.util2.DialogUtils;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTDeviceInfo;
import com.v2.clsdk.iot.model.IOTHttpResponse;
import com.v2.clsdk.iot.result.IOTGetDeviceListResult;
import com.v2.clsdk.model.ICameraInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.relay.MessageManager;
import relay.client.protocol.RelayCallback;

public class DeviceManageFragment extends Fragment {
    private static final String TAG = "DeviceManageFragment";

    /**
     * Reads sortedDeviceList directly, so every change to that list must be followed by a notify
     * call on this adapter.
     */
    private DeviceAdapter adapter;
    /**
     * Server list in server order, minus type-12 entries; rebuilt by each successful load and used
     * as the input to sortDevices.
     */
    private List<IOTDeviceInfo> deviceList;
    /**
     * Display order: the grouped entries (each gateway followed by its children) sit at indices
     * below sortSize, and the leftovers from remainingList follow.
     */
    private List<IOTDeviceInfo> sortedDeviceList;

    private View rootView;
    /**
     * Starts each load as a copy of deviceList; sortDevices removes every entry it places in a
     * group, so what is left is the ungrouped tail.
     */
    private List<IOTDeviceInfo> remainingList;
    /**
     * Number of grouped entries at the head of sortedDeviceList; onBindViewHolder indents
     * non-gateway rows only at positions below this value.
     */
    private int sortSize = 0;


    public interface DeviceCallback {
        void onResult(boolean result);

        void onError(String error);
    }

    /**
     * Last operation message parsed from a relay event; each IotDeviceOperation event overwrites
     * it.
     */
    private OperateMessage operateResult;

    /**
     * Only onEvent acts; the message and state callbacks are empty.
     */
    private RelayCallback messageListener = new RelayCallback() {
        @Override
        public void onMessage(String messageId, String sender, Object message) {

        }

        @Override
        public void onEvent(RelayCallback.EventType eventType, Object eventObject, Map<String, String> eventInfoMap) {
            if (eventType == RelayCallback.EventType.IotDeviceOperation) {
                String message = String.valueOf(eventObject);
                Logger.log("xmppmessge = " + message);
                // The payload's string form is parsed as OperateMessage JSON. Only a data.result
                // of exactly "success" reaches handleOperation, so any other result causes no
                // reload.
                operateResult = GsonUtils2.fromJson(message, OperateMessage.class);
                if ("success".equals(operateResult.getData().getResult())) {
                    handleOperation(operateResult.getData());
                }
            }
        }

        @Override
        public void onStateChanged(String status, String s, Object extra) {

        }
    };

    /**
     * Deletes one entry on the server and, on response code "0", removes it locally without
     * reloading the whole list.
     */
    private void deleteDevice(final IOTDeviceInfo deviceInfo) {
        new BackgroundTask<Void, Void, IOTHttpResponse>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected IOTHttpResponse doInBackground(Void... params) {
                // The first argument is 1 for type-1000 entries and 0 for all others, and sdMac
                // identifies the entry in both cases.
                if (deviceInfo.getDeviceTypeCode().equals("1000")) {
                    return IOTDeviceManager.getInstance().deleteDevice(1, deviceInfo.getSdMac());
                } else {
                    return IOTDeviceManager.getInstance().deleteDevice(0, deviceInfo.getSdMac());
                }
            }

            @Override
            protected void onPostExecute(IOTHttpResponse result) {
                hideLoading();
                // On any other code the spinner is still dismissed, but the list is left as it
                // was.
                if ("0".equals(result.getCode())) {
                    // Only the displayed list and sortSize change here. deviceList and
                    // remainingList keep their values until the next load rebuilds them.
                    int index = sortedDeviceList.indexOf(deviceInfo);
                    // Keeps the group boundary aligned. With sortSize 4 and the deleted entry at
                    // index 1, sortSize becomes 3, so the ungrouped entry that slides from index 4
                    // to 3 keeps its unindented margin. Deleting a tail entry (index >= sortSize)
                    // leaves sortSize unchanged. Only this one entry is removed; children shown
                    // under a deleted gateway stay until the next load.
                    if (index >= 0 && index < sortSize) {
                        sortSize--;
                    }
                    sortedDeviceList.remove(deviceInfo);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }


    private void hideLoading() {
        DialogUtils.dismissLoading();
    }

    /**
     * Holders are recycled, so every bind resets the icon, click listeners, margin, status text
     * and visibility instead of relying on what an earlier bind left.
     */
    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            final IOTDeviceInfo device = sortedDeviceList.get(position);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
            // Type-1000 rows get the gateway icon, no status drawable and no tap action, only the
            // long-press delete.
            if ("1000".equals(device.getDeviceTypeCode())) {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.img_gateway);
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null,
                        null);
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // The name comes from the camera list entry whose source id is the fixed prefix
                // plus this entry's gwMac. It falls back to sdName when no such entry is found.
                ICameraInfo cameraInfo = DeviceListManager.getInstance().findBySrcId("xxxxS_" + device.getGwMac());
                if (cameraInfo != null) {
                    holder.nameView.setText(cameraInfo.getName());
                } else {
                    holder.nameView.setText(device.getSdName());
                }
                // Clears any tap listener left behind by a non-gateway row that used this holder
                // before.
                holder.itemLayout.setOnClickListener(null);
                holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(device);
                        return true;
                    }
                });
            } else {
                // Picks the left icon by type code. Any code not listed falls back to the same
                // icon as type 2.
                if ("2".equals(device.getDeviceTypeCode())) {
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.man_water_n);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null,
                            null);
                } else if ("1".equals(device.getDeviceTypeCode())) {
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.man_tem_n);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null,
                            null);
                } else if ("3".equals(device.getDeviceTypeCode())) {
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.man_guard_n);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null,
                            null);
                } else if ("4".equals(device.getDeviceTypeCode())) {
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.man_body_n);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null,
                            null);
                } else if ("12".equals(device.getDeviceTypeCode())) {
                    Drawable leftDrawable;
                    leftDrawable = getResources().getDrawable(R.drawable.man_door_n);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null,
                            null);
                } else if ("5".equals(device.getDeviceTypeCode())) {
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.my_smart_device_smoke);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null,
                            null);
                } else if ("13".equals(device.getDeviceTypeCode())) {
                    Drawable leftDrawable = getResources().getDrawable(
                            R.drawable.my_smart_device_remote);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null,
                            null);
                } else {
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.man_water_n);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null,
                            null);
                }
                // A tap opens the detail page and passes the detail URL, sdMac and sdName as
                // extras.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AppFragment.class);
                        intent.putExtra("..url", DeviceUrls.DEVICE_DETAIL_URL);
                        intent.putExtra(".macid", device.getSdMac());
                        intent.putExtra(".devicename", device.getSdName());
                        getActivity().startActivity(intent);
                    }
                });
                holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(device);
                        return true;
                    }
                });

                // Non-gateway rows show a right arrow beside the status text.
                Drawable rightDrawable = getActivity().getResources().getDrawable(R.drawable.arrow_right_n);
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                holder.nameView.setText(device.getSdName());
            }
            // devices listed under a gateway are indented
            if ("1000".equals(device.getDeviceTypeCode()) || position >= sortSize) {
                // Example: with sortedDeviceList G, B, H, E, C and sortSize 4, gateways G and H
                // get 10, children B and E at positions 1 and 3 get 50, and the loose C at
                // position 4 gets 10.
                layoutParams.setMargins(10, 0, 0, 0);
            } else {
                layoutParams.setMargins(50, 0, 0, 0);
            }
            holder.nameView.setLayoutParams(layoutParams);
            // The status reads "on" only when sdStatus equals 1; any other value shows "off".
            holder.statusView.setText(1 == device.getSdStatus() ? getResources().getString(R.string.device_manage_status_on)
                    : getResources().getString(R.string.device_manage_status_off));
            // A non-gateway row must set the status view visible again, because a gateway bind may
            // have hidden it on this holder.
            if ("1000".equals(device.getDeviceTypeCode())) {
                holder.statusView.setVisibility(View.GONE);
            } else {
                holder.statusView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.device_manage_item_layout, null);
            return new DeviceViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return sortedDeviceList.size();
        }

        /**
         * Looks up the three views each bind touches once per holder.
         */
        class DeviceViewHolder extends RecyclerView.ViewHolder {
            View itemLayout;
            TextView nameView;
            TextView statusView;

            DeviceViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.rl_root_item);
                nameView = itemView.findViewById(R.id.item_tv_name);
                statusView = itemView.findViewById(R.id.item_tv_status);
            }
        }
    }

    /**
     * Creates the adapter and the three lists before starting the first load, because the load's
     * completion writes all of them and notifies the adapter. onCreateView calls this before
     * initRecyclerView, which attaches this adapter.
     */
    private void initData() {
        adapter = new DeviceAdapter();
        deviceList = new ArrayList<>();
        sortedDeviceList = new ArrayList<>();
        remainingList = new ArrayList<>();
        loadDeviceList(true);
    }

    private void confirmDelete(final IOTDeviceInfo device) {
        deleteDevice(device);
    }


    /**
     * Fetches every device and rebuilds the lists. showProgress is true only for the first load
     * from initData, so loads triggered by events refresh without the spinner.
     */
    private void loadDeviceList(final boolean showProgress) {
        new BackgroundTask<Void, Void, IOTGetDeviceListResult>() {
            @Override
            protected void onPreExecute() {
                if (showProgress) {
                    showLoading();
                }
            }

            @Override
            protected IOTGetDeviceListResult doInBackground(Void... params) {
                return IOTDeviceManager.getInstance().getAllDeviceList();
            }

            @Override
            protected void onPostExecute(IOTGetDeviceListResult result) {
                if (showProgress) {
                    hideLoading();
                }
                // Only code "0" replaces the data; otherwise the error is logged and the current
                // rows stay on screen.
                if ("0".equals(result.getCode())) {
                    deviceList.clear();
                    // Both lists are cleared and refilled together because sortDevices expects
                    // remainingList to start as a copy of deviceList.
                    remainingList.clear();
                    // A null device list leaves both lists empty, so the screen shows no rows.
                    if (result.getDeviceInfoList() != null) {
                        for (int i = 0; i < result.getDeviceInfoList().size(); i++) {
                            // Entries whose type code is "12", compared case-insensitively, are
                            // kept out of both lists and are never shown.
                            if(!result.getDeviceInfoList().get(i).getDeviceTypeCode().equalsIgnoreCase("12")) {
                                deviceList.add(result.getDeviceInfoList().get(i));
                                remainingList.add(result.getDeviceInfoList().get(i));
                            }
                        }
                    }
                    for (IOTDeviceInfo deviceInfo : deviceList) {
                        Logger.log("before sort info detail = " + deviceInfo);
                    }
                    Logger.log("=======================");

                    // sortDevices rewrites sortedDeviceList and sortSize and consumes
                    // remainingList, so it must follow the refill above.
                    sortDevices(deviceList);
                    for (IOTDeviceInfo deviceInfo : sortedDeviceList) {
                        Logger.log("after sort info detail = " + deviceInfo);
                    }
                    Logger.log(String.format("mSortedDeviceList length = %s", sortedDeviceList.size()));
                    adapter.notifyDataSetChanged();
                } else {
                    Logger.log(String.format("error code = %s, error msg = %s", result.getCode(), result.getMessage()));
                }
            }
        }.execute();
    }

    /**
     * Maps the ops string to a DeviceOperation and reloads without the spinner when a device or
     * gateway was added or deleted. An unknown ops string gives null, which matches no branch, so
     * nothing happens. Status, rename and switch operations also leave the list as it is.
     */
    private void handleOperation(OperateMessage.OperateInfo data) {
        String operation = data.getOps();
        DeviceOperation ops = DeviceOperation.fromString(operation);
        if (ops == DeviceOperation.DEFENCE || ops == DeviceOperation.UNDEFENCE ||
                ops == DeviceOperation.ONLINE || ops == DeviceOperation.OFFLINE) {
            // status changes do not reload the list
        } else if (ops == DeviceOperation.ADDDEVICE) {
            loadDeviceList(false);
        } else if (ops == DeviceOperation.DELETEDEVICE) {
            loadDeviceList(false);
        } else if (ops == DeviceOperation.DELETEGATEWAY) {
            loadDeviceList(false);
        } else if (ops == DeviceOperation.RENAMEDEVICE || ops == DeviceOperation.RENAMEGATEWAY
                || ops == DeviceOperation.CLOSEDEVICE || ops == DeviceOperation.OPENDEVICE) {
            // renames and switching do not reload the list
        } else if (ops == DeviceOperation.ADDGATEWAY) {
            loadDeviceList(false);
        }
    }

    private void showDeleteDialog(final IOTDeviceInfo device) {
        // Gives the dialog helper the device name and a callback that calls confirmDelete for this
        // device.
        com.privarex.industry.dialog2.DialogUtils.showDeleteConfirmDialog(getActivity(), device.getSdName(), () -> confirmDelete(device));
    }

    private void showLoading() {
        DialogUtils.showConnecting(getActivity());
    }

    // Puts each gateway first, followed by the devices attached to it, then all other devices
    private void sortDevices(List<IOTDeviceInfo> deviceInfoList) {
        // Scans for type-1000 entries in input order. For each one not yet placed, every entry
        // whose gwMac equals that gateway's sdMac follows it. The contains checks keep any entry
        // from being added twice, including the gateway itself if its own gwMac matches. The
        // nested scan is quadratic in the list size.
        sortedDeviceList.clear();
        for (int i = 0; i < deviceInfoList.size(); i++) {
            IOTDeviceInfo device = deviceInfoList.get(i);
            if ("1000".equals(device.getDeviceTypeCode()) && !sortedDeviceList.contains(device)) {
                sortedDeviceList.add(device);
                remainingList.remove(device);
                for (int j = 0; j < deviceInfoList.size(); j++) {
                    IOTDeviceInfo temp = deviceInfoList.get(j);
                    if (temp.getGwMac().equals(device.getSdMac()) && !sortedDeviceList.contains(temp)) {
                        sortedDeviceList.add(temp);
                        remainingList.remove(temp);
                    }
                }
            }
        }

        // Example: input C (gwMac X), G (type 1000, sdMac 1), B (gwMac 1), H (type 1000, sdMac 2),
        // E (gwMac 2) gives G, B, H, E. So sortSize is 4, and C, the only entry left in
        // remainingList, is appended at index 4.
        sortSize = sortedDeviceList.size();
        Logger.log("sortSize=======================" + sortSize);
        for (IOTDeviceInfo deviceInfo : remainingList) {
            Logger.log("tempList info detail = " + deviceInfo);
        }
        Logger.log("=======================");

        // remainingList keeps its original order, so the ungrouped tail follows the server order.
        sortedDeviceList.addAll(remainingList);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_device);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard lets the view be recreated without registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = inflater.inflate(R.layout.device_manage, null);
        // initData must run first, because it creates the adapter that initRecyclerView attaches.
        initData();
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Ends the EventBus subscription and removes the relay listener that onResume added.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MessageManager.getInstance().removeRelayListener(messageListener);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Event types 4 and 5 both trigger a reload without the spinner; all
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DataChangedEvent event) {
        switch (event.getEventType()) {
            case 4:
                loadDeviceList(false);
                break;
            case 5:
                loadDeviceList(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the relay listener each time the fragment resumes; onDestroy removes it.
        MessageManager.getInstance().addRelayListener(messageListener);
    }
}
