/*
 * Binds one CameraItem to a camera list row. createView inflates the row, keeps its views, gives
 * five buttons one shared click listener and hands the status area to a LiveCameraItemView
 * presenter. bindView first resets every view's visibility and enabled state, then applies rules
 * for sharing, cloud service, the feature flag and device status, so a reused row never keeps the
 * previous item's look. Clicks from the buttons and from the presenter reach the
 * ItemSubClickListener as ItemAction values, together with the item bound last. createView must
 * run before bindView, which relies on the context, the presenter and the views it sets up.
 */
package com.privarex.industry.ui.live.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.v2.clsdk.common.Logger;
import com.privarex.constant.FeatureFlags;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.CameraDevice.DeviceStatus;
import com.privarex.industry.R;
import com.privarex.industry.business.database.favorite.CameraItem;
import com.privarex.industry.business.database.favorite.FavoriteViewHolder;
import com.privarex.industry.business.database.favorite.ItemBinder;
import com.privarex.industry.business.database.favorite.ItemCallbacks;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.media.ThumbnailManager;
import com.privarex.industry.ui.live.LiveCameraItemView;

import java.util.Locale;

@Deprecated
public class CameraItemView implements ItemBinder<CameraItem> {
    protected View statusLayout;
    protected ImageView thumbnailView;
    protected TextView nameView;
    protected ImageView favouriteView;
    protected ImageView shareView;
    protected ImageView cloudView;
    protected ImageView switchView;
    protected ImageView settingView;
    protected ImageView redPointSetting;
    protected TextView redPointCloud;
    protected TextView shareTextView;
    private ImageView controlView;

    protected Context context;
    private ItemCallbacks.ItemSubClickListener<ItemAction, CameraItem> itemSubClickListener;
    private ItemCallbacks.ResourceCallback resourceCallBack;
    private LiveCameraItemView presenter;

    /**
     * The entry from the most recent bindView call; both click listeners report this object, so a
     * click always refers to whatever the row currently shows.
     */
    protected CameraItem item;

    /**
     * clickListener only produces Cloud, Share, Setting, Switch, EventPage and Favourite; any
     * other value reaches the listener only through presenterListener, which passes on whatever
     * type the presenter supplies.
     */
    public enum ItemAction {
        Cloud, Share, Setting, Switch, Trouble, UpdateNextTime, Update, TurnOn, UnUsed, Favourite, EventPage,
        Sleep
    }

    @Override
    public View createView(ViewGroup parent, int id) {
        // Kept for the string, color and resource lookups that bindView and applyThumbnail make
        // later.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dh_camera_list_item_large_new, parent, false);
        thumbnailView = (ImageView) view.findViewById(R.id.camera_item_iv_thumbail);
        statusLayout = view.findViewById(R.id.layStatus);
        nameView = (TextView) view.findViewById(R.id.camera_item_tv_camera_name);
        redPointSetting = (ImageView) view.findViewById(R.id.redPointSetting);
        redPointCloud = (TextView) view.findViewById(R.id.redPointCloud);
        shareTextView = (TextView) view.findViewById(R.id.camera_item_tv_is_from_share);
        controlView = (ImageView) view.findViewById(R.id.camera_item_tb_control);
        switchView = (ImageView) view.findViewById(R.id.camera_item_iv_switch);
        cloudView = (ImageView) view.findViewById(R.id.camera_item_iv_cloud);
        shareView = (ImageView) view.findViewById(R.id.camera_item_iv_share);
        settingView = (ImageView) view.findViewById(R.id.camera_item_iv_setting);
        favouriteView = (ImageView) view.findViewById(R.id.camera_item_iv_favourite);
        // Only these five buttons use clickListener; actions from the status area come through the
        // presenter instead.
        favouriteView.setOnClickListener(clickListener);
        cloudView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        settingView.setOnClickListener(clickListener);
        switchView.setOnClickListener(clickListener);
        presenter = new LiveCameraItemView();
        // The presenter takes over statusLayout and reports its actions through presenterListener.
        presenter.bindView(statusLayout, presenterListener);
        // Runs after every standard view is looked up, so a subclass can find extra views or
        // attach more listeners here.
        onViewCreated(view);
        return view;
    }

