/*
 * Shows media stored on the device as an album list, loading it through LocalMediaLoader on
 * creation, on pull-to-refresh and whenever a local broadcast reports a finished cloud download.
 * Loading goes through loadAlbumWithPermission, which asks for storage permissions before Android
 * Q, and then loadAlbum, whose callback hands the items to the parent list. Deletion is confirmed
 * in a dialog. The MediaStore rows are then removed and the media scanner is asked to rescan, both
 * on a background task, and AlbumCache and the visible list are updated on the UI thread. The
 * download receiver is registered in onCreate and unregistered in onDestroy, so those two must
 * stay paired.
 */
package com.privarex.industry.ui.cloudalbum;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.v2.clsdk.common.Logger;
import com.privarex.common.task.BaseTask;
import com.privarex.common.task.TaskRunner;
import com.privarex.industry.R;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPCloudAlbumMessage;
import com.privarex.industry.albumloader.CloudAlbumTask;
import com.privarex.industry.albumloader.LocalMediaLoader;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;

import java.io.File;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Album local list
 */

public class LocalAlbumFragment extends AlbumListFragment {
    /**
     * Both views are assigned in onCreateView. isClickBlocked, applyItems and the load and delete
     * callbacks read them without a null check.
     */
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * Created lazily by the first loadAlbum and reused by later loads. onDestroy clears it.
     */
    private LocalMediaLoader localAlbumLoader;
    // Listen to downloads
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        // Only the download action with a non-empty path triggers a reload. It runs without a
        // progress dialog and passes that path to the loader instead of the null used for a full
        // refresh.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase(".CLOUD_DOWNLOAD")) {
                final String path = intent.getStringExtra(".CLOUD_DOWNLOAD_PATH");
                if (!TextUtils.isEmpty(path)) {
                    loadAlbumWithPermission(false, path);

                }
            }
        }
    };

    /**
     * Deletes the given media files from the media store and notifies the media scanner
     */
    private void deleteMediaFiles(final List<AlbumItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The dialog shown here is dismissed at the end of doInUIThread, after the cache and list
        // are updated.
        showLoading(null, getString(R.string.common_connecting_msg), false);
        // Taken on the UI thread before the task starts, so the IO thread never needs the
        // activity, which could be gone by then.
        final Context appContext = getActivity().getApplicationContext();
        TaskRunner.runTask(new BaseTask<String>("") {
            @Override
            public void doInIOThread() {
                super.doInIOThread();
                for (AlbumItem item : items) {
                    // Items with a duration are treated as videos and the rest as images. The same
                    // choice picks the DATA column in the selection below, so a row is deleted
                    // only when its stored file path equals the item's preview path.
                    Uri uri = item.hasDuration()
                            ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    appContext.getContentResolver().delete(
                            uri,
                            (item.hasDuration() ?
                                    MediaStore.Video.VideoColumns.DATA :
                                    MediaStore.Images.ImageColumns.DATA) + "=?",
                            new String[]{item.getPreviewPath()});

                    // After each row is deleted, one scan request is sent for that item's file
                    // path.
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(item.getPreviewPath()));
                    scannerIntent.setData(contentUri);
                    appContext.sendBroadcast(scannerIntent);

                }
            }

            @Override
            public void doInUIThread() {
                super.doInUIThread();
                // isFromCloud() is false here, so the local side of the cache is used. Each path
                // returned is wrapped in a LocalMediaInfo marked favorite, with the path in
                // cloudId, and appended to the same items list. The caller's list is therefore
                // modified and must accept add, and the combined list then goes to removeItems.
                List<String> deletedPaths = AlbumCache.getInstance().removeItems(isFromCloud(), items);
                for (String path : deletedPaths) {
                    LocalMediaInfo mediaInfo = new LocalMediaInfo();
                    mediaInfo.favorite = true;
                    mediaInfo.cloudId = path;
                    mediaInfo.path = "";
                    items.add(mediaInfo);
                }
                removeItems(items);
                // LocalAlbumFragment.this.items is the list the fragment holds, not the parameter
                // of the same name.
                if (LocalAlbumFragment.this.items.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    setEnabled(false);
                }
                dismissLoading();
            }
        });

    }

    /**
     * A full reload. The null path makes the load callback pass true to updateItems.
     */
    private void refreshAlbum(final boolean needProgress) {
        loadAlbumWithPermission(needProgress, null);
    }

    /**
     * On Android Q and later this loads at once. Earlier versions first request write and read
     * storage permissions, load only if they are granted and do nothing on denial. The callback
     * removes itself first, so each request leads to at most one load.
     */
    private void loadAlbumWithPermission(final boolean needProgress, final String path) {
        if (StoragePaths.isAndroidQOrLater()) {
            loadAlbum(needProgress, path);
        } else {
            PermissionManager.getInstance().addCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(String name, boolean granted, boolean permanently) {
                    PermissionManager.getInstance().removeCallback(this);
                    if (granted) {
                        loadAlbum(needProgress, path);
                    }
                }

            }).request(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void loadAlbum(final boolean needProgress, final String path) {
        // The progress dialog appears only when it is asked for and the fragment is visible to the
        // user. Pull-to-refresh passes false because the swipe spinner already shows.
        if (needProgress && getUserVisibleHint()) {
            showLoading(null, getString(R.string.common_connecting_msg), false);
        }

        if (localAlbumLoader == null) {
            localAlbumLoader = new LocalMediaLoader();
        }
        // Without an attached activity no load starts.
        if (getActivity() != null) {
            localAlbumLoader.start(getActivity(), path, new CloudAlbumTask.ResultListener() {
                @Override
                public void onLoaded(List<AlbumItem> items) {
                    // Stops both the swipe spinner and the dialog, shows the empty view for an
                    // empty result and calls setEnabled(!empty). The flag passed to updateItems is
                    // true for a full reload (null or empty path) and false when a single
                    // downloaded path was given.
                    Logger.debug(">>>>" + items.size());
                    refreshLayout.setRefreshing(false);
                    dismissLoading();
                    boolean empty = items.isEmpty();
                    emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                    setEnabled(!empty);
                    updateItems(items, TextUtils.isEmpty(path));

                }
            });
        }
    }

    @Override
    public void onShareItem(AlbumItem info) {
        super.onShareItem(info);
        if (info == null) {
            return;
        }
        SystemUtils.shareMediaFile(getActivity(), info.getPreviewPath(), info.hasDuration());
        // Report the share event
        CLGPCloudAlbumMessage eventMsg = CLGPManager.getInstance().getEventMsg("70018", CLGPCloudAlbumMessage.class);
        eventMsg.setRequestID(CLGPManager.REQUEST_ID);
        eventMsg.setClackTime(System.currentTimeMillis());
        eventMsg.setFileType(2);
        eventMsg.setType(2);
        eventMsg.send();
    }

    @Override
    public void onDeleteItems(final List<AlbumItem> items) {
        super.onDeleteItems(items);
        if (items == null || items.isEmpty()) {
            return;
        }
        // Deletion and leaving edit mode run only from the positive button. Cancel does neither.
        UiUtils.createDialogBuilder(getActivity())
                .setMessageRes(R.string.common_delete_confirm_ed)
                .setPositiveButtonRes(R.string.common_btn_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMediaFiles(items);
                        resetEditMode();
                    }
                })
                .setNegativeButtonRes(R.string.common_btn_cancel, null)
                .create().show();
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(".CLOUD_DOWNLOAD");
        // Registered with the LocalBroadcastManager, so only broadcasts sent through it inside the
        // app reach downloadReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.privarex.industry.R.layout.frag_album_local, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        emptyView = view.findViewById(R.id.layEmpty);
        setupRecyclerView((RecyclerView) view.findViewById(com.privarex.qlsvms.R.id.recyclerView),
                view.findViewById(R.id.layBottom));
        // The first load shows the progress dialog if the fragment is visible.
        refreshAlbum(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                refreshAlbum(false);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the field is set to null. In the other order, null would be passed
        // to unregisterReceiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
        localAlbumLoader = null;
        downloadReceiver = null;
    }

    @Override
    protected boolean isClickBlocked() {
        // Item clicks are ignored while a pull-to-refresh is running.
        return refreshLayout.isRefreshing();
    }

    @Override
    protected void applyItems(List<AlbumItem> items) {
        super.applyItems(items);
        // A null list counts as empty, matching the handling in loadAlbum.
        boolean empty = (items == null || items.isEmpty());
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setEnabled(!empty);
    }

    @Override
    protected boolean isFromCloud() {
        // Tells AlbumCache.removeItems to act on the local side of the cache.
        return false;
    }

}
