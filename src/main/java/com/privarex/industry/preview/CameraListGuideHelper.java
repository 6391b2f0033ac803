/*
 * Shows a chain of first-run guide overlays over the camera list screen, built with GuideView, and
 * records in the "GeneralInfo" preferences which steps have been seen. bind must be called before
 * showGuides, because every step reads the device list, parent container, add-device view and list
 * view it stores. showGuides starts with the add-device overlay while its flag is still true, and
 * tapping that overlay hands over to the device-list guide. That guide picks a list row for a
 * device that is not offline and walks its cloud, share and switch icons one overlay per tap.
 */
package com.privarex.industry.preview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privarex.industry.R;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.fragment.camera.bean.DefaultCameraFeatures;
import com.privarex.industry.view.camera.list.DHCameraListView;
import com.privarex.industry.view.live.GuideView;

import java.util.List;

public class CameraListGuideHelper {
    private Context context;
    private GuideView guideView;
    /**
     * Set to true when the item walk-through starts and back to false after its last step, so
     * showDeviceListGuide cannot start a second walk-through while one is open.
     */
    private boolean listGuideShown;
    private List<DeviceItem> devices;
    private ViewGroup parent;
    private View addDeviceView;
    private DHCameraListView cameraListView;
    /**
     * Target view ids for the item steps, by step index; the two image arrays below use the same
     * index, and an index past the end ends the walk-through.
     */
    private int[] cloudShareSwitchIds = {R.id.camera_item_iv_cloud, R.id.camera_item_iv_share, R.id.camera_item_iv_switch};
    private int[] normalGuideImages = {R.drawable.guide_facilityb_n, R.drawable.guide_facilityc_n, R.drawable.guide_facilityd_n};
    /**
     * Images used instead of normalGuideImages when the overlay is placed above its target
     * (isTop).
     */
    private int[] selectedGuideImages = {R.drawable.guide_facilitydb_n, R.drawable.guide_facilitydc_n, R.drawable.guide_facilitydd_n};

    public CameraListGuideHelper(Context context) {
        this.context = context;
    }

