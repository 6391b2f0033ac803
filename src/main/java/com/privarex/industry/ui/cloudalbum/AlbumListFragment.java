/*
 * Shows album items in a two-column RecyclerView grid, with date header rows spanning both
 * columns. An edit mode lets the user select items, which a bottom bar then downloads, shares,
 * renames or deletes. Items arrive through applyItems or are reloaded from AlbumCache when a local
 * ".REFRESH_ALBUM" broadcast arrives. The items list is the same instance the adapter displays, so
 * updates clear and refill it and then notify the adapter. The selection is a list of file ids.
 * The adapter and bottom bar are created by setupRecyclerView, and several hooks here are empty or
 * return null or fixed values.
 */
package com.privarex.industry.ui.cloudalbum;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.business.download.DownloadRequest;
import com.privarex.industry.image2.FishEyeTransform;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.image2.ImageUtils;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.ui.cloualbumdetail.AlbumDetailActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends Fragment implements AlbumSelection {

    /**
     * Created in setupRecyclerView and set to null in onDestroyView.
     */
    protected FilterableListAdapter adapter;
    /**
     * Handed to the adapter as its data, so this class only clears and refills it and never
     * replaces it.
     */
    protected List<AlbumItem> items = new ArrayList<>();
    /**
     * True while edit mode is on. Item taps then toggle selection instead of opening the detail
     * screen.
     */
    protected boolean editing;
    protected boolean enabled = true;
    /**
     * File ids of the selected items. The list is created the first time clearSelection turns edit
     * mode on.
     */
    private List<String> selectedIds;
    private BottomBar bottomBar;
    private int itemWidth, itemHeight;
    /**
     * Tag shared by every thumbnail request from this fragment, so scrolling can pause and resume
     * them all together.
     */
    private Object picassoTag = new Object();
    /**
     * Extra bottom margin, applied only to the last grid cell.
     */
    private int bottomHeightMargin;

    /**
     * Finds the item's position by file id in the cache's header-less, newest-first list for this
     * fragment's source, or returns 0 when it is not found. The detail screen receives this as its
     * starting index.
     */
    private int indexOfItem(AlbumItem clipFileItem) {
        List<AlbumItem> cloudGroup = AlbumCache.getInstance().getItems(isFromCloud(), false);
        if (cloudGroup == null) {
            return 0;
        }
        for (int i = 0, size = cloudGroup.size(); i < size; i++) {
            if (cloudGroup.get(i).getFileId().equals(clipFileItem.getFileId())) {
                return i;
            }
        }
        return 0;
    }

    public void resetItems(List<AlbumItem> items) {
        updateItems(items, true);
    }

    /**
     * Replaces the shown items with the given list's contents. When clearSelected is true, it also
     * empties the selection and hides the bottom bar. The adapter is notified only if it still
     * exists.
     */
    public void updateItems(List<AlbumItem> items, boolean clearSelected) {
        this.items.clear();
        this.items.addAll(items);

        if (clearSelected) {
            if (null != selectedIds) {
                selectedIds.clear();
            }
        }
        if (clearSelected) {
            if (null != bottomBar) {
                bottomBar.setVisible(false);
            }
        }

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the full list, with headers, from the cache for this fragment's source when the
     * local refresh action arrives.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase(".REFRESH_ALBUM")) {
                Logger.log("test", "frag onActivityResult");
                applyItems(AlbumCache.getInstance().getItems(isFromCloud(), true));
            }
        }
    };

    private ProgressDialog progressDialog = null;

    /**
     * Closes any open dialog first, then shows a new indeterminate one. The setCancelable(false)
     * call after show makes it non-cancelable whatever exit_if_back is.
     */
    protected void showLoading(final String title, final String message,
                               final boolean exit_if_back) {
        dismissLoading();
        progressDialog = ProgressDialog.show(getActivity(), title, message, true, exit_if_back);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));

        // Consumes the first back-key event, so the back key does not close the dialog.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;
            }
        });
    }

    public String getSubtitle() {
        return null;
    }

    /**
     * Returns null here. The value is sent as an extra when an item is opened.
     */
    protected String getCameraToken() {
        return null;
    }

    protected String getMacId() {
        return null;
    }

    protected boolean isOsdAlbum() {
        return false;
    }

    /**
     * Defaults to the cloud source. This flag picks the AlbumCache map to read, shows the download
     * and rename buttons, and turns on download progress display.
     */
    protected boolean isFromCloud() {
        return true;
    }

    /**
     * Leaves edit mode. The enabled and editing state is reported only when this fragment is the
     * visible page of a CloudAlbumActivity.
     */
    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
        editing = false;
        if (getActivity() instanceof CloudAlbumActivity) {
            if (getUserVisibleHint()) {
                ((CloudAlbumActivity) getActivity()).updateEditState(this.enabled, editing);
            }
        }
    }

    protected void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Linear search by file id that skips header rows, returning null when nothing matches.
     */
    public AlbumItem findItemById(String fileId) {

        if (items == null) {
            return null;
        }
        for (AlbumItem i : items) {
            if (i.isGroupHeader()) {
                continue;
            }
            if (i.getFileId().equals(fileId)) {
                return i;
            }
        }

        return null;
    }


    protected void applyItems(List<AlbumItem> result) {
        resetItems(result);
    }


    /**
     * Empties the selection and updates the bottom bar before the adapter drops the deleted items.
     * selectedIds must already exist.
     */
    public void removeItems(List<AlbumItem> deleteList) {
        selectedIds.clear();
        if (null != bottomBar) {
            bottomBar.updateCount(selectedIds.size());
        }
        adapter.removeItems(deleteList);
    }


    public void setupRecyclerView(RecyclerView mRecyclerView, View bottomParent) {
        // Each column takes half the screen width, and thumbnails are 16:9. A 1080-pixel-wide
        // screen gives 540 by 303, since 4860 / 16 rounds down.
        int pixels = ScreenUtils.getScreenWidth(getActivity()) / 2;
        itemWidth = pixels;
        itemHeight = (pixels * 9) / 16;
        bottomHeightMargin = (int) getResources().getDimension(R.dimen.bottom_height_margin);

        bottomBar = new BottomBar(bottomParent);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);

        // Group headers span the full row
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (items != null && items.get(i).isGroupHeader()) {
                    return 2;
                }
                return 1;
            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);
        // A zero change duration makes rebinding after a selection change update cells without a
        // cross-fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0L);
        mRecyclerView.setAdapter(adapter = new FilterableListAdapter<AlbumItem, BaseViewHolder<AlbumItem>>(getActivity(), items,
                new FilterableListAdapter.ViewHolderFactory() {
                    @Override
                    public BaseViewHolder create(ViewGroup parent, int viewType) {
                        // The header layout is used for TYPE_GROUP, the value
                        // ClipFileItem.getViewType gives header rows. Every other type gets an
                        // album cell.
                        if (ClipFileItem.TYPE_GROUP == viewType) {
                            return new GroupHeaderHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_local_photo_list_group, parent, false));
                        } else {
                            return new AlbumItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_cloud_album_list, parent, false));
                        }
                    }
                }));
        adapter.setItemListener(new FilterableListAdapter.ItemClickListener<AlbumItem>() {
            @Override
            public void onItemClick(View view, int position, final AlbumItem clipItem) {

                // Rapid repeat taps are filtered only outside edit mode, so quick selection
                // toggling still works.
                if (!editing && SystemUtils.isRapidRepeat()) {
                    return;
                }

                if (clipItem.isGroupHeader()) {
                    return;
                }

                // In edit mode a tap toggles the item's file id in the selection, then refreshes
                // the bottom bar and the grid. Download stays enabled only while some selected
                // item is not yet downloaded.
                if (editing) {
                    if (selectedIds != null) {

                        if (selectedIds.contains(clipItem.getFileId())) {
                            selectedIds.remove(clipItem.getFileId());
                        } else {
                            selectedIds.add(clipItem.getFileId());
                        }

                        if (null != bottomBar) {
                            bottomBar.updateCount(selectedIds.size());
                            bottomBar.downButton.setEnabled(bottomBar.hasPending(getSelectedItems()));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }

                // Opens the detail screen with the source, the group date and the item's position
                // in the header-less list, along with the token, the OSD flag and the MAC id.
                Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                intent.putExtra(".CurrentCameraToken", getCameraToken());
                intent.putExtra(".GROUP_FROM_CLOUD", isFromCloud());
                intent.putExtra(".GROUP_DATE", clipItem.getGroupDate());
                intent.putExtra(".GROUP_INDEX", indexOfItem(clipItem));
                intent.putExtra(".ALBUM_IS_OSD", AlbumListFragment.this.isOsdAlbum());
                intent.putExtra(".macid", AlbumListFragment.this.getMacId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, AlbumItem clipItem) {

            }
        });
        // Thumbnail loading is paused while the list scrolls or flings and resumes once it is
        // idle.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.get().resumeTag(picassoTag);
                } else {
                    Picasso.get().pauseTag(picassoTag);
                }
            }

        });
    }

    @Override
    public boolean canDelete() {
        return editing;
    }

    /**
     * The receiver stays registered from onCreate to onDestroy, longer than the view exists.
     * updateItems skips the adapter when it is null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".REFRESH_ALBUM");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Drops the items and the adapter reference along with the view. A later setupRecyclerView
     * call builds a new adapter over the same list.
     */
    @Override
    public void onDestroyView() {
        items.clear();
        adapter = null;
        super.onDestroyView();
    }


    /**
     * Walks the shown items in display order and keeps those whose file id is selected.
     */
    public List<AlbumItem> getSelectedItems() {
        List<AlbumItem> albumItems = new ArrayList<>();
        for (AlbumItem ci : items) {
            if (selectedIds.contains(ci.getFileId())) {
                albumItems.add(ci);
            }
        }
        return albumItems;
    }


    public void onShareItem(AlbumItem albumInfo) {

    }


    public void onDeleteItems(final List<AlbumItem> list) {
    }


    public void onRenameItem(AlbumItem albumInfo) {

    }

    protected void onDownloadItems(List<AlbumItem> selectList) {

    }

    protected DownloadRequest getDownloadTask(AlbumItem data) {
        return null;
    }


    @Override
    public boolean isAllSelected() {
        return enabled;
    }


    /**
     * Flips edit mode through clearSelection. setEnabled then forces editing off and reports the
     * state to the activity.
     */
    public void resetEditMode() {
        clearSelection();
        setEnabled(enabled);
    }


    /**
     * Flips edit mode. Turning it on starts an empty selection, and the bottom bar is shown or
     * hidden to match the new state.
     */
    @Override
    public void clearSelection() {
        if (editing = !editing) {
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            } else {
                selectedIds.clear();
            }
        }
        if (bottomBar != null) {
            bottomBar.setVisible(editing);
        }

        adapter.notifyDataSetChanged();
    }

    public void onDeviceRenamed(String deviceId, String newName) {
    }

    /**
     * Wraps the action buttons found inside bottomParent. Download and rename are shown only for
     * the cloud source.
     */
    class BottomBar {

        private View root;

        private View shareButton;
        private View downButton;
        private View renameButton;
        private View deleteButton;

        public BottomBar(View parent) {
            root = parent;
            downButton = parent.findViewById(R.id.btnDown);
            shareButton = parent.findViewById(R.id.btnShare);
            renameButton = parent.findViewById(R.id.btnRename);
            deleteButton = parent.findViewById(R.id.btnDelete);

            downButton.setOnClickListener(clickListener);
            shareButton.setOnClickListener(clickListener);
            renameButton.setOnClickListener(clickListener);
            deleteButton.setOnClickListener(clickListener);

            downButton.setVisibility(isFromCloud() ? View.VISIBLE : View.GONE);
            renameButton.setVisibility(isFromCloud() ? View.VISIBLE : View.GONE);
        }

        /**
         * Returns true when any of the items is not downloaded, and false for an empty list.
         */
        public boolean hasPending(List<AlbumItem> albumItems) {
            for (AlbumItem item : albumItems) {
                if (!item.isDownloaded()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Share and rename need exactly one selected item, while download and delete need at least
         * one. For example, 2 selected items turn share off and download and delete on. Rename is
         * left alone for local albums, where it is hidden.
         */
        public void updateCount(int count) {
            shareButton.setEnabled(1 == count);
            if (isFromCloud()) {
                renameButton.setEnabled(1 == count);
            }
            downButton.setEnabled(0 != count);
            deleteButton.setEnabled(0 != count);
        }

        /**
         * Every button starts disabled whenever the bar is shown or hidden, until updateCount
         * runs.
         */
        public void setVisible(boolean editable) {
            root.setVisibility(editable ? View.VISIBLE : View.GONE);
            shareButton.setEnabled(false);
            renameButton.setEnabled(false);
            downButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }

        /**
         * Each action must first pass isClickBlocked and a network check. Download and share then
         * leave edit mode, while rename and delete keep it on.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** Deal With Click Event **/
                if (isClickBlocked()) {
                    return;
                }
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(getActivity(), getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }

                switch (view.getId()) {
                    case R.id.btnDown:
                        onDownloadItems(getSelectedItems());
                        resetEditMode();
                        break;
                    case R.id.btnShare:
                        if (selectedIds != null && !selectedIds.isEmpty()) {
                            if (1 == selectedIds.size()) {
                                onShareItem(findItemById(selectedIds.get(0)));
                            }
                        }
                        resetEditMode();
                        break;
                    case R.id.btnRename:
                        if (selectedIds != null && !selectedIds.isEmpty()) {
                            if (1 == selectedIds.size()) {
                                onRenameItem(findItemById(selectedIds.get(0)));
                            }
                        }
                        break;

                    case R.id.btnDelete:
                        onDeleteItems(getSelectedItems());
                        break;
                }

            }
        };
    }

    protected boolean isClickBlocked() {
        return false;
    }

    /**
     * Dismisses only while the activity exists and is not finishing. Otherwise the dialog
     * reference is kept.
     */
    protected void dismissLoading() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        }
    }

    /**
     * Full-width row that shows the group date as its title.
     */
    class GroupHeaderHolder extends BaseViewHolder<AlbumItem> {

        private TextView groupTitle;

        public GroupHeaderHolder(View itemView) {
            super(itemView);
            groupTitle = (TextView) itemView.findViewById(R.id.txtGroup);
        }

        @Override
        public void bind(int position, AlbumItem data) {
            super.bind(position, data);
            groupTitle.setText(data.getGroupDate());
        }
    }

    class AlbumItemHolder extends BaseViewHolder<AlbumItem> {

        private ConstraintLayout.LayoutParams layoutParams;
        private ImageView thumbnail;
        private TextView startTimeView;
        private View downloadDone;
        private View shadow;
        private ProgressBar progress;
        private View downloadTip;
        private CheckBox checkBox;

        /**
         * Fixes the thumbnail at a 16:9 ratio once per holder. bind later reuses and edits the
         * same params object.
         */
        public AlbumItemHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.siv_thumbnail);
            startTimeView = (TextView) itemView.findViewById(R.id.tv_start_time);
            checkBox = (CheckBox) itemView.findViewById(R.id.iv_edit);
            shadow = itemView.findViewById(R.id.img_shadow);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            downloadTip = itemView.findViewById(R.id.tv_download_tip);
            downloadDone = itemView.findViewById(R.id.img_download_done);
            layoutParams = (ConstraintLayout.LayoutParams) thumbnail.getLayoutParams();
            layoutParams.dimensionRatio = "16:9";
            thumbnail.setLayoutParams(layoutParams);
        }

        @Override
        public void bind(int position, AlbumItem data) {
            super.bind(position, data);

            // The last cell gets the extra bottom margin and is constrained to the bottom of
            // layContent. Other cells reset both values, because holders are recycled between
            // positions. -1 is ConstraintLayout's unset value.
            if (null != layoutParams) {
                boolean isLast = position == (items.size() - 1);

                layoutParams.bottomMargin = isLast ? bottomHeightMargin : 0;
                layoutParams.bottomToBottom = isLast ? R.id.layContent : -1;

                thumbnail.setLayoutParams(layoutParams);
            }

            // The check box shows only in edit mode, and the shadow marks cells that are selected.
            if (editing) {
                checkBox.setVisibility(View.VISIBLE);
                if (null != selectedIds) {
                    boolean isSelected = selectedIds.contains(data.getFileId());
                    checkBox.setChecked(isSelected);
                    shadow.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                }

            } else {
                checkBox.setVisibility(View.GONE);
                shadow.setVisibility(View.GONE);
            }

            startTimeView.setVisibility(data.hasDuration() ? View.VISIBLE : View.GONE);
            startTimeView.setText(data.getStartTimeText());

            // Progress views are hidden first, so a recycled cell does not keep an earlier item's
            // download state.
            progress.setVisibility(View.GONE);
            downloadTip.setVisibility(View.GONE);
            downloadDone.setVisibility(data.isDownloaded() ? View.VISIBLE : View.GONE);

            DownloadRequest task = getDownloadTask(data);
            if (isFromCloud() && task != null) {
                // Percent done from the byte counts, e.g. 250 of 1000 gives 25.
                int progressValue = (int) (task.doneSize * 100L / task.totalSize);
                progress.setProgress(progressValue);
                progress.setVisibility(View.VISIBLE);
                downloadTip.setVisibility(View.VISIBLE);
            }

            RequestCreator target = null;
            // Remote items load through Picasso from their local path value. Local items load the
            // file when it exists; otherwise a scaled decode of that path is tried. The default
            // image covers a failed decode, an exception or an empty path.
            if (data.isRemote()) {
                target = Picasso.get().load(data.getLocalPath());
            } else if (!TextUtils.isEmpty(data.getLocalPath())) {
                File f = new File(data.getLocalPath());
                try {
                    if (f.exists()) {
                        target = Picasso.get().load(f);
                    } else {
                        Bitmap bitmap = ImageUtils.decodeScaledFile(data.getLocalPath(), itemWidth, itemHeight);
                        if (null != bitmap) {
                            thumbnail.setImageBitmap(bitmap);
                        } else {
                            thumbnail.setImageResource(R.drawable.news_defaultimg_n);
                        }
                        thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    thumbnail.setImageResource(R.drawable.news_defaultimg_n);
                    Logger.error("AlbumFrag file.exists  has exception");
                }

            } else {
                thumbnail.setImageResource(R.drawable.news_defaultimg_n);
            }

            // Fisheye cameras get FishEyeTransform on top of the same resize, center-crop,
            // placeholder and error setup.
            if (target != null) {
                if (data.isFishEye()) {
                    target
                            .tag(picassoTag)
                            .resize(itemWidth, itemHeight)
                            .centerCrop()
                            .placeholder(R.drawable.news_defaultimg_n)
                            .error(R.drawable.news_defaultimg_n)
                            .transform(new FishEyeTransform())
                            .into(thumbnail);
                } else {
                    target
                            .tag(picassoTag)
                            .resize(itemWidth, itemHeight)
                            .centerCrop()
                            .placeholder(R.drawable.news_defaultimg_n)
                            .error(R.drawable.news_defaultimg_n)
                            .into(thumbnail);
                }
            }
        }
    }
}
