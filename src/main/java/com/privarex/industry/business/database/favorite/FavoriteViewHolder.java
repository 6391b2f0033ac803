/*
 * Builds and fills one row of the favourite camera list. createView inflates the layout and keeps
 * its views, then bindView runs for each CameraItem to show the name, the favourite icon, the
 * status and a cached thumbnail. createView must run before bindView, because bindView uses the
 * views and context it stores. A tap on the favourite icon and a favourite action from the status
 * presenter both reach the ItemSubClickListener with the bound item. The ResourceCallback answers
 * whether a device is a favourite, and both are set from outside through their setters.
 */
package com.privarex.industry.business.database.favorite;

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
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.media.ThumbnailManager;
import com.privarex.industry.ui.live.LiveCameraItemView;
import com.privarex.industry.ui.live.camera.CameraItemView;

public class FavoriteViewHolder implements ItemBinder<CameraItem> {
    /** Presenter bound to the status layout */
    private LiveCameraItemView presenter;
    private Context context;
    /** Reference used to show camera image */
    private ImageView thumbnailView;
    /** Shaded layout when show camera's status */
    private View statusLayout;
    /** Reference used to show name of the camera */
    private TextView nameView;
    /** Reference used to show favourite device on/off */
    private ImageView favouriteView;
    /**
     * Set on each bindView and read by both click listeners, so a tap always reports the item
     * bound last.
     */
    private CameraItem item;
    private View rootView;
    private ItemCallbacks.ItemSubClickListener<ItemType, CameraItem> itemSubClick;
    private ItemCallbacks.ResourceCallback resourceCallback;

    /**
     * Receives actions from the status presenter. Generic item actions are not consumed and return
     * false. Database actions go to itemSubClick with the bound item, and its result is returned.
     */
    LiveCameraItemView.ClickListener presenterListener = new LiveCameraItemView.ClickListener() {
        @Override
        public boolean onItemAction(View view, CameraItemView.ItemAction type) {
            return false;
        }

        @Override
        public boolean onItemActionFromDb(View view, ItemType itemType) {
            return FavoriteViewHolder.this.itemSubClick.onItemSubClick(view,
                    FavoriteViewHolder.this.item,
                    itemType);
        }
    };

