/*
 * Full-screen landscape screen where the user draws the passenger-flow counting rectangle for one
 * camera over its cloud thumbnail. onCreate finds the camera by the src extra (finishing if none),
 * asks the device profile for the stored region, registers for the preview broadcast and loads the
 * thumbnail on an IO thread. The crop rectangle is placed once the crop view has been laid out and
 * again when the profile answers, converting stored thousandths into view pixels. Going back saves
 * the rectangle as thousandths through a device sub-request when it differs from the placed one,
 * and the screen closes only after the device reports success.
 */
package com.privarex.industry.ui.passengerflowstatistics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.xmpp.bean.PersonRegionInfo;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.media.ThumbnailManager;
import com.privarex.industry.preview.DevicePreviewFromCloudTask;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.crowindow.CropImageView;
import com.v2.settings.bean.PersonRegion;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.Regions;

import java.util.ArrayList;

public class PassengerFlowAreaSettingActivity extends Activity {

    private static String TAG = "PassengerFlowAreaSetting";
    private String srcId;
    private CameraDevice device;

    private SurfaceView previewView;
    private CropImageView cropImageView;
    private ImageView backButton;

    private DevicePreviewFromCloudTask thumbnailLoader;

    /**
     * Starts as the intent's region extra and is replaced by the first region in the device
     * profile once it arrives.
     */
    private PersonRegionInfo regionInfo;
    /**
     * Rectangle last placed by initCropRegion; hasCropChanged compares the user's current crop
     * against it.
     */
    private RectF initialCropRect;

    private final BroadcastReceiver previewReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();

            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Matched case-insensitively; the loader is stopped on failure too, but the preview is
            // only shown when the operation succeeded.
            if (action.equalsIgnoreCase(".GetDevicePreview")) {
                boolean success = intent.getBooleanExtra(".OperationResult", false);
                thumbnailLoader.stop();

                if (success) {
                    showPreview();
                    return;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passenger_flow_area_setting);

        srcId = getIntent().getStringExtra(".src");
        // The device must be known locally; without it the screen closes before anything else uses
        // device.
        device = DeviceListManager.getInstance().findBySrcId(srcId);
        regionInfo = (PersonRegionInfo) getIntent().getParcelableExtra(".PassengerFlowRegion");
        if (device == null) {
            finish();
            return;
        }
        requestProfile();

        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction(".GetDevicePreview");
        // Registered before the thumbnail load starts so the result broadcast is not missed;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(PassengerFlowAreaSettingActivity.this).
                registerReceiver(previewReceiver, filter);

        // Loading runs off the main thread; its result comes back through previewReceiver.
        TaskRunner.runIoTask(() -> {
            loadThumbnail();
        });
    }

    private boolean hasCropChanged() {
        if (cropImageView != null) {
            RectF tmp = cropImageView.getCropRect();
            // Counts as changed only when both rectangles exist and differ in any coordinate;
            // otherwise back just closes the screen.
            if (tmp != null && initialCropRect != null && !tmp.equals(initialCropRect)) {
                return true;
            }
        }
        return false;
    }

