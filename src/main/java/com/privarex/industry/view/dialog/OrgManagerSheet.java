/*
 * Shows a bottom sheet of management actions for one node of the organization tree: a plain
 * organization, a device or an NVR. Factory methods put a StoreModelBasicBean, an optional
 * CameraDevice and an int type into the arguments. onCreateView reads them back, builds a
 * CameraDevice for device nodes when none was passed, reveals only the buttons that fit the node
 * kind, and creates an OrgManagerPresenter. Each button click forwards to that presenter and then
 * dismisses the sheet.
 */
package com.privarex.industry.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.business.data.StoreModelBasicBean;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.cloud.manager.PrivilegeManager;

public class OrgManagerSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private static final String BEAN_ARG_KEY = "param_bean";
    private static final String CAMERA_ARG_KEY = "param_camera_bean";
    private static final String TYPE_ARG_KEY = "TAG";
    /**
     * Created in onCreateView after the views are bound; onClick routes every action through it.
     */
    OrgManagerActions actions;
    View rootView;
    /**
     * Replaced by the bean from the arguments in onCreateView, before bindViews reads it.
     */
    private StoreModelBasicBean storeBean = new StoreModelBasicBean();

    /**
     * ResourceManage_All keeps both add buttons. Otherwise add-user needs CompanyManage_userManage
     * and add-device needs ResourceManage_DeviceManage; for example, a user holding only
     * DeviceManage sees add-device but not add-user. Add, edit and delete of organizations are not
     * restricted here.
     */
    private void restrictAddButtons(TextView mAddUser, TextView mAddDevice) {
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.ResourceManage_All))
            return;
        if (!PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.CompanyManage_userManage))
            mAddUser.setVisibility(View.GONE);
        if (!PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage))
            mAddDevice.setVisibility(View.GONE);
    }

    /**
     * Chooses one of three layouts: device when getDevice is set, otherwise NVR when getNvr is
     * set, otherwise organization. A bean flagged as both device and NVR is shown as a device.
     */
    private void bindViews(View view) {
        LinearLayout tclRoot = view.findViewById(R.id.tcl_root);
        LinearLayout deviceRoot = view.findViewById(R.id.tcl_device_root);
        TextView mAddOrg = view.findViewById(R.id.tv_org_add_org);
        TextView mEditOrg = view.findViewById(R.id.tv_org_edit_org);
        TextView mDeleteOrg = view.findViewById(R.id.tv_org_delete_org);
        view.findViewById(R.id.view_delete);
        TextView mAddUser = view.findViewById(R.id.tv_org_add_user);
        TextView mAddDevice = view.findViewById(R.id.tv_org_add_device);
        TextView mCancel = view.findViewById(R.id.tv_org_cancel);
        TextView mTitle = view.findViewById(R.id.tv_title_org);
        TextView mDeviceSettings = view.findViewById(R.id.tv_org_device_detail);
        TextView mDeleteDevice = view.findViewById(R.id.tv_org_delete_device);
        TextView mPlayDevice = view.findViewById(R.id.tv_org_play_device);
        mCancel.setOnClickListener(this);
        // The organization block is hidden and the device block shown. A device inside an NVR
        // loses its delete button, and a device that is not VIS/GB has its detail button retitled
        // "edit device", matching the editDevice route in onClick.
        if (storeBean.getDevice()) {//当前操作的是设备
            tclRoot.setVisibility(View.GONE);
            if (storeBean.getNvrDevice()) {
                mDeleteDevice.setVisibility(View.GONE);
            } else {
                mDeleteDevice.setOnClickListener(this);
            }
            if (!storeBean.isVisOrGb()) {
                mDeviceSettings.setText(getContext().getResources().getString(R.string.edit_device));
            }
            mDeviceSettings.setOnClickListener(this);
            mPlayDevice.setOnClickListener(this);
            mTitle.setText(storeBean.getDeviceName());
            deviceRoot.setVisibility(View.VISIBLE);
        } else if (storeBean.getNvr()) {//当前操作NVR
            tclRoot.setVisibility(View.GONE);
            mTitle.setText(storeBean.getStoreName());
            mDeviceSettings.setVisibility(View.GONE);
            mDeleteDevice.setOnClickListener(this);
            deviceRoot.setVisibility(View.VISIBLE);
        } else {
            mAddOrg.setOnClickListener(this);
            mEditOrg.setOnClickListener(this);
            mDeleteOrg.setOnClickListener(this);
            mAddDevice.setOnClickListener(this);
            mAddUser.setOnClickListener(this);
            mTitle.setText(storeBean.getStoreName());
            restrictAddButtons(mAddUser, mAddDevice);
        }
    }

    /**
     * Stores the bean and the type under their argument keys; no camera is stored, so onCreateView
     * builds one for device nodes.
     */
    public static OrgManagerSheet newInstance(StoreModelBasicBean storeModelBasicBean, int type) {
        OrgManagerSheet fragment = new OrgManagerSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BEAN_ARG_KEY, storeModelBasicBean);
        bundle.putInt(TYPE_ARG_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The camera passed here is used as is by onCreateView for device nodes instead of one built
     * from the bean.
     */
    public static OrgManagerSheet newInstanceWithCamera(StoreModelBasicBean storeModelBasicBean, CameraDevice ca, int type) {
        OrgManagerSheet fragment = new OrgManagerSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BEAN_ARG_KEY, storeModelBasicBean);
        bundle.putSerializable(CAMERA_ARG_KEY, ca);
        bundle.putInt(TYPE_ARG_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 通过一个简单的组织(设备返回的模型是DeviceStoreModel)实例转换成StoreModelBasicBean
     */
    public static OrgManagerSheet newInstanceFromStoreModel(SimpleStoreModel simpleModel, int type) {
        // Base organization fields are copied first; a DeviceStoreModel adds device fields, an
        // NVRStoreModel adds NVR fields, and any other model stays a plain organization bean.
        StoreModelBasicBean bean = new StoreModelBasicBean(simpleModel.getStoreId(),
                simpleModel.getName(), simpleModel.getParentId(),
                simpleModel.getLatitude(), simpleModel.getLongitude(), simpleModel.getShowMap(), simpleModel.getLocation());
        //如果是DeviceStoreModel
        if (simpleModel instanceof DeviceStoreModel) {
            DeviceStoreModel model = (DeviceStoreModel) simpleModel;
            bean.setDevice(true);
            bean.setDeviceId(model.getDeviceid());
            bean.setDeviceToken(model.getCameraToken());
            bean.setDeviceName(model.getDeviceName());
            bean.setChannelNo(model.getChannelNo());
            bean.setEntryId(model.getEntryId());
            bean.setCameraModelType(model.getCameraModelType());
            bean.setDid(model.getDid());
            // This flag makes bindViews hide the delete button for devices that belong to an NVR.
            bean.setNvrDevice(model.isInNVR());
        } else if (simpleModel instanceof NVRStoreModel) {
            NVRStoreModel model = (NVRStoreModel) simpleModel;
            bean.setEntryId(model.getEntryId());
            bean.setNvr(true);
            bean.setSelfSupportNVR(model.isSelfSupport());
        }
        return newInstance(bean, type);
    }

    /**
     * Makes the sheet's container behind rootView transparent, so only the inflated layout's own
     * background is visible.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        // Cancel and any unmatched id fall to default, so they only dismiss the sheet.
        int id = v.getId();
        switch (id) {
            case R.id.tv_org_add_org:
                actions.addOrg();
                break;
            case R.id.tv_org_delete_org:
                actions.deleteOrg();
                break;
            case R.id.tv_org_edit_org:
                actions.editOrg();
                break;
            case R.id.tv_org_add_user:
                actions.addUser(storeBean);
                break;
            case R.id.tv_org_add_device:
                actions.addDevice();
                break;
            case R.id.tv_org_device_detail:
                // VIS/GB devices open native settings and all others open the device editor, the
                // same split bindViews uses for the button's title.
                if (storeBean.isVisOrGb()) {
                    actions.openDeviceSettings();
                } else {
                    actions.editDevice();
                }
                break;
            case R.id.tv_org_delete_device:
                actions.deleteDevice();
                break;
            case R.id.tv_org_play_device:
                actions.playDevice();
                break;
            default:
                break;
        }
        // Runs after every click, so the sheet closes whichever action was chosen.
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_org_manager, null);
        storeBean = getArguments().getParcelable(BEAN_ARG_KEY);
        CameraDevice ca = null;
        // A camera is only read or built for device nodes; for organizations and NVRs it stays
        // null when handed to the presenter.
        if (null != storeBean && storeBean.getDevice()) {
            ca = (CameraDevice) getArguments().getSerializable(CAMERA_ARG_KEY);
            if (null == ca) {
                // Fallback camera built from the bean: id, token and channel number, the GB flag
                // from isVisOrGb and the VIS flag from isVis.
                ca = new CameraDevice(storeBean.getDeviceId());
                ca.setToken(storeBean.getDeviceToken());
                ca.setChannelNo(storeBean.getChannelNo());
                ca.setIsGBDevice(storeBean.isVisOrGb());
                ca.setIsVISDevice(storeBean.isVis());
            }
        }
        bindViews(rootView);
        // The hosting activity is the presenter's context, which deleteDevice casts to Activity.
        actions = new OrgManagerPresenter(getActivity(), storeBean, ca);
        return rootView;
    }
}