    @Override
    public void bindView(int position, CameraItem item) {
        this.item = item;
        // cameraInfo must not be null; its model, name and status are read without checks.
        CameraDevice info = this.item.cameraInfo;
        // Set on every bind so a subclass override of getOfflineImageRes always takes effect.
        presenter.setOfflineIconRes(getOfflineImageRes());
        // The reset below restores default visibility and enabled state, because this view object
        // is rebound to different items.
        controlView.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        redPointSetting.setVisibility(View.GONE);
        redPointCloud.setVisibility(View.GONE);
        cloudView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
        settingView.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.VISIBLE);
        favouriteView.setVisibility(View.GONE);

        shareView.setEnabled(true);
        switchView.setEnabled(true);
        // The gateway control only appears for a gateway the user owns (not received through a
        // private share) while selectedIndex is 0; contains is case-sensitive.
        if (info.getModel().contains("Gateway") && !info.isPrivateShare()
                && item.selectedIndex == 0) {
            controlView.setVisibility(View.VISIBLE);
        }

        // The share label covers both directions: a device shared with this user, or one this user
        // has shared with at least one person.
        if (info.isPrivateShare() || info.getSharePersonCount() > 0) {
            shareTextView.setVisibility(View.VISIBLE);
        } else {
            shareTextView.setVisibility(View.GONE);
        }

        nameView.setText(truncateName(info.getName()));
        boolean hasCloudService = false;

        // A privately shared device hides its action buttons with INVISIBLE rather than GONE, so
        // the row keeps its layout; no cloud badge or cloud icon is set in this case.
        if (info.isPrivateShare()) {
            favouriteView.setVisibility(View.INVISIBLE);
            cloudView.setVisibility(View.INVISIBLE);
            shareView.setVisibility(View.INVISIBLE);
            settingView.setVisibility(View.INVISIBLE);
            switchView.setVisibility(View.INVISIBLE);
            shareTextView.setText(context.getString(R.string.homepage_camera_list_item_from_share));
        } else {
            if (info.getSharePersonCount() > 0) {
                shareTextView.setText(context.getString(R.string.homepage_camera_list_item_shared));
            }
            // Active cloud means service status 2 with zero or more days left. With 0 days left,
            // the non-domestic badge shows 0 + 1, i.e. "1days", or "1日" when supportsRecordQuery
            // is set.
            hasCloudService = info.getServiceStatus() == 2 && info.getRemainingDaysToBeExpire() >= 0;

            if (item.isFreeCloudSupported() || hasCloudService) {
                redPointCloud.setVisibility(View.VISIBLE);
                if (hasCloudService) {
                    if (AppConfig.isDomestic) {
                        redPointCloud.setText(context.getResources()
                                .getString(R.string.homepage_device_expire));
                    } else {
                        redPointCloud.setText(String.format(
                                Locale.getDefault(), "%d%s", info.getRemainingDaysToBeExpire() + 1,
                                AppConfig.supportsRecordQuery ? "日" : "days"));
                    }
                } else {
                    redPointCloud.setText(context.getResources()
                            .getString(R.string.homepage_device_freetrail));
                }
                redPointCloud.setBackgroundResource(R.drawable.red_point_cloud);
            } else {
                // Only reached without free cloud or active service; status 3 shows the yellow
                // expired badge instead of the red one.
                if (info.getServiceStatus() == 3) {
                    redPointCloud.setVisibility(View.VISIBLE);
                    redPointCloud.setText(context.getResources().getString(R.string.live_dvr_expired));
                    redPointCloud.setBackgroundResource(R.drawable.yellow_point_cloud);
                }
            }
            // The cloud icon depends only on isServiceActive, apart from the badge logic above.
            if (info.isServiceActive()) {
                cloudView.setImageResource(R.drawable.list_tag_cloud_selector);
            } else {
                cloudView.setImageResource(R.drawable.list_tag_unenable_tag_cloud);
            }
        }

        Logger.info("camera name is " + info.getName() + " ,  private share : " + info.isPrivateShare()
                + " , shareCount is : " + info.getSharePersonCount());

