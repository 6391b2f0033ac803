/*
 * Shows a swipeable pager of album entries, cloud or local, playing each entry that has a duration
 * in a CLXPlayerView and showing the rest as a still image loaded with Picasso.
 * AlbumDetailPresenter drives the screen through the View2 callbacks: resetPlayer looks up and
 * wires every view, showAlbumList supplies the data, and setVideoSize, onPlaybackFinished,
 * showStopped and the related callbacks report what the player is doing. bindPage is the point
 * where a page becomes current; it swaps the shared playerView and playerController and updates
 * the action buttons, while items and currentIndex tie the pager position to its data. One handler
 * loop moves the progress bar forward and fades the controls in and out in landscape. Share,
 * download, rename and delete go through SystemUtils, DownloadService and the presenter, and a
 * local refresh broadcast is sent when the screen stops after a change.
 */
package com.privarex.industry.ui.cloualbumdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privarex.common.dialog.CustomDialog;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.business.download.DownloadClient;
import com.privarex.industry.business.download.DownloadRequest;
import com.privarex.industry.business.download.DownloadService;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPAVFluencyMessage;
import com.privarex.industry.business.fulllink.model.CLGPAVPlayerStatus;
import com.privarex.industry.business.fulllink.model.CLGPCloudAlbumMessage;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.util.PlayerUtils2;
import com.privarex.industry.util.WakeLockHelper;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.privarex.industry.ui.cloudalbum.ClipFileItem;
import com.privarex.industry.view.CLPlayControllerView;
import com.privarex.industry.view.MyViewPager;
import com.privarex.industry.view.PagerScroller;
import com.privarex.industry.view.TouchConstraintLayout;
import com.squareup.picasso.Picasso;
import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerView;
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Most public methods are View2 callbacks invoked by AlbumDetailPresenter. The views they touch
 * are only found in resetPlayer, so that call must come before any page is bound or laid out.
 */
public class AlbumDetailActivity extends BaseActivity implements AlbumDetailContract.View2 {
    private static final String TAG = "AlbumDetailActivity";

    /**
     * Message codes for messageCallback. SHOW and HIDE start the fade animations on the controller
     * and back button. UPDATE_PROGRESS is a repeating tick.
     */
    private static final int MSG_SHOW_CONTROLS = 0;
    private static final int MSG_HIDE_CONTROLS = 1;
    private static final int MSG_UPDATE_PROGRESS = 2;
    /**
     * The progress tick posts itself again after this delay, which gives five updates per second
     * while playback is running.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;
    /**
     * In full screen, the controls fade out this long after they were shown, after a seek ends, or
     * after a page is bound.
     */
    private static final long HIDE_DELAY_MS = 5000;

    private View downloadProgressLayout;
    private TextView downloadTipView;
    private ProgressBar downloadProgressBar;
    private TextView shareView;
    private TextView downloadView;
    private TextView renameView;
    private TextView deleteView;

    /**
     * Acquired in hideLoading and onStart (for image pages). Released in showPaused, showStopped,
     * onStop and onDestroy.
     */
    private WakeLockHelper resourceManager;
    private MyViewPager playerPager;
    private View itemContainer;
    private CLXPlayerView playerView;
    private CLXPlayerController playerController;
    private TouchConstraintLayout touchRoot;

    private TextView titleView;
    private ImageView backButton;
    private TextView timerView;
    private ImageView playButton;
    private ProgressBar loadingBar;
    private CLPlayControllerView controlView;
    private GestureDetector gestureDetector;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Set to the current millisecond clock in onCreate and passed to every CLGPAVPlayerStatus, so
     * all playback events from one opening of this screen carry the same id.
     */
    private String sessionId;
    private String cameraToken;
    /**
     * Held in milliseconds. bindPage multiplies the album duration by 1000, so an entry reporting
     * 12 becomes 12000. It is the divisor for the 0 to 1000 progress scale.
     */
    private long duration;
    /**
     * The entry's file time. Adding the current play position to it gives the wall-clock text that
     * the timer shows for remote clips.
     */
    private long startTime;

    /**
     * Read only when a seek ends. For cloud groups the seek also starts playback and marks the
     * controls as playing.
     */
    private boolean fromCloud;
    /**
     * Set after a successful rename, delete or download. While it is true, every onStop sends the
     * refresh broadcast, because it is never cleared.
     */
    private boolean needsRefresh;

    private AlbumPagerAdapter pagerAdapter;
    private boolean fullScreen;
    private DownloadClient downloadHelper;
    /**
     * The last media size received. setLandscapeLayout and setPortraitLayout pass it back into
     * setVideoSize so the page keeps its aspect ratio after rotation.
     */
    private int imageWidth;
    private int imageHeight;

    private TextView tempDeleteView;
    private TextView tempShareView;