    private void requestProfile() {
        DialogUtils.showConnecting(this);
        // The answer may come after the layout pass has already placed a rectangle; calling
        // initCropRegion again replaces it and resets initialCropRect, so the baseline for
        // hasCropChanged matches what is shown.
        SmbRequestManager.getInstance().getProfile(srcId, device.getDid(), -1, new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                Profile profile = (Profile) object;
                if (profile != null && profile.getGeneral() != null) {
                    PersonRegion personRegion = profile.getGeneral().getPersonRegion();
                    if (personRegion != null) {
                        // Only the first stored region is used; a profile without regions keeps
                        // the intent's region and its placement.
                        if (personRegion.getRegions() != null && personRegion.getRegions().getRegion().size() > 0) {
                            Regions regions = personRegion.getRegions().getRegion().get(0);
                            regionInfo = PersonRegionInfo.fromRegions(regions);
                            initCropRegion();
                        }
                    }
                }
                // Dismissed whether or not a region was found.
                DialogUtils.dismissLoading();
            }
        });
    }

    /**
     * Region values are stored in thousandths of the crop background's size.
     */
    private void initCropRegion() {
        RectF cropBgRect = cropImageView.getCropBgRect();
        // A region whose four values are all zero counts as unset and gets the default band below.
        if (regionInfo != null && (regionInfo.x != 0 || regionInfo.y != 0 ||
                regionInfo.width != 0 || regionInfo.height != 0)) {
            Logger.d(TAG, String.format("initCropRegion:%s:(%s, %s, %s, %s)", regionInfo, regionInfo.x,
                    regionInfo.y, regionInfo.width, regionInfo.height));
            // Worked example: with a background 800 px wide and x = 250, the left edge lands at
            // 250 * 800 / 1000 = 200 px; y, width and height scale the same way against height or
            // width.
            float x = regionInfo.x * cropBgRect.width() / 1000;
            float y = regionInfo.y * cropBgRect.height() / 1000;
            float height = regionInfo.height * cropBgRect.height() / 1000;
            float width = regionInfo.width * cropBgRect.width() / 1000;
            initialCropRect = new RectF(x, y, x + width, y + height);
            cropImageView.setCropRect(initialCropRect);
        } else {
            Logger.d(TAG, String.format("initCropRegion:%s", regionInfo));
            float height = cropBgRect.height();
            // Default is a full-width band covering the middle twelfth of the background, from
            // 11/24 to 13/24 of its height; with a height of 240 px that is 110 to 130 px below
            // the top.
            initialCropRect = new RectF(cropBgRect.left, cropBgRect.top + height * 11 / 24, cropBgRect.right, cropBgRect.top + height * 13 / 24);
            cropImageView.setCropRect(initialCropRect);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving closes the screen itself only after the device confirms, so back does not
                // finish here.
                if (hasCropChanged()) {
                    saveRegion();
                } else {
                    finish();
                }
            }
        });
        backButton.setColorFilter(Color.WHITE);

        previewView = (SurfaceView) findViewById(R.id.sv_passenger_flow);

        cropImageView = (CropImageView) findViewById(R.id.sv_crop_image_view);
        cropImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the region is placed once from layout, after the
                // crop view has a size to measure against.
                cropImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initCropRegion();
            }
        });
    }

    private void loadThumbnail() {
        // Runs on the IO thread started in onCreate; thumbnailLoader is only assigned here, and
        // previewReceiver stops it.
        thumbnailLoader = new DevicePreviewFromCloudTask(this, device, device.getThumbnailURL());
        thumbnailLoader.run();
    }

    private void showPreview() {
        // The surface is only configured when the camera is online; the thumbnail below is applied
        // in either case.
        if (device.isOnline()) {
            SurfaceHolder holder = previewView.getHolder();
            holder.setSizeFromLayout();
            holder.setFormat(SystemUtils.getPixelFormat());
            if (AppConfig.AppInfo.usePushBuffers()) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            } else {
                holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            }
        } else {
            Logger.d(TAG, "camera is offline");
        }
        // Cached bitmap for this camera, falling back to a transparent drawable so the crop view
        // still works with no thumbnail.
        Bitmap bitmap = ThumbnailManager.getInstance().getBitmap(device.getSrcId());
        if (bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        } else {
            cropImageView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        }
    }

    private void saveRegion() {
        DialogUtils.showConnecting(this);

        RectF cropRect = cropImageView.getCropRect();
        RectF cropBgRect = cropImageView.getCropBgRect();
        ArrayList<Regions> regionsArrayList = new ArrayList<>();
        Regions regions = new Regions();
        // Inverse of initCropRegion: pixel offsets become thousandths of the background, truncated
        // by the int cast. For example a left edge of 199.9 px on an 800 px background gives
        // 249.875, stored as 249.
        regions.setX((int) (cropRect.left / cropBgRect.width() * 1000));
        regions.setY((int) (cropRect.top / cropBgRect.height() * 1000));
        regions.setWidth((int) (cropRect.width() / cropBgRect.width() * 1000));
        regions.setHeight((int) (cropRect.height() / cropBgRect.height() * 1000));
        regionsArrayList.add(regions);

        // Sends one region; the callback checks the same src id and sub-request before acting.
        DeviceManager.sendSubRequest(device.getSrcId(), 94,
                regionsArrayList, new SaveSettingTask.ResultCallback() {

                    @Override
                    public void onResult(String srcId, int request, int subRequest,
                                         Object data, int result) {
                        // The loading dialog is closed before the finishing check so it never
                        // stays up.
                        DialogUtils.dismissLoading();

                        if (isFinishing()) {
                            return;
                        }

                        // Results for another camera or request are ignored.
                        if (device.getSrcId().equalsIgnoreCase(srcId) &&
                                request == 1793
                                && subRequest == 94) {
                            // Zero means success and closes the screen; any other code shows a
                            // failure toast and keeps the editor open for another try.
                            if (result == 0) {
                                finish();
                            } else {
                                UiUtils.showToast(PassengerFlowAreaSettingActivity.this, getString(R.string.common_fail_et),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(previewReceiver);
        Logger.d(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        // Reapplies the surface setup and reloads the cached thumbnail each time the screen
        // returns to the foreground.
        showPreview();
    }
}