    private void showAddDeviceGuide() {
        // Returns while an overlay from this field is still visible, so repeated showGuides calls
        // do not stack overlays.
        if (null != guideView && guideView.isShowing()) {
            return;
        }
        View anchorView = addDeviceView;
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.guide_facilitya_n);
        guideView = new GuideView.GuideViewBuilder(context)
                .setTargetView(anchorView)
                .setParentView(parent)
                .setCustomView(imageView)
                .setAnchor(GuideView.GuideViewAnchor.LEFT_BOTTOM)
                .setRadius(context.getResources().getDimensionPixelSize(R.dimen.guide_view_radius))
                .setOffset(0, context.getResources().getDimensionPixelSize(R.dimen.guide_view_offset_y))
                .setShape(GuideView.GuideViewShape.CIRCULAR)
                .setShadowColor(context.getResources().getColor(R.color.clr_guide_view_shadow))
                .setDismissOnTouch(true)
                .build();
        // The tap closes the overlay and stores false, so later showGuides calls skip straight to
        // the list guide, then tries that guide at once.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.hide();
                PreferenceStore.getInstance(context, "GeneralInfo")
                        .putBoolean("GUIDE_ADD_DEVICE", false)
                        .commit();
                showDeviceListGuide();
            }
        });
        guideView.show();
    }

    private void showDeviceListGuide() {
        // Defaults to true, so the list guide keeps being offered until its last item step stores
        // false.
        boolean userGuide = PreferenceStore.getInstance(context, "GeneralInfo").getBoolean("GUIDE_DEVICE_LIST", true);
        if (listGuideShown || !userGuide) {
            return;
        }
        if (null != guideView && guideView.isShowing()) {
            return;
        }
        if (null == devices || devices.isEmpty()) {
            return;
        }
        // Nothing is shown when the first entry is a DefaultCameraFeatures instance.
        if (devices.get(0) instanceof DefaultCameraFeatures) {
            return;
        }
        // Anchor choice: if the first device is online, list child 1 is used with the overlay
        // below it. If the first is offline and the second online, child 2 is used with the
        // overlay above it; for example [offline, online] gives child 2 and isTop true. With both
        // offline or a single offline device, anchorView stays null and the guide is skipped.
        View anchorView = null;
        boolean isTop = false;
        if (devices.get(0).isOffline()) {
            if (devices.size() > 1 && !devices.get(1).isOffline()) {
                anchorView = cameraListView.getChildAt(2);
                isTop = true;
            }
        } else {
            anchorView = cameraListView.getChildAt(1);
        }
        if (null == anchorView) {
            return;
        }
        // The chosen row must contain the cloud icon view that step 0 points at; otherwise no
        // walk-through starts.
        boolean onlineOrNot = anchorView.findViewById(R.id.camera_item_iv_cloud) != null;
        if (!onlineOrNot) {
            return;
        }
        listGuideShown = true;
        showDeviceListItemGuide(anchorView, 0, isTop);
    }

    /**
     * Shows one step of the item walk-through and chains the next from its tap handler. Steps 0
     * and 1 sit directly above or below the icon (TOP or BOTTOM), and step 2 uses LEFT_TOP or
     * LEFT_BOTTOM.
     */
    private void showDeviceListItemGuide(final View anchorView, final int index, final boolean isTop) {
        final GuideView.GuideViewAnchor anchor;
        // This local variable shadows the field, so the visibility check in the other methods does
        // not see item overlays; listGuideShown is what keeps the walk-through from restarting.
        final GuideView guideView;
        ImageView imageView;
        if (index >= cloudShareSwitchIds.length) {
            return;
        }
        int targetId = cloudShareSwitchIds[index];
        View view = anchorView.findViewById(targetId);
        imageView = new ImageView(context);
        if (isTop) {
            anchor = index == 2 ? GuideView.GuideViewAnchor.LEFT_TOP : GuideView.GuideViewAnchor.TOP;
        } else {
            anchor = index == 2 ? GuideView.GuideViewAnchor.LEFT_BOTTOM : GuideView.GuideViewAnchor.BOTTOM;
        }
        imageView.setImageResource(isTop ? selectedGuideImages[index] : normalGuideImages[index]);
        // The vertical offset is negated when isTop is true, so the overlay moves up toward a
        // target that lies below it instead of down.
        int offsetY = context.getResources().getDimensionPixelSize(R.dimen.guide_view_offset_y);
        guideView = new GuideView.GuideViewBuilder(context)
                .setTargetView(view)
                .setParentView(parent)
                .setCustomView(imageView)
                .setAnchor(anchor)
                .setRadius(context.getResources().getDimensionPixelSize(R.dimen.guide_view_radius))
                .setOffset(0, isTop ? 0 - offsetY : offsetY)
                .setShape(GuideView.GuideViewShape.CIRCULAR)
                .setShadowColor(context.getResources().getColor(R.color.clr_guide_view_shadow))
                .setDismissOnTouch(true)
                .build();
        // Each tap hides this step and calls the next index. After step 2 that call gets index 3
        // and returns at once, then the walk-through is marked over and the preference is stored
        // false.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.hide();
                showDeviceListItemGuide(anchorView, index + 1, isTop);
                if (cloudShareSwitchIds.length - 1 == index) {
                    listGuideShown = false;
                    PreferenceStore.getInstance(context, "GeneralInfo").putBoolean("GUIDE_DEVICE_LIST", false).commit();
                }
            }
        });
        guideView.show();
    }

    /**
     * Guides are offered only when both AppConfig flags are off; the add-device flag decides which
     * guide comes first.
     */
    public void showGuides() {
        boolean userGuideAddDevice = PreferenceStore.getInstance(context, "GeneralInfo").getBoolean("GUIDE_ADD_DEVICE", true);
        if (!AppConfig.supportsAttendance && !AppConfig.isFeatureOn) {
            if (userGuideAddDevice) {
                showAddDeviceGuide();
            } else {
                showDeviceListGuide();
            }
        }
    }

    /**
     * Stores the references without copying the list, so later changes to that list are seen by
     * the next showGuides call.
     */
    public void bind(List<DeviceItem> devices, ViewGroup parent, View addDeviceView, DHCameraListView cameraListView) {
        this.devices = devices;
        this.parent = parent;
        this.addDeviceView = addDeviceView;
        this.cameraListView = cameraListView;
    }
}