    /**
     * The pager's data source. items is a parallel array of page holders that stays null at each
     * index until the adapter instantiates that page.
     */
    private List<com.privarex.industry.ui.cloudalbum.AlbumItem> albumInfoList;
    private AlbumItem[] items;
    /**
     * Starts from the intent extra, which defaults to -1. showAlbumList clamps it into range.
     * onPageSelected updates it before calling bindPage, so everything that reads it during
     * binding sees the new page.
     */
    private int currentIndex;
    private AlbumDetailPresenter presenter;
    /**
     * Set by onPageSelected when the index really changes. onPageScrollStateChanged reads it once
     * at idle to skip restarting playback, because bindPage has already started the new page.
     */
    private boolean pageChanged = false;

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_SHOW_CONTROLS) {
                AlbumDetailActivity.this.controlView.startAnimation(AlbumDetailActivity.this.fadeInAnimation);
                AlbumDetailActivity.this.backButton.startAnimation(AlbumDetailActivity.this.fadeInAnimation);
            }
            else if (what == MSG_HIDE_CONTROLS) {
                AlbumDetailActivity.this.controlView.startAnimation(AlbumDetailActivity.this.fadeOutAnimation);
                AlbumDetailActivity.this.backButton.startAnimation(AlbumDetailActivity.this.fadeOutAnimation);
            }
            else if (what == MSG_UPDATE_PROGRESS) {
                // The clamp keeps the progress inside 0..1000. With duration 12000 and current
                // time 3000, the bar is set to 3000 / 12000 * 1000 = 250. A reported time of 15000
                // is cut to 12000, giving 1000.
                long currentTime = AlbumDetailActivity.this.playerController.getCurrentTime();
                if (currentTime > AlbumDetailActivity.this.duration) {
                    currentTime = AlbumDetailActivity.this.duration;
                }
                else if (currentTime < 0L) {
                    currentTime = 0L;
                }
                AlbumDetailActivity.this.controlView.setProgress((int)((double)currentTime / AlbumDetailActivity.this.duration * 1000.0));
                AlbumDetailActivity.this.controlView.setCurrentText(SystemUtils.formatDuration(currentTime));
                // A real clock time is shown only for remote entries when the ".ALBUM_IS_OSD"
                // extra is false. In every other case the timer is blanked with a single space.
                if (AlbumDetailActivity.this.items[AlbumDetailActivity.this.currentIndex].getAlbumInfo().isRemote() && !AlbumDetailActivity.this.getIntent().getBooleanExtra(".ALBUM_IS_OSD", false)) {
                    AlbumDetailActivity.this.timerView.setText(SystemUtils.formatDateTIme(AlbumDetailActivity.this.startTime + currentTime));
                }
                else {
                    AlbumDetailActivity.this.timerView.setText(" ");
                }
                // The tick posts itself again, so it runs until something clears the handler:
                // showStopped, onStop and onDestroy all remove every message. onPlaybackFinished
                // restarts it only when no tick is pending, which keeps one loop at a time.
                AlbumDetailActivity.this.messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);
            }
            // Returning false means the message is not marked handled by this callback, so the
            // handler's own handleMessage is also allowed to run.
            return false;
        }
    };
    private WeakCallbackHandler messageHandler = new WeakCallbackHandler(messageCallback);

    /**
     * Needs playerPager, so it runs from resetPlayer after the adapter is set. If the field cannot
     * be replaced, the error is logged and the pager keeps its default scroller.
     */
    private void initPagerScroller() {
        // Swap in a custom scroller through reflection
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            PagerScroller scroller = new PagerScroller(this.playerPager.getContext());
            mScroller.set(this.playerPager, scroller);
        } catch (Exception ex) {
            Logger.error("error of change scroller ", ex);
        }
    }

    /**
     * The first page the adapter instantiates is bound immediately and the flag is cleared. After
     * that, binding comes from onPageSelected and showAlbumList.
     */
    private boolean initialBindPending = true;
    /**
     * Returns at once if the adapter has not yet created the holder at idx. Video entries show the
     * player view and get a freshly prepared and started player. Image entries show the image
     * view, release any player, and size the pager from the image bounds. Both paths reset the
     * action buttons, the timer and the title.
     */
    private void bindPage(final int idx) {
        final AlbumItem item = this.items[idx];
        if (item == null) {
            return;
        }
        if (item.getAlbumInfo().hasDuration()) {
            item.getPlayerView().setVisibility(View.VISIBLE);
            item.getImageView().setVisibility(View.GONE);
            if (this.playerView != null && this.playerController != null) {
                // The release event is reported before the old player is released.
                // reportPlayerStatus reads items[currentIndex], which onPageSelected has already
                // moved to the new page, so the event carries the new page's remote flag and
                // device id.
                reportPlayerStatus(1002, 0);
                this.playerController.releasePlayer();
                this.playerController.resetSurfaceView();
            }
            this.playerView = item.getPlayerView();
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.playerView.getLayoutParams();
            // Flips topMargin between 0 and 1. The layout params then differ on every bind, so
            // setLayoutParams always triggers a new layout of the reused player view.
            if (layoutParams.topMargin == 0) {
                layoutParams.topMargin = 1;
            }
            else {
                layoutParams.topMargin = 0;
            }
            this.playerView.setLayoutParams(layoutParams);
            this.itemContainer = item.getItemContainer();
            // Start event for the new page, sent before init and prepare.
            reportPlayerStatus(1001, 0);
            this.playerView.init(false, PlayerUtils2.isHardwareDecodeSupported(), null, false);

            // setInnerDataSource is reached through reflection. The supplier returns
            // CLGPCloudAlbumMessage.requestId each time it is asked, so later changes to that
            // static value are picked up. If the call fails, a stack trace is printed and playback
            // goes ahead without it.
            try {
                final Method declaredMethod = this.playerView.getClass().getDeclaredMethod("setInnerDataSource", CLXPlayerViewInnerDataSource.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this.playerView, new CLXPlayerViewInnerDataSource() {
                    @Override
                    public String getReqId() {
                        return CLGPCloudAlbumMessage.requestId;
                    }

                });
            }
            catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
            catch (InvocationTargetException e3) {
                e3.printStackTrace();
            }
            // The player's own touch handling is turned off. Taps reach gestureDetector through
            // touchRoot's listener instead.
            this.playerView.setTouchEnabled(false);
            (this.playerController = this.playerView.getPlayerController()).setPlayerStateDelegate(presenter);
            // Remote entries play from their thumbnail URL and local entries from their preview
            // path. showStopped and showPlayFailed use the same choice of source.
            this.playerController.preparePlayer(item.getAlbumInfo().isRemote() ? item.getAlbumInfo().getThumbnailUrl() : item.getAlbumInfo().getPreviewPath());
            this.playerController.start();
            // The spinner stays visible until hideLoading is called. hideLoading also takes the
            // resource lock.
            this.showLoading();
            this.startTime = item.getAlbumInfo().getFileTime();
            Logger.debug("mStartTime is " + this.startTime);
            this.duration = item.getAlbumInfo().getDuration() * 1000;
            this.controlView.setDurationText(SystemUtils.formatDuration(this.duration));
            this.controlView.setPlayCheckBoxChecked(true);
            this.playButton.setVisibility(View.GONE);
            this.backButton.setVisibility(View.VISIBLE);
            this.controlView.setVisibility(View.VISIBLE);
            this.shareView.setVisibility(View.VISIBLE);
            this.deleteView.setVisibility(View.VISIBLE);
            this.tempDeleteView.setVisibility(View.GONE);
            this.tempShareView.setVisibility(View.GONE);
            // Rename and download apply only to remote entries. Local video entries get the
            // temporary share and delete buttons instead.
            if (item.getAlbumInfo().isRemote()) {
                this.renameView.setVisibility(View.VISIBLE);
                this.downloadView.setVisibility(View.VISIBLE);
            }
            else {
                this.renameView.setVisibility(View.GONE);
                this.downloadView.setVisibility(View.GONE);
                this.tempDeleteView.setVisibility(View.VISIBLE);
                this.tempShareView.setVisibility(View.VISIBLE);
            }

            // An entry that is already downloaded gets a disabled download button with the
            // downloaded icon. The icon and the enabled state are reset on every bind, so a page
            // never shows the previous page's state.
            if (item.getAlbumInfo().isDownloaded()) {
                this.downloadView.setEnabled(false);
                this.downloadView.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.photo_downloaded_d), null, null);
            }
            else {
                this.downloadView.setEnabled(true);
                this.downloadView.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.btn_album_detail_download), null, null);
            }
            // A page bound in landscape gets a fresh five-second hide timer. Any hide still
            // pending from the previous page is removed first.
            if (this.fullScreen) {
                this.messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                this.messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
            }
        }
        else {
            item.getPlayerView().setVisibility(View.GONE);
            item.getImageView().setVisibility(View.VISIBLE);
            // The placeholder and error images are the same drawable, so a missing or unreadable
            // file looks the same as one that is still loading.
            Picasso.get().load(new File(item.getAlbumInfo().getPreviewPath())).placeholder(R.drawable.pic_loading).error(R.drawable.pic_loading).into(item.getImageView());
            if (this.playerView != null && this.playerController != null) {
                this.playerController.releasePlayer();
                this.playerController.resetSurfaceView();
                reportPlayerStatus(1002, 0);
            }
            hideLoading();
            this.playButton.setVisibility(View.GONE);
            this.controlView.setVisibility(View.GONE);
            this.shareView.setVisibility(View.VISIBLE);
            this.deleteView.setVisibility(View.VISIBLE);
            this.renameView.setVisibility(View.GONE);
            this.downloadView.setVisibility(View.GONE);
            this.tempDeleteView.setVisibility(View.VISIBLE);
            this.tempShareView.setVisibility(View.VISIBLE);
            this.itemContainer = item.getItemContainer();
            // Sizes the pager and item container from the image's pixel size. loadImageSize
            // returns early for entries with a duration.
            this.loadImageSize(item.getAlbumInfo());
        }
        // The timer is blanked and hidden for every page type. The progress tick later writes text
        // into it but never makes it visible again.
        this.timerView.setText(" ");
        this.timerView.setVisibility(View.GONE);
        this.titleView.setText(item.getAlbumInfo().getName());
    }

    // Reports playback events of cloud files; playState 1001 = started, 1002 = released
    private void reportPlayerStatus(final int playState, final int status) {
        // Local entries produce no fluency events. The remote check and the device id always come
        // from the page at currentIndex.
        if (!this.items[this.currentIndex].albumInfo.isRemote()) {
            return;
        }
        final CLGPAVFluencyMessage clgpavFluencyMessage = CLGPManager.getInstance().getEventMsg("70004", CLGPAVFluencyMessage.class);
        clgpavFluencyMessage.setClackTime(System.currentTimeMillis());
        clgpavFluencyMessage.setRequestID(CLGPManager.REQUEST_ID);
        final CLGPAVPlayerStatus status2 = new CLGPAVPlayerStatus(this.sessionId);
        clgpavFluencyMessage.setType(4);
        clgpavFluencyMessage.setPage(1);
        final CLGPDevice device = new CLGPDevice();
        device.setType(0);
        final String deviceId = this.items[this.currentIndex].albumInfo.getDeviceId();
        device.setDeviceId(deviceId);
        clgpavFluencyMessage.setDevice(device);
        SystemUtils.fillServiceStatus(device, deviceId);
        // Maps the player state to a status value: 1001 gives 1, 9 gives 2, 8 gives 3, 1002 gives
        // 4, and 2 gives 5 along with the given status code. State 7 only records startPlayTime.
        // For example, 7 at time 10000 followed by 8 at time 13500 reports a duration of 3500.
        if (playState == 1001) {
            status2.setStatus(1);
        }
        else if (playState == 7) {
            this.startPlayTime = System.currentTimeMillis();
        }
        else if (playState == 8) {
            clgpavFluencyMessage.setDuration(System.currentTimeMillis() - this.startPlayTime);
            status2.setStatus(3);
        }
        else if (playState == 9) {
            status2.setStatus(2);
        }
        else if (playState == 1002) {
            status2.setStatus(4);
        }
        else if (playState == 2) {
            status2.setStatus(5);
            clgpavFluencyMessage.setStatusCode(status);
        }
        // The event is sent only when one of the branches above set a non-zero status. State 7 and
        // any state not listed send nothing.
        if (status2.getStatus() != 0) {
            clgpavFluencyMessage.setStatus(status2);
            CLGPManager.getInstance().onEvent(this, "70004", clgpavFluencyMessage, CLGPCloudAlbumMessage.requestId);
        }
    }

    /**
     * Written at state 7 and read at state 8 to compute the playback duration.
     */
    private long startPlayTime;

    /**
     * Delivered only to receivers registered with LocalBroadcastManager in this process. It is
     * sent from onStop whenever needsRefresh is true.
     */
    private void sendRefreshBroadcast() {
        final Intent intent = new Intent(".REFRESH_ALBUM");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Cloud entries must be ClipFileItem instances. The ".macid" intent extra is passed both to
     * the message preparation and to the share call.
     */
    private void shareCloudAlbum(final com.privarex.industry.ui.cloudalbum.AlbumItem albumItem) {
        if (albumItem == null) {
            return;
        }
        // Cloud items must be ClipFileItem instances; any other cloudalbum.AlbumItem here throws
        // ClassCastException.
        final ClipFileItem clipFileItem = (ClipFileItem)albumItem;
        this.downloadHelper.findDowned(clipFileItem.getThumbnailUrl());
        SystemUtils.prepareCloudAlbumMessage(this.getIntent().getStringExtra(".macid"));
        SystemUtils.startCloudAlbumShare(this, clipFileItem.getDisplayName(), clipFileItem.getLocalPath(), clipFileItem.getFileId(), clipFileItem.getDownUrl(), this.getIntent().getStringExtra(".macid"));
    }

    /**
     * For local entries the file id is a filesystem path, and it is shared directly. A "70018"
     * cloud-album event with file type 2 and type 2 is then sent.
     */
    private void shareLocalAlbum(final com.privarex.industry.ui.cloudalbum.AlbumItem fileInfo) {
        if (fileInfo == null) {
            return;
        }
        SystemUtils.shareMediaFile(this, fileInfo.getFileId(), fileInfo.hasDuration());
        final CLGPCloudAlbumMessage clgpCloudAlbumMessage = CLGPManager.getInstance().getEventMsg("70018", CLGPCloudAlbumMessage.class);
        clgpCloudAlbumMessage.setRequestID(CLGPManager.REQUEST_ID);
        clgpCloudAlbumMessage.setClackTime(System.currentTimeMillis());
        clgpCloudAlbumMessage.setFileType(2);
        clgpCloudAlbumMessage.setType(2);
        clgpCloudAlbumMessage.send();
    }

    /**
     * The button roles are crossed over: the positive button carries the cancel label and only
     * dismisses the dialog, while the negative button carries OK and performs the delete. The
     * presenter reports the result through updateAlbumCount.
     */
    private void showDeleteConfirm() {
        final CustomDialog.Builder dialogBuilder = UiUtils.createDialogBuilder(this);
        dialogBuilder.setMessageRes(R.string.live_delete_timeline_tip);
        dialogBuilder.setPositiveButtonRes(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick (final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.setNegativeButtonRes(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
                // The loading dialog shown here is dismissed by showEmptyState, which
                // updateAlbumCount calls first.
                AlbumDetailActivity.this.showRetry();
                final com.privarex.industry.ui.cloudalbum.AlbumItem albumInfo = AlbumDetailActivity.this.items[AlbumDetailActivity.this.currentIndex].albumInfo;
                if (albumInfo.isRemote()) {
                    presenter.delete(currentIndex, albumInfo);
                }
                else {
                    // Local entries are removed from MediaStore by matching their path against the
                    // "_data" column. The table is video or images depending on hasDuration. A
                    // media-scan broadcast for the same path follows, and then the presenter is
                    // told to delete the entry.
                    final Uri uri = albumInfo.hasDuration() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    AlbumDetailActivity.this.getContentResolver().delete(uri, "_data=?", new String[] { albumInfo.getFileId() });
                    final Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(new File(albumInfo.getFileId())));
                    AlbumDetailActivity.this.sendBroadcast(intent);
                    presenter.delete(currentIndex, albumInfo);
                }
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * The dialog is pre-filled with the current name and cannot be cancelled from outside. The
     * rename action is on the negative button. showRenameResult reports the outcome.
     */
    private void showRenameDialog(final com.privarex.industry.ui.cloudalbum.AlbumItem fileInfo) {
        final View inflate = ((LayoutInflater)this.getSystemService("layout_inflater")).inflate(R.layout.rename_dialog, null);
        final EditText editText = (EditText)inflate.findViewById(R.id.rename_dlg_input_new_name);
        editText.setTypeface(Typeface.DEFAULT);
        editText.setText(fileInfo.getName());
        // Only when getSdkVersion reports a value below 11 does the inflated view get a white
        // background.
        if (SystemUtils.getSdkVersion() < 11) {
            inflate.setBackgroundColor(this.getResources().getColor(R.color.clr_white));
        }
        final Dialog create = UiUtils.createDialogBuilder(this)
                .setTitle(this.getResources().getString(R.string.common_rename))
                .setCustomView(inflate)
                .setNeedSoftInput(true)
                .setNegativeButton(this.getResources().getString(R.string.common_rename), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        UiUtils.setDialogShowing(dialogInterface, false);
                        // An empty or whitespace-only name shows a toast and returns before
                        // dismiss, with setDialogShowing left at false.
                        final String trim = editText.getText().toString().trim();
                        if (trim == null || trim.trim().equals("")) {
                            UiUtils.showToast(AlbumDetailActivity.this, AlbumDetailActivity.this.getResources().getString(R.string.dl_invalid_empty), 0);
                            return;
                        }
                        UiUtils.setDialogShowing(dialogInterface, true);
                        // An unchanged name skips the presenter call entirely, so no loading
                        // dialog appears, and the dialog simply closes.
                        if (!trim.equals(fileInfo.getName())) {
                            AlbumDetailActivity.this.showRetry();
                            presenter.rename(fileInfo, trim);
                        }
                        ScreenUtils.hideSoftInput(AlbumDetailActivity.this, inflate);
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(this.getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        UiUtils.setDialogShowing(dialogInterface, true);
                        ScreenUtils.hideSoftInput(AlbumDetailActivity.this, inflate);
                        dialogInterface.dismiss();
                    }
                }).create();
        create.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(final DialogInterface dialogInterface) {
                // Simulate a tap so the input gains focus
                editText.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, editText.getLeft() + 5, editText.getTop() + 5, 0));
                editText.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, editText.getLeft() + 5, editText.getTop() + 5, 0));
                editText.setSelection(editText.getText().toString().length());
            }
        });
        // Not cancelable, so only the two buttons can close the dialog.
        create.setCancelable(false);
        create.show();
    }
    /**
     * inJustDecodeBounds reads only the image header. No bitmap is allocated, and only outWidth
     * and outHeight are filled. The result is stored in imageWidth and imageHeight and applied
     * through setVideoSize.
     */
    private void loadImageSize(final com.privarex.industry.ui.cloudalbum.AlbumItem item) {
        if (item == null || item.hasDuration()) {
            return;
        }
        final BitmapFactory.Options bitmapFactoryOption = new BitmapFactory.Options();
        bitmapFactoryOption.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getPreviewPath(), bitmapFactoryOption);
        this.setVideoSize(this.imageWidth = bitmapFactoryOption.outWidth, this.imageHeight = bitmapFactoryOption.outHeight);
    }

    @Override
    public void hideLoading() {
        this.loadingBar.setVisibility(View.GONE);
        // Paired with release in showPaused, showStopped, onStop and onDestroy.
        this.resourceManager.acquireAlways();
    }

    @Override
    public void showPaused() {
        this.resourceManager.release();
        this.playButton.setVisibility(View.VISIBLE);
        this.controlView.setPlayCheckBoxChecked(false);
    }

    @Override
    public void showLoading() {
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetPlayer() {
        this.touchRoot = (TouchConstraintLayout)this.findViewById(R.id.tcl_root);
        this.touchRoot.addTouchListener(new TouchConstraintLayout.TouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                final float rawX = ev.getRawX();
                final float rawY = ev.getRawY();
                // Touches that land on the full-screen checkbox are kept away from the gesture
                // detector. Without this, the tap that toggles orientation would also toggle the
                // controls.
                if (!AlbumDetailActivity.this.controlView.isTouchInFullScreenCheckBox(rawX, rawY)) {
                    AlbumDetailActivity.this.gestureDetector.onTouchEvent(ev);
                }
            }
        });
        this.titleView = (TextView)this.findViewById(com.privarex.qlsvms.R.id.tv_title);
        (this.backButton = (ImageView)this.findViewById(R.id.iv_back)).setColorFilter(-1);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlbumDetailActivity.this.onBackPressed();
            }
        });
        this.timerView = (TextView)this.findViewById(R.id.tv_timer);
        (this.playButton = (ImageView)this.findViewById(R.id.iv_play)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AlbumDetailActivity.this.controlView.setPlayCheckBoxChecked(true);
                AlbumDetailActivity.this.showEndState();
                AlbumDetailActivity.this.playerController.start();
            }
        });
        (this.controlView = (CLPlayControllerView)this.findViewById(R.id.album_detail_clpv)).setCurrentText("00:00:00");
        this.controlView.setPlayCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if (b) {
                    AlbumDetailActivity.this.playerController.start();
                    AlbumDetailActivity.this.showEndState();
                }
                else {
                    AlbumDetailActivity.this.playerController.pause();
                }
            }
        });
        this.controlView.setFullScreenCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if (b) {
                    // Value 6 is sensor landscape and 1 is portrait. fullScreen itself changes
                    // later, in onConfigurationChanged, once the rotation has been applied.
                    AlbumDetailActivity.this.setRequestedOrientation(6);
                }
                else {
                    AlbumDetailActivity.this.setRequestedOrientation(1);
                }
            }
        });
        this.loadingBar = (ProgressBar)this.findViewById(R.id.pb_loading);
        this.controlView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
            }

            // While the user drags the bar, the pending hide is cancelled so the controls stay
            // visible.
            public void onStartTrackingTouch(final SeekBar seekBar) {
                Logger.info("onStartTrackingTouch : progress = " + seekBar.getProgress());
                if (AlbumDetailActivity.this.fullScreen) {
                    AlbumDetailActivity.this.messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                }
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
                Logger.info("onStopTrackingTouch : progress = " + seekBar.getProgress());
                Logger.info("mDuration : " + AlbumDetailActivity.this.duration);
                // Maps the 0 to 1000 bar back to milliseconds using long arithmetic before the int
                // cast. With duration 12000 and progress 250, the new position is 12000 * 250 /
                // 1000 = 3000.
                final int n = (int)(AlbumDetailActivity.this.duration * seekBar.getProgress() / 1000L);
                Logger.info("onStopTrackingTouch : newPosition = " + n);
                // When the play status is not 9, cloud groups resume playback before seeking and
                // show the playing state, while local groups only seek. When the status is 9,
                // every group just seeks.
                if (AlbumDetailActivity.this.playerController.getPlayStatus() != 9) {
                    if (AlbumDetailActivity.this.fromCloud) {
                        AlbumDetailActivity.this.playerController.start();
                        AlbumDetailActivity.this.playerController.seek(n);
                        AlbumDetailActivity.this.controlView.setPlayCheckBoxChecked(true);
                        AlbumDetailActivity.this.playButton.setVisibility(View.GONE);
                    }
                    else {
                        AlbumDetailActivity.this.playerController.seek(n);
                    }
                }
                else {
                    AlbumDetailActivity.this.playerController.seek(n);
                }
                AlbumDetailActivity.this.controlView.setCurrentText(SystemUtils.formatDuration(n));
                if (AlbumDetailActivity.this.fullScreen) {
                    AlbumDetailActivity.this.messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
                }
            }
        });
        // Seeking stays disabled until onPlaybackFinished enables it.
        this.controlView.setSeekBarEnable(false);
        (this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_in)).setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(final Animation animation) {
                if (AlbumDetailActivity.this.items != null && AlbumDetailActivity.this.items[currentIndex].getAlbumInfo().hasDuration()) {
                    AlbumDetailActivity.this.controlView.setVisibility(View.VISIBLE);
                }
                AlbumDetailActivity.this.backButton.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(final Animation animation) {
            }

            public void onAnimationStart(final Animation animation) {
                AlbumDetailActivity.this.controlView.setDurationText(SystemUtils.formatDuration(AlbumDetailActivity.this.duration));
                AlbumDetailActivity.this.controlView.refreshCurrentText();
            }
        });
        (this.fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_out)).setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(final Animation animation) {
                AlbumDetailActivity.this.controlView.setVisibility(View.GONE);
                AlbumDetailActivity.this.backButton.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(final Animation animation) {
            }

            public void onAnimationStart(final Animation animation) {
            }
        });
        this.playerPager = (MyViewPager)this.findViewById(R.id.vp_album_detail_player_area);
        this.pagerAdapter = new AlbumPagerAdapter();
        this.playerPager.setAdapter(this.pagerAdapter);
        // At most one page on each side of the current page is kept alive. Pages further away are
        // destroyed, but their entries in items keep the old holders.
        this.playerPager.setOffscreenPageLimit(1);
        // When albumInfoList is still null, the adapter count is 0 here. showAlbumList sets the
        // current item again once the data arrives.
        this.playerPager.setCurrentItem(this.currentIndex);
        this.playerPager.setPageMargin(2);
        this.playerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Applies only to video pages that already have a controller. During drag or settle,
            // playback pauses unless the status is 10. Back at idle (state 0), playback resumes
            // only if the page did not change, because bindPage has already started a new page.
            // The flag is cleared either way.
            public void onPageScrollStateChanged(final int state) {
                Logger.debug("onPageScrollStateChanged state " + state);
                if (AlbumDetailActivity.this.items[AlbumDetailActivity.this.currentIndex].getAlbumInfo().hasDuration()) {
                    if (AlbumDetailActivity.this.playerController == null) {
                        return;
                    }
                    if (state != 0 && AlbumDetailActivity.this.playerController.getPlayStatus() != 10) {
                        AlbumDetailActivity.this.playerController.pause();
                    }
                    else {
                        if (!AlbumDetailActivity.this.pageChanged) {
                            AlbumDetailActivity.this.playerController.start();
                            AlbumDetailActivity.this.controlView.setPlayCheckBoxChecked(true);
                            AlbumDetailActivity.this.playButton.setVisibility(View.GONE);
                        }
                        AlbumDetailActivity.this.pageChanged = false;
                    }
                }
            }

            public void onPageScrolled(final int n, final float n2, final int n3) {
                Logger.debug("onPageScrolled position " + n + ", positionOffset " + n2 + ", positionOffsetPixels" + n3);
            }

            // currentIndex is updated before bindPage, because bindPage and reportPlayerStatus
            // both read the current page through it.
            public void onPageSelected(final int n) {
                Logger.debug("onPageSelected position " + n);
                if (AlbumDetailActivity.this.currentIndex != n) {
                    AlbumDetailActivity.this.pageChanged = true;
                }
                AlbumDetailActivity.this.currentIndex = n;
                AlbumDetailActivity.this.timerView.setText(" ");
                AlbumDetailActivity.this.bindPage(n);
            }
        });
        // Runs after the adapter is attached to playerPager.
        this.initPagerScroller();

        this.downloadView = (TextView)this.findViewById(R.id.tv_album_detail_download);
        this.downloadView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (AlbumDetailActivity.this.items == null) {
                    return;
                }
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(AlbumDetailActivity.this, AlbumDetailActivity.this.getString(R.string.network_connect_fail), 0);
                    return;
                }
                // The cast assumes the current entry is a ClipFileItem. bindPage shows this button
                // only for remote entries. A file type of 100 selects download type 1, and every
                // other file type selects 0. Progress comes back through the DownloadClient
                // listener registered in onCreate.
                final ClipFileItem clipFileItem = (ClipFileItem)AlbumDetailActivity.this.items[AlbumDetailActivity.this.currentIndex].getAlbumInfo();
                // A file already known to the download helper ends the click silently.
                if (AlbumDetailActivity.this.downloadHelper.isDownloaded(clipFileItem.getThumbnailUrl())) {
                    return;
                }
                int dwnType;
                if (clipFileItem.getFile_type() == 100) {
                    dwnType = 1;
                }
                else {
                    dwnType = 0;
                }
                DownloadService.startDownload(AlbumDetailActivity.this, dwnType, clipFileItem.getDisplayName(), clipFileItem.getThumbnailUrl(), clipFileItem.getLocalPath(), clipFileItem.getDeviceId(), clipFileItem.getRegion());
            }
        });

        this.shareView = (TextView)this.findViewById(R.id.tv_album_detail_share);
        this.shareView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Sharing requires a network connection, even for local files.
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(AlbumDetailActivity.this, AlbumDetailActivity.this.getString(R.string.network_connect_fail), 0);
                    return;
                }
                final com.privarex.industry.ui.cloudalbum.AlbumItem albumInfo = AlbumDetailActivity.this.items[AlbumDetailActivity.this.currentIndex].albumInfo;
                if (!albumInfo.isRemote()) {
                    AlbumDetailActivity.this.shareLocalAlbum(albumInfo);
                }
                else {
                    AlbumDetailActivity.this.shareCloudAlbum(albumInfo);
                }
            }
        });

        this.renameView = (TextView)this.findViewById(R.id.tv_album_detail_rename);
        this.renameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(AlbumDetailActivity.this, AlbumDetailActivity.this.getString(R.string.network_connect_fail), 0);
                    return;
                }
                final com.privarex.industry.ui.cloudalbum.AlbumItem albumInfo = AlbumDetailActivity.this.items[AlbumDetailActivity.this.currentIndex].albumInfo;
                showRenameDialog(albumInfo);
            }
        });

        this.deleteView = (TextView)this.findViewById(R.id.tv_album_detail_delete);
        this.deleteView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(AlbumDetailActivity.this, AlbumDetailActivity.this.getString(R.string.network_connect_fail), 0);
                    return;
                }
                AlbumDetailActivity.this.showDeleteConfirm();
            }
        });

        // The download progress block stays hidden until onProgress reports a transfer for the
        // current entry.
        this.downloadProgressLayout = this.findViewById(R.id.rl_album_detail_player_download_progress);
        this.downloadTipView = (TextView)this.findViewById(R.id.tv_album_detail_player_download_tip);
        this.downloadProgressBar = (ProgressBar)this.findViewById(R.id.progress_album_detail_player_download);
        this.downloadProgressLayout.setVisibility(View.GONE);

        this.tempDeleteView = (TextView)this.findViewById(R.id.temp_delete_right);
        this.tempShareView = (TextView)this.findViewById(R.id.temp_share_left);
    }

    @Override
    public void updateAlbumCount(int errorCode, int filesSize) {
        showEmptyState();

        if (errorCode != 0) {
            UiUtils.showToast(this, this.getResources().getString(R.string.ios_remove_failed), 0);
        } else {
            if (filesSize <= 0) {
                needsRefresh = true;
                finish();
            } else {
                needsRefresh = true;
            }

        }
    }

    @Override
    public void setLandscapeLayout() {
        ViewGroup.MarginLayoutParams playerAreaLayoutParams = (ConstraintLayout.LayoutParams)this.playerPager.getLayoutParams();
        playerAreaLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerAreaLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerAreaLayoutParams.topMargin = 0;
        playerAreaLayoutParams.bottomMargin = 0;
        playerAreaLayoutParams.leftMargin = 0;
        playerAreaLayoutParams.rightMargin = 0;
        this.playerPager.setLayoutParams(playerAreaLayoutParams);
        ConstraintLayout.LayoutParams controllerViewLayoutParams = (ConstraintLayout.LayoutParams)this.controlView.getLayoutParams();
        controllerViewLayoutParams.topToBottom = -1;
        controllerViewLayoutParams.bottomToBottom = R.id.vp_album_detail_player_area;
        controllerViewLayoutParams.bottomMargin = 0;
        controllerViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        controllerViewLayoutParams.height = this.getResources().getDimensionPixelSize(R.dimen.message_detail_controller_height);
        this.controlView.setBackgroundColor(this.getResources().getColor(R.color.controller_view_bg));
        this.controlView.setLayoutParams(controllerViewLayoutParams);
        this.messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
        this.titleView.setVisibility(View.GONE);
        this.timerView.setPadding(this.getResources().getDimensionPixelSize(R.dimen.message_time_land_left_padding), this.getResources().getDimensionPixelSize(R.dimen.message_time_land_top_padding), 0, this.getResources().getDimensionPixelSize(R.dimen.message_time_land_top_padding));
        this.timerView.setBackgroundResource(R.drawable.message_detail_land_top_bg);
        ConstraintLayout.LayoutParams titleLayouParams = (ConstraintLayout.LayoutParams)this.backButton.getLayoutParams();
        titleLayouParams.leftToLeft = 0;
        titleLayouParams.topToTop = R.id.tv_timer;
        titleLayouParams.bottomToBottom = R.id.tv_timer;
        titleLayouParams.setMargins(0, ScreenUtils.dpToPx(this, 40.0f), 0, 0);
        this.backButton.setLayoutParams(titleLayouParams);
        this.setVideoSize(this.imageWidth, this.imageHeight);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.imageWidth = videoWidth;
        this.imageHeight = videoHeight;

        if (videoWidth != 0 && videoHeight != 0) {
            if (!fullScreen) {
                ConstraintLayout.LayoutParams playerLayoutParams = (ConstraintLayout.LayoutParams)this.playerPager.getLayoutParams();
                playerLayoutParams.bottomToTop = R.id.album_detail_player_area_divider;
                playerLayoutParams.width = ScreenUtils.getScreenWidth(getApplicationContext());
                playerLayoutParams.height = ScreenUtils.getScreenWidth(getApplicationContext()) * videoHeight /  videoWidth;
                playerLayoutParams.dimensionRatio = null;
                this.playerPager.setLayoutParams(playerLayoutParams);
                this.timerView.setBackgroundResource(R.drawable.message_detail_portrait_top_bg);

                ViewGroup.MarginLayoutParams itemAreaLayoutParams = (ViewGroup.MarginLayoutParams)itemContainer.getLayoutParams();
                itemAreaLayoutParams.width = ScreenUtils.getScreenWidth(getApplicationContext());
                itemAreaLayoutParams.height = ScreenUtils.getScreenWidth(getApplicationContext()) * videoHeight /  videoWidth;

                itemContainer.setLayoutParams(itemAreaLayoutParams);
            } else {
                ViewGroup.MarginLayoutParams playerAreaLayoutParams = (ConstraintLayout.LayoutParams)this.playerPager.getLayoutParams();
                playerAreaLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerAreaLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                playerAreaLayoutParams.topMargin = 0;
                playerAreaLayoutParams.bottomMargin = 0;
                playerAreaLayoutParams.leftMargin = 0;
                playerAreaLayoutParams.rightMargin = 0;
                this.playerPager.setLayoutParams(playerAreaLayoutParams);

                ViewGroup.MarginLayoutParams itemAreaLayoutParams = (ViewGroup.MarginLayoutParams)itemContainer.getLayoutParams();
                // In full screen, the container's width is taken from the screen height and its
                // height from the screen width.
                itemAreaLayoutParams.width = ScreenUtils.getScreenHeight(getApplicationContext());
                itemAreaLayoutParams.height = ScreenUtils.getScreenWidth(getApplicationContext());

                itemContainer.setLayoutParams(itemAreaLayoutParams);
            }
        }
        // The controller is visible only when the current page exists and has a duration. Image
        // pages never show it.
        if (items != null && items[ currentIndex] != null && items[currentIndex].getAlbumInfo().hasDuration()) {
            controlView.setVisibility(View.VISIBLE);
        } else {
            controlView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPlayingState() {
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = UiUtils.createDialogBuilder(this)
                .setMessageRes(R.string.record_play_open_failed_et)
                .setNegativeButton(this.getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        dialogInterface.dismiss();
                        AlbumDetailActivity.this.finish();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showEndState() {
        this.playButton.setVisibility(View.GONE);
    }

    @Override
    public void setPortraitLayout() {
        this.messageHandler.removeMessages(MSG_HIDE_CONTROLS);
        final ConstraintLayout.LayoutParams titleLayouParams = (ConstraintLayout.LayoutParams)this.backButton.getLayoutParams();
        titleLayouParams.topToTop = com.privarex.qlsvms.R.id.tv_title;
        titleLayouParams.leftToLeft = 0;
        titleLayouParams.bottomToBottom = com.privarex.qlsvms.R.id.tv_title;
        titleLayouParams.setMargins(0, 0, 0, 0);
        this.backButton.setLayoutParams(titleLayouParams);
        this.backButton.setVisibility(View.VISIBLE);
        final ConstraintLayout.LayoutParams titleLayouParams2 = (ConstraintLayout.LayoutParams)this.titleView.getLayoutParams();
        titleLayouParams2.leftToLeft = 0;
        titleLayouParams2.rightToRight = 0;
        titleLayouParams2.topToTop = 0;
        this.titleView.setLayoutParams(titleLayouParams2);
        this.titleView.setVisibility(View.VISIBLE);
        final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)this.playerPager.getLayoutParams();
        lp.bottomToTop = R.id.album_detail_player_area_divider;
        lp.width = -1;
        lp.height = 0;
        lp.dimensionRatio = "16:9";
        this.playerPager.setLayoutParams(lp);
        this.timerView.setBackgroundResource(R.drawable.message_detail_portrait_top_bg);
        final ConstraintLayout.LayoutParams controllerViewLayoutParams = (ConstraintLayout.LayoutParams)this.controlView.getLayoutParams();
        controllerViewLayoutParams.topToBottom = R.id.album_detail_player_area_divider;
        controllerViewLayoutParams.bottomToBottom = -1;
        controllerViewLayoutParams.topMargin = this.getResources().getDimensionPixelSize(R.dimen.message_detail_play_controller_top_margin);
        this.controlView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        this.controlView.setLayoutParams(controllerViewLayoutParams);
        this.controlView.setAlpha(1.0f);
        this.controlView.setVisibility(View.VISIBLE);
        this.timerView.setPadding(this.getResources().getDimensionPixelSize(R.dimen.message_time_portrait_left_padding), this.getResources().getDimensionPixelSize(R.dimen.message_time_portrait_top_padding), 0, this.getResources().getDimensionPixelSize(R.dimen.message_time_portrait_top_padding));
        this.controlView.setAlpha(1.0f);
        this.setVideoSize(imageWidth, imageHeight);
    }

    @Override
    public void showStopped() {
        this.messageHandler.removeCallbacksAndMessages(null);
        this.playButton.setVisibility(View.VISIBLE);
        this.controlView.setPlayCheckBoxChecked(false);
        this.controlView.setProgress(0);
        this.controlView.setCurrentText("00:00:00");
        final AlbumItem item = this.items[this.currentIndex];
        if (item == null || item.getAlbumInfo() == null) {
            return;
        }
        reportPlayerStatus(1002, 0);
        this.playerController.releasePlayer();
        this.playerController.preparePlayer(item.getAlbumInfo().isRemote() ? item.getAlbumInfo().getThumbnailUrl() : item.getAlbumInfo().getPreviewPath());
        if (item.getAlbumInfo().isRemote() && !this.getIntent().getBooleanExtra(".ALBUM_IS_OSD", false)) {
            this.timerView.setText(SystemUtils.formatDateTIme(this.startTime));
        }
        else {
            this.timerView.setText(" ");
        }
        this.resourceManager.release();
    }

    @Override
    public void showEmptyState() {
        DialogUtils.dismissLoading();
    }

    @Override
    public void showRetry() {
        DialogUtils.showLoading(this, getString(R.string.common_connecting_msg));
    }

    @Override
    public void showRenameResult(int result, String name) {
        Logger.info("onRenameFileCompleted: result=" + result);
        showEmptyState();
        if (result != 0) {
            if (result == 30001) {
                UiUtils.showToast(this, this.getResources().getString(R.string.record_page_file_not_found_et), 0);
            } else if (result == 20035) {
                UiUtils.showToast(this, this.getResources().getString(R.string.ios_same_name_exists), 0);
            } else {
                UiUtils.showToast(this, this.getResources().getString(R.string.record_page_rename_failed_et), 0);
            }
        } else {
            this.titleView.setText(name);
            this.needsRefresh = true;
        }
    }

    @Override
    public void showPlayFailed() {
        this.playerController.releasePlayer();
        this.playerController.switchVCODEC();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.playerView.getLayoutParams();
        if (layoutParams.topMargin == 0) {
            layoutParams.topMargin = 1;
        }
        else {
            layoutParams.topMargin = 0;
        }
        this.playerView.setLayoutParams(layoutParams);
        this.playerController.preparePlayer(items[currentIndex].getAlbumInfo().isRemote() ? items[currentIndex].getAlbumInfo().getThumbnailUrl() : items[currentIndex].getAlbumInfo().getPreviewPath());
        this.playerController.start();
    }

    @Override
    public void showAlbumList(List<com.privarex.industry.ui.cloudalbum.AlbumItem> albumInfoList) {
        if (albumInfoList != null && albumInfoList.size() > 0) {
            this.albumInfoList = albumInfoList;
            this.items = new AlbumItem[albumInfoList.size()];
            for (int i = 0; i < albumInfoList.size(); ++i) {
                this.items[i] = null;
            }
            // getItemPosition returns POSITION_NONE, so this call makes the pager drop and rebuild
            // every page, refilling the new items array.
            this.pagerAdapter.notifyDataSetChanged();
            if (this.currentIndex <= 0) {
                this.currentIndex = 0;
            } else if (this.currentIndex >= albumInfoList.size()) {
                this.currentIndex = albumInfoList.size() - 1;
            }
            this.playerPager.setCurrentItem(this.currentIndex);
            this.bindPage(this.currentIndex);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.fullScreen) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.controlView.setFullScreenChecked(false);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // fullScreen is derived only from the landscape orientation. Flag 1024 is FLAG_FULLSCREEN,
        // set in landscape and cleared in portrait. The presenter is told last, after the
        // controller padding has been updated.
        this.fullScreen = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (this.fullScreen) {
            this.getWindow().setFlags(1024, 1024);
            this.controlView.setWidePadding();
        }
        else {
            this.getWindow().clearFlags(1024);
            this.controlView.setNormalPadding();
        }
        this.presenter.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ScreenUtils.setTransparentStatusBarCompat(this);
        ScreenUtils.setStatusBarColor(this, R.color.clr_black);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_album_detail);
        this.resourceManager = new WakeLockHelper(this.getApplicationContext());
        final String stringExtra = this.getIntent().getStringExtra(".GROUP_DATE");
        this.cameraToken = this.getIntent().getStringExtra(".CurrentCameraToken");
        this.currentIndex = this.getIntent().getIntExtra(".GROUP_INDEX", -1);
        this.fromCloud = this.getIntent().getBooleanExtra(".GROUP_FROM_CLOUD", false);
        (this.presenter = new AlbumDetailPresenter(this, stringExtra, this.fromCloud, this.cameraToken)).start();
        (this.downloadHelper = new DownloadClient(this)).addListener(new DownloadClient.ChangeListener() {
            public void onChanged(final String s) {
                Logger.info("onDownHelperInfoChanged:" + s);
            }

            // Empty keys are ignored, and so is any current page whose data is not a ClipFileItem.
            // At 100, the download UI of the current file is finished and swiping is allowed
            // again. needsRefresh is set even if the finished file belongs to another page.
            public void onProgress(final String s, int n) {
                if (!TextUtils.isEmpty(s) && AlbumDetailActivity.this.items[AlbumDetailActivity.this.currentIndex].getAlbumInfo() instanceof ClipFileItem) {
                    final ClipFileItem clipFileItem = (ClipFileItem)AlbumDetailActivity.this.items[AlbumDetailActivity.this.currentIndex].getAlbumInfo();
                    if (n == 100) {
                        if (s.equals(clipFileItem.getThumbnailUrl())) {
                            AlbumDetailActivity.this.downloadProgressLayout.setVisibility(View.GONE);
                            UiUtils.showToast(AlbumDetailActivity.this.getApplicationContext(), AlbumDetailActivity.this.getString(R.string.setting_monitor_save_success), 1);
                            clipFileItem.downloaded = true;
                            AlbumDetailActivity.this.downloadView.setEnabled(false);
                            AlbumDetailActivity.this.downloadView.setCompoundDrawablesWithIntrinsicBounds(null, AlbumDetailActivity.this.getResources().getDrawable(R.drawable.photo_downloaded_d), null, null);
                            AlbumDetailActivity.this.playerPager.setDisableScroll(false);
                        }
                        AlbumDetailActivity.this.needsRefresh = true;
                    }
                    else if (s.equals(clipFileItem.getThumbnailUrl())) {
                        AlbumDetailActivity.this.downloadProgressLayout.setVisibility(View.VISIBLE);
                        final DownloadRequest task = AlbumDetailActivity.this.downloadHelper.findTask(clipFileItem.getThumbnailUrl());
                        // The percentage is recomputed from the task's byte counts rather than
                        // taken from n. For example, 3 MB done of 12 MB gives 25. The task found
                        // for the URL must exist and have a non-zero totalSize.
                        n = (int)(task.doneSize * 100L / task.totalSize);
                        final String s2 = String.format(AlbumDetailActivity.this.getString(R.string.ios_usage), Formatter.formatFileSize(AlbumDetailActivity.this.getApplicationContext(), task.doneSize), Formatter.formatFileSize(AlbumDetailActivity.this.getApplicationContext(), task.totalSize));
                        final String string = AlbumDetailActivity.this.getString(R.string.homepage_update_downloading) + " " + s2;
                        AlbumDetailActivity.this.downloadTipView.setText(string);
                        AlbumDetailActivity.this.downloadProgressBar.setProgress(n);
                        AlbumDetailActivity.this.downloadProgressBar.setVisibility(View.VISIBLE);
                        AlbumDetailActivity.this.downloadTipView.setVisibility(View.VISIBLE);
                        // Swiping is blocked while the current file downloads. The 100 callback
                        // re-enables it.
                        AlbumDetailActivity.this.playerPager.setDisableScroll(true);
                        AlbumDetailActivity.this.downloadView.setCompoundDrawablesWithIntrinsicBounds(null, AlbumDetailActivity.this.getResources().getDrawable(R.drawable.btn_album_detail_download), null, null);
                        AlbumDetailActivity.this.downloadView.setEnabled(false);
                    }
                    else {
                        // Progress for a file other than the current one hides the progress block
                        // and enables the download button again.
                        AlbumDetailActivity.this.downloadProgressLayout.setVisibility(View.GONE);
                        AlbumDetailActivity.this.downloadView.setCompoundDrawablesWithIntrinsicBounds(null, AlbumDetailActivity.this.getResources().getDrawable(R.drawable.btn_album_detail_download), null, null);
                        AlbumDetailActivity.this.downloadView.setEnabled(true);
                    }
                }
            }
        });
        this.downloadHelper.open();
        this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Double taps are consumed, so a single tap is confirmed only after the double-tap
            // timeout. In landscape, a tap on hidden controls shows them and schedules the hide,
            // and a tap on visible controls hides them at once. In portrait, taps do nothing.
            public boolean onDoubleTap(final MotionEvent motionEvent) {
                return true;
            }

            public boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
                if (AlbumDetailActivity.this.fullScreen) {
                    if (AlbumDetailActivity.this.controlView.getVisibility() == View.GONE) {
                        AlbumDetailActivity.this.messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                        AlbumDetailActivity.this.messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
                        AlbumDetailActivity.this.messageHandler.removeMessages(MSG_SHOW_CONTROLS);
                        AlbumDetailActivity.this.messageHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
                    }
                    else {
                        AlbumDetailActivity.this.messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                        AlbumDetailActivity.this.messageHandler.sendEmptyMessage(MSG_HIDE_CONTROLS);
                    }
                }
                return true;
            }
        });
        this.sessionId = String.valueOf(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the lock is released, then the player, and the release event is reported
        // after the player has gone. The download client is unbound and all handler messages are
        // dropped.
        super.onDestroy();
        this.resourceManager.release();
        if (this.playerController != null) {
            this.playerController.releasePlayer();
            this.reportPlayerStatus(1002, 0);
        }
        if (this.downloadHelper != null) {
            this.downloadHelper.unbind();
        }
        this.messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPlayStateChanged(final int state, final int status) {
        this.reportPlayerStatus(state, status);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Image pages keep the wake lock while shown; onStop releases it and it is taken again here.
        if (this.items != null && this.items[this.currentIndex] != null && !this.items[this.currentIndex].getAlbumInfo().hasDuration()) {
            this.resourceManager.acquireAlways();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.playerController != null) {
            this.playerController.pause();
        }
        this.resourceManager.release();
        this.messageHandler.removeCallbacksAndMessages(null);
        if (this.needsRefresh) {
            this.sendRefreshBroadcast();
        }
    }

    @Override
    public void onPlaybackFinished() {
        if (!this.messageHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
            this.messageHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
        this.controlView.setSeekBarEnable(true);

        playerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(AlbumDetailContract.Presenter presenter) {
        this.presenter = (AlbumDetailPresenter) presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Builds one page per entry in albumInfoList. Because every page reports POSITION_NONE,
     * notifyDataSetChanged discards all pages and instantiates them again.
     */
    private class AlbumPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed. The holder in items stays in place, so bindPage can still
            // find it.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return AlbumDetailActivity.this.albumInfoList != null ? AlbumDetailActivity.this.albumInfoList.size() : 0;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Creates a new holder and view for each instantiation. The loop stores the holder at
            // items[position] only when position is below the array length.
            final com.privarex.industry.ui.cloudalbum.AlbumItem albumInfo = AlbumDetailActivity.this.albumInfoList.get(position);
            final AlbumItem item = new AlbumItem(albumInfo);
            final View itemView = item.createItemView();
            for (int i = 0; i < AlbumDetailActivity.this.items.length; ++i) {
                if (position == i) {
                    AlbumDetailActivity.this.items[position] = item;
                    break;
                }
            }
            if (AlbumDetailActivity.this.initialBindPending) {
                AlbumDetailActivity.this.bindPage(position);
                AlbumDetailActivity.this.initialBindPending = false;
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getItemPosition(Object object)   {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object o) {
            return view == o;
        }
    }
    /**
     * Holds the inflated views of one page next to its data entry. It shares the simple name of
     * the cloudalbum AlbumItem type, which is why that type is always fully qualified in this
     * class.
     */
    class AlbumItem {
        private CLXPlayerView playerView;
        private ImageView imageView;
        private View container;
        private com.privarex.industry.ui.cloudalbum.AlbumItem albumInfo;

        public AlbumItem (com.privarex.industry.ui.cloudalbum.AlbumItem albumInfo) {
            this.albumInfo = albumInfo;
        }

        public ImageView getImageView(){
            return this.imageView;
        }

        public CLXPlayerView getPlayerView(){
            return this.playerView;
        }


        public View getItemContainer(){
            return this.container;
        }

        public View createItemView() {
            // Inflated with the pager as parent for layout params but not attached.
            // instantiateItem adds the view to the container.
            View itemView = LayoutInflater.from(AlbumDetailActivity.this).inflate(R.layout.layout_album_detail_item, AlbumDetailActivity.this.playerPager, false);

            this.container = itemView.findViewById(R.id.rl_album_detail);

            this.playerView = (CLXPlayerView)itemView.findViewById(R.id.album_detail_player);

            this.imageView = (ImageView) itemView.findViewById(R.id.album_detail_image);

            return itemView;
        }

        public com.privarex.industry.ui.cloudalbum.AlbumItem getAlbumInfo(){
            return this.albumInfo;
        }

        /**
         * Repeats bindPage's choice between player view and image view without touching the
         * player. createItemView must have run first, since it sets both views.
         */
        public void updateMediaView(){
            if (this.albumInfo.hasDuration()) {
                this.playerView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
            } else {
                this.playerView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                Picasso.get().load(new File(this.albumInfo.getPreviewPath())).placeholder(R.drawable.pic_loading).error(R.drawable.pic_loading).into(this.imageView);
            }
        }
    }
}