    /**
     * Reports a tap as ItemType.Favourite only when a listener is set and the tapped view is the
     * favourite icon.
     */
    View.OnClickListener favouriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FavoriteViewHolder.this.itemSubClick != null) {
                if (v.getId() == R.id.camera_item_iv_favourite) {
                    FavoriteViewHolder.this.itemSubClick.onItemSubClick(v, FavoriteViewHolder.this.item, ItemType.Favourite);
                }
            }
        }
    };

    /* load thumbnail with device information
    *
    * */
    private void loadThumbnail(ImageView thumbField, CameraDevice cameraInfo) {
        // Display the cached thumbnail, if any
        Bitmap bitmap = ThumbnailManager.getInstance().getBitmap(cameraInfo.getSrcId());
        // With no cached bitmap nothing changes, so the view keeps what bindView set beforehand.
        if (bitmap != null) {
            Logger.log(String.format("%s , bitmap is not null", cameraInfo.getName()));
            // Uses FIT_CENTER when FeatureFlags.isBit11Set reports true for the device's PTZ
            // feature value, which keeps the image's proportions; otherwise FIT_XY stretches it to
            // fill the view.
            if (FeatureFlags.isBit11Set(cameraInfo.getPtzFeature())) {
                applyThumbnail(thumbField, bitmap, ImageView.ScaleType.FIT_CENTER);
            } else {
                applyThumbnail(thumbField, bitmap, ImageView.ScaleType.FIT_XY);
            }
        }
    }

    private void applyThumbnail(final ImageView imageView,
            final Bitmap thumbnail,
            final ImageView.ScaleType scaleType) {
        int colorRes;
        // A 16:9 image gets a transparent background and any other ratio gets black. For example,
        // 1280x720 gives 1280*9 = 11520 = 720*16, so transparent, while 640x480 gives 5760 against
        // 7680, so black. Cross-multiplying keeps the test in integers.
        if (thumbnail == null
                || thumbnail.getWidth() * 9 == thumbnail.getHeight() * 16) {
            colorRes = R.color.transparent;
        } else {
            colorRes = R.color.clr_black;
        }
        imageView.setBackgroundColor(context.getResources()
                .getColor(colorRes));
        imageView.setImageBitmap(thumbnail);
        imageView.setScaleType(scaleType);
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dh_favorite_list_item, parent, false);
        // Kept for the colour lookups in bindView and applyThumbnail.
        context = parent.getContext();

        // This thumbnail that shows only a camera snapshot.
        thumbnailView = (ImageView) rootView.findViewById(R.id.camera_item_iv_thumbail);

        // This is the background layout of thumbnail panel.
        statusLayout = rootView.findViewById(R.id.layStatus);

        nameView = (TextView) rootView.findViewById(R.id.camera_item_tv_camera_name);

        favouriteView = (ImageView) rootView.findViewById(R.id.camera_item_iv_favourite);
        favouriteView.setOnClickListener(favouriteClickListener);

        // The presenter draws device status over statusLayout and calls back through
        // presenterListener.
        presenter = new LiveCameraItemView();
        presenter.bindView(statusLayout, presenterListener);
        ImageView deviceUpgrade = (ImageView) rootView.findViewById(R.id.iv_device_upgrade);
        TextView deviceStatus = (TextView) rootView.findViewById(R.id.tv_device_status);
        return rootView;
    }

    @Override
    public void bindView(int position, CameraItem cameraItem) {
        item = cameraItem;
        CameraDevice camera = cameraItem.cameraInfo;
        // Without a device the row shows an empty name and the default image, and the presenter
        // and status handling are skipped.
        if (camera == null) {
            nameView.setText("");
            thumbnailView.setImageResource(R.drawable.equipment_defaultimg_n);
            thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            return;
        }
        // The name is shortened by truncateName before display.
        nameView.setText(truncateName(camera.getName()));

        // When AppConfig.isFeatureOn is set, the status overlay is hidden and the favourite icon
        // is shown. A follow type of 1 selects nvr_collection_s and any other value selects
        // nvr_collection_n.
        if (AppConfig.isFeatureOn) {
            statusLayout.setVisibility(View.GONE);
            favouriteView.setVisibility(View.VISIBLE);
            favouriteView.setImageResource(camera.getFollowType() == 1
                    ? R.drawable.nvr_collection_s
                    : R.drawable.nvr_collection_n);
        }

        // With no resource callback set, the device counts as not a favourite.
        boolean isFavorite = resourceCallback != null
                ? resourceCallback.isFavourite(camera.getSrcId())
                : false;
        presenter.applyCameraInfo(camera, isFavorite, true);
        // Reset to the default image before loading this device's thumbnail.
        thumbnailView.setImageResource(R.drawable.equipment_defaultimg_n);
        thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        // Every status except TurnOff loads the cached thumbnail; those branches differ only in
        // what they log. Since loadThumbnail leaves the image alone when nothing is cached, the
        // reset above keeps the previous item's picture from staying.
        if (camera.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusHasUpdate) {
            loadThumbnail(thumbnailView, camera);
        } else if (camera.getDeviceInfoStatus()
                == CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning) {
            Logger.log(String.format("%s is downloading,%s",
                    camera.getName(),
                    camera.getDownloadPercent()));
            loadThumbnail(thumbnailView, camera);

        } else if (camera.getDeviceInfoStatus()
                == CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateInstalling) {
            Logger.log(String.format("%s is installing", camera.getName()));
            loadThumbnail(thumbnailView, camera);
        } else if (camera.getDeviceInfoStatus()
                == CameraDevice.DeviceStatus.CLDeviceInfoStatusOffByUpdate) {
            Logger.log(String.format("%s is off by update", camera.getName()));
            loadThumbnail(thumbnailView, camera);
        } else if (camera.getDeviceInfoStatus()
                == CameraDevice.DeviceStatus.CLDeviceInfoStatusOffline) {
            Logger.log(String.format("%s is offline", camera.getName()));
            loadThumbnail(thumbnailView, camera);
        } else if (camera.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusTurnOff) {
            Logger.log(String.format("%s is schedule off", camera.getName()));
            // A scheduled-off device shows no image on a white background, and no thumbnail is
            // loaded.
            thumbnailView.setImageBitmap(null);
            thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.clr_white));
        } else if (camera.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusBusy) {
            loadThumbnail(thumbnailView, camera);
        } else {
            // In the remaining statuses, a private-share device that needs a forced update has the
            // presenter show the has-update status.
            if (camera.isPrivateShare()) {
                if (camera.isForceUpdate()) {
                    presenter.applyStatus(CameraDevice.DeviceStatus.CLDeviceInfoStatusHasUpdate,
                            true, true, camera);
                }
            }
            Logger.log(String.format("%s is online", camera.getName()));
            loadThumbnail(thumbnailView, camera);
        }
    }

    /**
     * Cuts a name at a width of 12, where chars from U+4E00 to U+9FCC count 2 and all others count
     * 1. The char that would pass 12 is dropped and "..." takes its place. For example,
     * "ABCDEFGHIJKLMN" becomes "ABCDEFGHIJKL...", and seven such ideographs keep six, since the
     * seventh brings the count to 14. Null or empty input gives "".
     */
    public String truncateName(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        int count = 0;
        StringBuilder builder = new StringBuilder();
        int length = input.length();

        for (int i = 0; i < length; i++) {
            char character = input.charAt(i);
            if (character >= 0x4e00 && character <= 0x9fcc) { // chinese
                count += 2;
            } else {
                count += 1;
            }

            if (count > 12) {
                builder.append("...");
                break;
            }

            builder.append(character);
        }
        return builder.toString();
    }

    /**
     * Must be set before the presenter reports a database action, since presenterListener calls it
     * directly.
     */
    public void setItemSubClick(ItemCallbacks.ItemSubClickListener<ItemType, CameraItem>
            subClick) {
        this.itemSubClick = subClick;
    }

    public void setResourceCallback(ItemCallbacks.ResourceCallback resourceCallback) {
        this.resourceCallback = resourceCallback;
    }

    /**
     * The kinds of sub-click passed to itemSubClick; Favourite is the only one.
     */
    public enum ItemType {
        Favourite,
    }
}