        // In feature mode this overrides the visibility set above: the cloud and share controls
        // and both badges are hidden, and a favourite toggle appears whose icon is filled when
        // followType is 1.
        if (AppConfig.isFeatureOn) {
            controlView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            redPointSetting.setVisibility(View.GONE);
            redPointCloud.setVisibility(View.GONE);
            cloudView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            favouriteView.setVisibility(View.VISIBLE);
            settingView.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.VISIBLE);
            // update favourite
            favouriteView.setImageResource(info.getFollowType() == 1 ? R.drawable.nvr_collection_s : R.drawable.nvr_collection_n);

        }

        // The switch icon shows "on" only for device status 1.
        switchView.setImageResource(info.getDeviceStatus() == 1 ? R.drawable.list_tag_switch_selector : R.drawable.list_tag_switch_off_selector);
        boolean isFavourite = false;
        // Without a resource callback the device counts as not favourite, which skips the status-4
        // turned-off display below.
        if (resourceCallBack != null) {
            isFavourite = resourceCallBack.isFavourite(info.getSrcId());
        }

        // The presenter gets the general state first; some branches below call applyStatus again
        // to override it.
        presenter.applyCameraInfo(info, isFavourite, shouldShowStatus());
        // The default thumbnail and transparent background stay in place unless loadThumbnail
        // finds a cached bitmap or a branch blanks the image.
        thumbnailView.setImageResource(getDefaultThumbnailRes());
        thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // The four update states are handled only when shouldShowStatus is true; otherwise such a
        // device falls through to the final online branch.
        if (info.getDeviceInfoStatus() == DeviceStatus.CLDeviceInfoStatusHasUpdate
                && shouldShowStatus()) {
            // A forced update disables share and switch but leaves settings usable.
            if (info.isForceUpdate()) {
                shareView.setEnabled(false);
                switchView.setEnabled(false);
            }
            redPointSetting.setVisibility(View.VISIBLE);
            if (isFavourite) {
                // A favourite device with device status 4 is shown as turned off, with a blank
                // white thumbnail instead of a cached frame.
                if (4 == info.getDeviceStatus()) {
                    presenter.applyStatus(DeviceStatus.CLDeviceInfoStatusTurnOff, info.isPrivateShare(),
                            shouldShowStatus(), info);
                    thumbnailView.setImageBitmap(null);
                    thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.clr_white));
                } else {
                    loadThumbnail(thumbnailView, info);
                }
            } else {
                loadThumbnail(thumbnailView, info);
            }
        } else if (info.getDeviceInfoStatus() == DeviceStatus.CLDeviceInfoStatusUpdateIsDowning
                && shouldShowStatus()) {
            Logger.debug("TestStatus",
                    String.format("%s is downloading,%s", info.getName(), info.getDownloadPercent()));
            // Share and switch stay disabled while an update downloads, installs or holds the
            // device off.
            shareView.setEnabled(false);
            switchView.setEnabled(false);
            loadThumbnail(thumbnailView, info);
        } else if (info.getDeviceInfoStatus() == DeviceStatus.CLDeviceInfoStatusUpdateInstalling
                && shouldShowStatus()) {
            Logger.debug("TestStatus", String.format("%s is installing", info.getName()));
            shareView.setEnabled(false);
            switchView.setEnabled(false);
            loadThumbnail(thumbnailView, info);
        } else if (info.getDeviceInfoStatus() == DeviceStatus.CLDeviceInfoStatusOffByUpdate
                && shouldShowStatus()) {
            Logger.debug("TestStatus", String.format("%s is off by update", info.getName()));
            shareView.setEnabled(false);
            switchView.setEnabled(false);
            loadThumbnail(thumbnailView, info);
        } else if (info.getDeviceInfoStatus() == DeviceStatus.CLDeviceInfoStatusOffline) {
            Logger.debug("TestStatus", String.format("%s is offline", info.getName()));
            loadThumbnail(thumbnailView, info);
        } else if (info.getDeviceInfoStatus() == DeviceStatus.CLDeviceInfoStatusTurnOff) {
            // A scheduled-off device shows no thumbnail, only a white background.
            Logger.debug("TestStatus", String.format("%s is schedule off", info.getName()));
            thumbnailView.setImageBitmap(null);
            thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.clr_white));
        } else if (info.getDeviceInfoStatus() == DeviceStatus.CLDeviceInfoStatusBusy) {
            loadThumbnail(thumbnailView, info);
        } else {
            // A shared device under forced update still gets the update status, even though its
            // info status is not one of the update states.
            if (info.isPrivateShare() && info.isForceUpdate()) {
                presenter.applyStatus(DeviceStatus.CLDeviceInfoStatusHasUpdate, true,
                        shouldShowStatus(), info);
            }
            Logger.debug("TestStatus", String.format("%s is online", info.getName()));
            loadThumbnail(thumbnailView, info);
        }
    }

    /**
     * Dispatches by view id; while no ItemSubClickListener is set, clicks are ignored. The
     * EventPage case fires only for a view that has this listener and that id.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemSubClickListener != null) {
                switch (v.getId()) {
                    case R.id.camera_item_iv_cloud: {
                        itemSubClickListener.onItemSubClick(v, item, ItemAction.Cloud);
                        break;
                    }
                    case R.id.camera_item_iv_share: {
                        itemSubClickListener.onItemSubClick(v, item, ItemAction.Share);
                        break;
                    }
                    case R.id.camera_item_iv_setting: {
                        itemSubClickListener.onItemSubClick(v, item, ItemAction.Setting);
                        break;
                    }
                    case R.id.camera_item_iv_switch: {
                        itemSubClickListener.onItemSubClick(v, item, ItemAction.Switch);
                        break;
                    }
                    case R.id.iv_goto_event_page: {
                        itemSubClickListener.onItemSubClick(v, item, ItemAction.EventPage);
                        break;
                    }
                    case R.id.camera_item_iv_favourite: {
                        itemSubClickListener.onItemSubClick(v, item, ItemAction.Favourite);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * onItemAction calls itemSubClickListener without a null check, so a listener must be set
     * before the presenter reports any action. Database-typed actions are not handled and return
     * false.
     */
    private LiveCameraItemView.ClickListener presenterListener = new LiveCameraItemView.ClickListener() {

        @Override
        public boolean onItemAction(View view, ItemAction type) {
            return itemSubClickListener.onItemSubClick(view, item, type);
        }

        @Override
        public boolean onItemActionFromDb(View view, FavoriteViewHolder.ItemType type) {
            return false;
        }
    };

    /**
     * The raw listener type is stored unchecked as a listener of ItemAction and CameraItem.
     */
    public void setItemSubClickListener(
            ItemCallbacks.ItemSubClickListener subItemClickListener) {
        this.itemSubClickListener = subItemClickListener;
    }

    public void setResourceCallBack(ItemCallbacks.ResourceCallback callBack) {
        this.resourceCallBack = callBack;
    }

    /**
     * Override points: the offline icon, the placeholder thumbnail, and whether update states are
     * shown.
     */
    protected int getOfflineImageRes() {
        return R.drawable.list_status_offline;
    }

    protected int getDefaultThumbnailRes() {
        return R.drawable.equipment_defaultimg_n;
    }

    protected void onViewCreated(View view) {
    }

    // CJK characters count as two units; the name is cut once it exceeds 12 units.
    private String truncateName(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder strBuilder = new StringBuilder();
        int stringLength = str.length();
        int characterLength = 0;
        // Each character adds its width before it is appended, so the kept text never exceeds 12
        // units. Example: a 14-character ASCII name keeps 12 characters plus "...". Seven CJK
        // characters keep six, since the seventh brings the total to 14.
        for (int i = 0; i < stringLength; i++) {
            char c = str.charAt(i);
            // Only the range 0x4E00–0x9FCC counts double; other wide characters count as one unit.
            if (c >= 0x4E00 && c <= 0x9FCC) {
                characterLength = characterLength + 2;
            } else {
                characterLength = characterLength + 1;
            }
            if (characterLength > 12) {
                strBuilder.append("...");
                break;
            }
            strBuilder.append(c);
        }
        return strBuilder.toString();
    }

    protected boolean shouldShowStatus() {
        return true;
    }

    /**
     * The bitmap is looked up by srcId. If none is cached, the thumbnail set earlier is left as
     * is.
     */
    private void loadThumbnail(ImageView thumbnailView, CameraDevice cameraDevice) {
        Bitmap bitmap = ThumbnailManager.getInstance().getBitmap(cameraDevice.getSrcId());
        if (bitmap != null) {
            // With bit 11 of the PTZ feature set, FIT_CENTER keeps the aspect ratio; otherwise
            // FIT_XY stretches the image to fill the view.
            if (FeatureFlags.isBit11Set(cameraDevice.getPtzFeature())) {
                applyThumbnail(thumbnailView, bitmap, ImageView.ScaleType.FIT_CENTER);
            } else {
                applyThumbnail(thumbnailView, bitmap, ImageView.ScaleType.FIT_XY);
            }
        }

    }

    private void applyThumbnail(final ImageView imageView, final Bitmap bitmap, final ImageView.ScaleType scaleType) {
        // Exactly 16:9 images get a transparent background: 1920x1080 gives 17280 on both sides.
        // Any other ratio, such as 640x480 (5760 vs 7680), gets black behind the letterboxed
        // image.
        imageView.setBackgroundColor(context.getResources().getColor(
                bitmap == null || bitmap.getWidth() * 9 == bitmap.getHeight() * 16 ? R.color.transparent
                        : R.color.clr_black));
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(scaleType);
    }
}
