/*
 * Hosts the main camera screen: a camera-list fragment in the main container and a left drawer
 * that shows either a store tree with search or a favorites tree. StorePresenter loads store and
 * favorites data and calls back into this activity, for example notifyDataChanged, showFavorites,
 * showMessage and the progress methods. The activity then rebuilds the shared storeModels list and
 * hands it to two side-by-side lists that scroll together. Device, network and user callbacks are
 * forwarded to the fragment when it exists. onCreate fixes the setup order: SDK, push and
 * permissions, fragment, presenter, view binding, then restoring the last chosen store.
 */
package com.privarex.industry.ui.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.privarex.PrivarexApiClient;
import app.cloud.manager.CloudManager;
import device.message.XmppUpdateResponse;
import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.common.ui.recycler.holder.ViewHolder;
import com.privarex.common.view.CustomSwipeToRefresh;
import com.privarex.common.view.MyHorizontalScrollView;
import com.privarex.common.view.NoTouchRecyclerView;
import com.privarex.common.view.tree.ScrollHorTreeView;
import com.privarex.common.view.tree.TreeAdapter;
import com.privarex.common.view.tree.TreeNode;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoritesIdListResult;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.dialog2.DialogUtils;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.module.upns.MiPushManager;
import com.privarex.industry.module.upns.NotificationHelper;
import com.privarex.industry.module.upns.UpnsManager;
import com.privarex.industry.base.CameraBaseActivity;
import com.privarex.industry.camera.list.CameraOrgFragment;
import com.privarex.industry.bridge.SdkInitHelper;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.LastStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.ui.organization.StoreDataManager;
import com.privarex.industry.ui.organization.v2.NoScrollLayoutManager;
import com.privarex.industry.ui.organization.v2.NoTouchInterceptor;
import com.privarex.industry.ui.organization.v2.OrganizationContract;
import com.privarex.industry.ui.organization.v2.OrganizationTreeAdapter;
import com.privarex.industry.ui.organization.v2.StoreListAdapter;
import com.privarex.industry.ui.organization.v2.StoreListSingleton;
import com.privarex.industry.ui.organization.v2.StorePresenter;
import com.privarex.industry.util2.AppPreferences;
import com.privarex.industry.util2.RomUtil;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.OutermostDrawerLayout;
import com.privarex.industry.view.SwitchColumnImageView;
import com.privarex.industry.view.dialog.HistorySearchPopup;
import com.privarex.industry.view.orgnization.OneKeyClearEditView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.android.hms.agent.HwPushManager;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionChecker;
import com.example.permissionlib.PermissionManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Integrates permission management and push registration,
 * and initializes the primary camera fragment.
 */
public class MainV2Activity extends CameraBaseActivity implements OrganizationContract.OrganizationView, StoreListAdapter.OnStoreItemClickListener {

    /**
     * Log tag used by the search field's text watcher.
     */
    private static final String TAG = "NewMainActivity";

    /**
     * Keeps track of whether the user is currently interacting with the search functionality.
     */
    public static boolean isSearching;

    /**
     * Upper bound for the cursor position after a history entry is applied to the search field.
     */
    public static final int MAX_SEARCH_LENGTH = 32;

    /**
     * Swipe-enabled tree view in the favorites drawer panel; initFavoritesTree binds it and gives
     * it favoritesTreeAdapter.
     */
    private ScrollHorTreeView favoritesTree;
    /**
     * Set to true by the startActivity and startActivityForResult overrides and cleared in
     * onResume; onPause reads it to decide whether to set IPCamApplication.sDebugMode.
     */
    public boolean activityStarted = false;

    /**
     * Starts true and is updated by onNetworkChanged after the fragment is told; isMultiSelect
     * returns this value to the presenter side.
     */
    private boolean connected = true;
    /**
     * Created in initListeners; both layout managers must be LinearLayoutManager instances or
     * subclasses, because scrollListsTo casts them to that type.
     */
    LinearLayoutManager storeLayoutManager;
    NoScrollLayoutManager tagLayoutManager;
    /**
     * Set in initMainFragment during onCreate. Most callbacks skip the forward when it is null,
     * but onKeyDown, onNewIntent, onActivityResult with request code 1 and updateColumnIcon call
     * it directly and rely on onCreate having run.
     */
    private CameraOrgFragment mainFragment;

    /**
     * The empty list passed here is replaced in initListeners and in every notifyDataChanged by
     * the current storeModels list; this activity is also the adapter's click listener.
     */
    private StoreListAdapter storeAdapter = new StoreListAdapter(this, 0, new ArrayList<IStoreModel>(), this);
    /**
     * Right-hand list drawn beside the store list from the same storeModels list. Its listener
     * never disables a row and ignores selection, so rows here are display only.
     */
    private OrganizationTreeAdapter tagAdapter = new OrganizationTreeAdapter(this, new ArrayList<IStoreModel>(), new OrganizationTreeAdapter.OnItemClickListener() {
        @Override
        public boolean isItemDisabled(IStoreModel item) {
            return false;
        }

        @Override
        public void onItemSelected(IStoreModel item) {

        }
    });
    /**
     * Flat store list that both adapters display. notifyDataChanged clears the old list and then
     * replaces this reference with a new list from StoreListSingleton, so row indexes mean the
     * same thing in both lists.
     */
    private List<IStoreModel> storeModels = new ArrayList<>();


    private RecyclerView storeRecyclerView;
    /**
     * Gets a NoTouchInterceptor in refreshList and takes no scrolling of its own; it follows
     * storeRecyclerView through scrollBy in the scroll listener and through scrollListsTo.
     */
    private NoTouchRecyclerView tagRecyclerView;
    private OutermostDrawerLayout drawerLayout;

    /**
     * Pull-to-refresh for the store list. It is disabled while searching and otherwise enabled
     * only while the list is scrolled to its top.
     */
    private CustomSwipeToRefresh swipeRefresh;
    /**
     * Rebuilt on each enterSearch and dropped through dismissSearchPopup, which accepts null, so
     * any method may call it before the first search.
     */
    private HistorySearchPopup searchPopup;
    /**
     * Created in onCreate before refreshList, because initFavoritesTree calls
     * presenter.setSearchKey as soon as the views are bound.
     */
    private StorePresenter presenter;

    private OneKeyClearEditView searchEditView;
    private TextView searchCancelView;
    private RelativeLayout mainLeftLayout;
    private LinearLayout favoritesLeftLayout;
    /**
     * Holds only the load started by selectStore. It is disposed before the next selectStore load
     * replaces it and again in onDestroy. Other findStore calls do not store their result here.
     */
    private Disposable loadDisposable;
    private LinearLayout titleLayout;

    /**
     * Assigned in onCreate before refreshList, since the listeners installed in initListeners read
     * it; on drawer close its horizontal scroll goes back to 0.
     */
    private MyHorizontalScrollView storeListScrollView;

    private TreeAdapter<GetFavoritesIdListResult.FavoritesListBean> favoritesTreeAdapter;


    /**
     * Non-leaf nodes show the expand arrow, which points down when expanded and right otherwise.
     * Only leaf nodes get a click listener, which loads that favorite's devices. Level-0 rows get
     * 10dp left padding. Deeper rows get 10dp × (level + 1), e.g. level 2 gives 30dp.
     */
    private void bindFavoriteNode(TreeNode<GetFavoritesIdListResult.FavoritesListBean> node, ViewHolder holder, int position) {
        holder.setText(R.id.favoriteTree_name, node.getData().getFavoritesName());
        // The arrow icon is set on every bind, so a recycled row always shows the current
        // expansion state even when the icon is then hidden.
        if (node.isExpanded()) {
            holder.setImageDrawable(R.id.favoriteTree_expend_icon, getResources().getDrawable(R.drawable.ico_drop_down));
        } else {
            holder.setImageDrawable(R.id.favoriteTree_expend_icon, getResources().getDrawable(R.drawable.ico_expanded_right));
        }

        if (node.getData().isHasChild()) {
            holder.showView(R.id.favoriteTree_expend_icon);
        } else {
            // Only leaf rows get this listener, so a leaf click runs onFavoriteIconClicked. Clicks
            // on non-leaf rows go only to the adapter's item click listener.
            holder.hideView(R.id.favoriteTree_expend_icon);
            holder.setOnClickListener(view -> onFavoriteIconClicked(node, view));
        }
        int padding = ScreenUtils.dpToPx(this, 10f);
        int leftPadding = padding;
        // Level 1 gives 20dp, so the indent grows by 10dp per level; level 0 keeps the base 10dp.
        if ((node.getLevel() > 0)) {
            leftPadding = padding * (node.getLevel() + 1);
        }
        holder.setPadding(leftPadding, padding, padding, padding);
    }

    /**
     * Shows the connecting dialog through showNoData, then makes the favorite's id the presenter's
     * search key. The presenter's showFavorites answer calls hideProgress, which dismisses that
     * dialog.
     */
    private void onFavoriteSelected(GetFavoritesIdListResult.FavoritesListBean item) {
        showNoData();
        presenter.setSearchKey(item.getFavoritesId());
    }

    /**
     * Pull-to-refresh handler. Without a presenter selection the spinner stops at once. With a
     * selection it keeps spinning until notifyDataChanged or onSearchCleared stops it.
     */
    private void onStoreRefresh() {
        if (!presenter.hasSelection()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Clears the singleton's search levels before closeSearch rebuilds the list, so the rebuilt
     * list no longer carries search levels.
     */
    private void onSearchCancel(View view) {
        StoreListSingleton.getInstance().clearSearchLevels();
        closeSearch(view);
    }

    /**
     * Bound to R.id.clickme in initListeners; asks the presenter to load one fixed store id.
     */
    private void onDefaultStoreClick(View view) {
        presenter.findStore("496628369066704896");
    }

    /**
     * Fills the search field from a history entry and runs the query for page 1. The cursor goes
     * to the end of the text but never past 32, e.g. a 40-char entry puts it at 32 and a 5-char
     * entry at 5.
     */
    private void applySearchText(String text) {
        dismissSearchPopup();
        searchEditView.setText(text);
        int index = text.length() < MAX_SEARCH_LENGTH ? text.length() : MAX_SEARCH_LENGTH;
        searchEditView.setSelection(index);
        presenter.queryStores(text, true, true, 1);
    }

    /**
     * Both lists scroll to the same row with zero offset so their rows stay side by side. Each
     * cast throws if its layout manager is not a LinearLayoutManager or a subclass.
     */
    private void scrollListsTo(int position) {
        ((LinearLayoutManager) storeRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        ((LinearLayoutManager) tagRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /**
     * Handles event type 54. A null or empty id is ignored, and only the first row with that id is
     * unchecked through the presenter. With no match nothing happens.
     */
    private void onStoreDeleted(String storeId) {
        if (TextUtils.isEmpty(storeId)) return;
        for (int i = 0; i < storeModels.size(); i++) {
            if (storeId.equals(storeModels.get(i).getStoreId())) {
                presenter.setStoreChecked(storeModels.get(i), false);
                return;
            }
        }
    }

    /**
     * Handles event types 55 and 56; type 56 always passes the id "-1".
     */
    private void onStoreIdEvent(String storeId) {
        presenter.removeStore(storeId);
    }


    /**
     * Only item 0 looks for the column-switch icon in the fragment's view; any other value leaves
     * it unchanged. Item 0 needs the fragment's view to exist, because getView() is dereferenced
     * without a check.
     */
    private void updateColumnIcon(int currentItem) {
        SwitchColumnImageView switchColumnImageView = null;
        if (currentItem == 0) {
            switchColumnImageView = mainFragment.getView().findViewById(R.id.iv_multi_list);
        }
        if (switchColumnImageView != null) {
            switchColumnImageView.updateIcon();
        }
    }

    private void dismissSearchPopup() {
        if (searchPopup != null) {
            searchPopup.dismissPopup();
        }
    }

    /**
     * Registered with LocalBroadcastManager in initPermissionsAndPush and unregistered in
     * onDestroy, so it only sees in-process broadcasts sent while the activity is alive. Actions
     * are matched case-insensitively, and a null or empty action is ignored.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // hms push token 异步通知
            if (action.equalsIgnoreCase(".PUSH_TOKEN_HUAWEI")) {
                // A token that arrives later triggers the same registration that registerPush does
                // when a token is already present.
                UpnsManager.registerAsync(MainV2Activity.this);
            } else if (action.equalsIgnoreCase("PUSH_NOTIFY")) {
                NotificationHelper.processPushContent(intent.getStringExtra("PUSH_NOTIFY_JSON_STRING"));
            }
        }
    };

    /**
     * Uses the Huawei path only when the ROM supports it and a token already exists. Otherwise
     * MiPush is set up only when both its id and key are configured for the current product; if
     * either is empty, no push is registered here.
     */
    private void registerPush() {
        if (RomUtil.isHuaweiUsable() && !TextUtils.isEmpty(HwPushManager.getToken())) {
            UpnsManager.registerAsync(MainV2Activity.this);
        } else {
            //小米push
            AppConfig.ProductType productType = AppConfig.currentProduct;
            if (!TextUtils.isEmpty(productType.getMiPushId()) && !TextUtils.isEmpty(productType.getMiPushKey())) {
                MiPushManager.initAppIdAndKey(productType.getMiPushId(), productType.getMiPushKey());
                MiPushManager.registerMiPush(getApplicationContext());
            }
        }
    }


    /**
     * isSearching is static, so the flag is shared by every instance; refresh is turned off for
     * the whole search session.
     */
    private void setSearchMode(Boolean isSearch) {
        isSearching = isSearch;
        swipeRefresh.setEnabled(!isSearch);
    }

    /**
     * Every shown call passes false, so it leaves search mode and rebuilds the list, which hides
     * the cancel view.
     */
    private void exitSearch(boolean isSearch) {
        setSearchMode(isSearch);
        notifyDataChanged();
    }

    /**
     * Turns on search mode, clears the search levels when asked, and rebuilds the list, which also
     * shows the cancel view and dismisses any earlier popup. A new history popup is then shown
     * under the title bar. Its width comes from titleLayout's measured width, so the title bar
     * must already be laid out.
     */
    private void enterSearch(boolean searchResults) {
        setSearchMode(true);
        if (searchResults) {
            StoreListSingleton.getInstance().clearSearchLevels();
        }
        notifyDataChanged();
        searchPopup = new HistorySearchPopup.Builder(this).setWidth(titleLayout.getMeasuredWidth()).build();
        // A history entry click goes through applySearchText, which dismisses this popup before
        // querying.
        searchPopup.setItemClickListener(this::applySearchText);
        searchPopup.showAsDropDown(titleLayout);
    }

    /**
     * Scrolls to the nearest ancestor row of the store, as chosen by findTopLevelIndex, not to the
     * store row itself.
     */
    private void scrollToStore(String storeID) {
        int position = findTopLevelIndex(storeID);
        scrollListsTo(position);
    }


    /**
     * Shows the rating prompt outside the domestic build, and only when Google Play services
     * report SUCCESS. The stored "RateTimestamp" is -1 when absent and 0 after "rate now", which
     * stops all later prompts. Any other value is when the wait started. Example: stored 1,000 and
     * now 2,592,001,000 gives a difference of exactly 2,592,000,000 and the dialog shows.
     */
    private void checkRateApp() {
        if (AppConfig.isDomestic) return;

        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (errorCode != ConnectionResult.SUCCESS) {
            Logger.info(String.format("Connect Google play service failed: %s, skip to check rate app", errorCode));
            return;
        }

        PreferenceStore store = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
        long startTime = store.getLong("RateTimestamp", -1L);
        long currentTime = System.currentTimeMillis();
        // First run only records the start time; no dialog is shown until a later call finds
        // enough elapsed time.
        if (startTime == -1L) {
            store.putLong("RateTimestamp", currentTime).save();
        } else if (startTime != 0L && currentTime - startTime >= 2592000000L) {
            UiUtils.createDialogBuilder(this)
                    .setTitle(getString(R.string.rate_title, SystemUtils.getAppIdentity(getApplicationContext())))
                    .setMessageRes(R.string.rate_content)
                    .setPositiveButtonRes(R.string.rate_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Opens the store listing for this app's own package; this goes
                            // through the startActivity override, which sets activityStarted.
                            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                            // 标记为不再提示
                            store.putLong("RateTimestamp", 0L).save();
                        }
                    })
                    .setLaterButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButtonRes(R.string.rate_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();

            // Runs right after show(), before any button is pressed, so Later and Cancel simply
            // start a new wait from now. Rate now then overwrites this value with 0.
            store.putLong("RateTimestamp", currentTime).save();
        }
    }

    /**
     * canScrollVertically(-1) is true when the list can still scroll up, meaning it is not at its
     * top; refresh is enabled only at the top.
     */
    private void updateRefreshEnabled(RecyclerView recyclerView) {
        boolean canScrollVertically = recyclerView.canScrollVertically(-1);
        Logger.debug("checkSwipeRefreshViewEnalbe" + canScrollVertically);
        swipeRefresh.setEnabled(!canScrollVertically);
    }

    /**
     * exitSearch must run before setText(""). The emptied field then fires afterTextChanged with
     * isSearching already false, so it only hides the clear icon and does not reopen search.
     */
    private void closeSearch(View view) {
        exitSearch(false);
        searchEditView.setText("");
        searchEditView.clearFocus();
        hideKeyboard(view);
    }

    /**
     * Leaves search mode and drops the popup and search levels before loading the chosen store.
     * Any load still pending from an earlier selectStore is disposed first, so only the newest
     * result is kept.
     */
    private void selectStore(String storeId) {
        setSearchMode(false);
        dismissSearchPopup();
        StoreListSingleton.getInstance().clearSearchLevels();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loadDisposable = presenter.findStore(storeId);
    }


    /**
     * Returns the first index whose store id matches, or 0 when none matches. A miss therefore
     * looks the same as a match on the first row. The argument's store id must be non-null.
     */
    private int indexOfStore(IStoreModel storeModel) {
        int selectedIndex = 0;
        for (int i = 0; i < storeModels.size(); i++) {
            if (storeModel.getStoreId().equals(storeModels.get(i).getStoreId())) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Finds the last row with the given id and walks back to the nearest row of lower level that
     * is not both a top and a virtual top model. Example with levels [0,1,2,2] and a match at
     * index 3: indexes 3 and 2 are skipped and 1 is returned. The walk stops before index 0, so a
     * miss or no such ancestor yields 0. Every row must be a SimpleStoreModel and storeID
     * non-null.
     */
    private int findTopLevelIndex(String storeID) {

        int defalutIndex = 0;
        int selectedIndex = 0;
        for (int i = 0; i < storeModels.size(); i++) {
            if (storeID.equals(storeModels.get(i).getStoreId())) {
                selectedIndex = i;
            }
        }
        for (int i = selectedIndex; i > 0; i--) {
            SimpleStoreModel storeModel = (SimpleStoreModel) storeModels.get(i);
            if (storeModel.getLevel() < ((SimpleStoreModel) storeModels.get(selectedIndex)).getLevel() && !(storeModel.isTopModelV2() && storeModel.isVirtualTopModelV2())) {
                return i;
            }
        }
        return defalutIndex;
    }


    /**
     * true lets the user open and close the drawer; false locks it closed to the user. It can
     * still be opened from code, as restoreLastStore does.
     */
    private void setDrawerLocked(boolean open) {

        if (open) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }


    /**
     * The keyboard is hidden through the given view's window token, so the view must be attached
     * to a window for this to take effect.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Reloads the singleton's root store after an organization delete; when there is no root store
     * it does nothing.
     */
    private void reloadCurrentStore() {

        if (StoreListSingleton.getInstance().getRootStore() != null) {
            presenter.findStore(StoreListSingleton.getInstance().getRootStore().getStoreId());
        }
    }

    /**
     * Registers pushReceiver first, so it stays registered even on the early return. The domestic
     * build registers push only once write-external-storage is granted. Without that permission it
     * shows a tip dialog and, on confirm, asks for it unless an earlier denial was stored as 2.
     * The overseas build registers push right away.
     */
    private void initPermissionsAndPush() {
        // 注册 push 服务
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".PUSH_TOKEN_HUAWEI");
        intentFilter.addAction("PUSH_NOTIFY");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver /* 注册广播接收器 */, intentFilter /* 设置想要过滤的Action */);
        // 国内版需要 WRITE_EXTERNAL_STORAGE 权限
        if (AppConfig.isDomestic) {
            if (PermissionChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                registerPush();
                return;
            }

            DialogUtils.showStoragePermissionTipWithCallback(this, new DialogUtils.PositiveCallback() {
                @Override
                public void onConfirm() {

                    if (AppPreferences.getInstance(MainV2Activity.this).getWriteExternalStorage() == 2) {
                        return;
                    }

                    // The callback removes itself on its first result, so each request handles
                    // exactly one answer. It stores 1 for granted, along with registering push,
                    // and 2 for denied, which stops later prompts through the check above.
                    PermissionManager.getInstance().addCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(String permission, boolean granted, boolean userInterventionNeeded) {
                            PermissionManager.getInstance().removeCallback(this);
                            // 注册 push 服务
                            if (granted) {
                                registerPush();
                                AppPreferences.getInstance(MainV2Activity.this).setWriteExternalStorage(1);
                            } else {
                                AppPreferences.getInstance(MainV2Activity.this).setWriteExternalStorage(2);
                            }
                        }
                    }).request(MainV2Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
        } else {
            // 在海外版直接注册推送服务
            UpnsManager.registerAsync(this);
        }
    }


    /**
     * Uses the same tag for lookup and replace, "android:switcher:" + container id + ":0". A
     * restored activity therefore reuses the fragment the FragmentManager already holds, and
     * creates a new one only when none is found. commit() schedules the transaction, so the
     * fragment is not attached when this method returns.
     */
    private void initMainFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // 创建Fragment实例
            mainFragment = new CameraOrgFragment();

        } else {
            int tag = 0;
            String name = "android:switcher:" + R.id.ll_main_container + ":" + tag;
            mainFragment = (CameraOrgFragment) getSupportFragmentManager().findFragmentByTag(name);
            if (mainFragment == null) {
                mainFragment = new CameraOrgFragment();
            }
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.ll_main_container, mainFragment, "android:switcher:" + R.id.ll_main_container + ":" + 0);
        fragmentTransaction.commit();
    }

    /**
     * Hides the adapter's empty-item row while a search query runs; closeDialog shows it again.
     */
    private void stopTagLoading() {
        storeAdapter.setShowEmptyItem(false);
    }


    /**
     * Needs presenter to exist, because its last step loads the top-level favorites with an empty
     * search key. Pull-to-refresh on the tree repeats that same empty-key load. Leaf rows get
     * their own click handling in bindFavoriteNode, and each item click loads that favorite
     * through onFavoriteSelected.
     */
    private void initFavoritesTree() {
        favoritesLeftLayout = findViewById(R.id.ll_favorites_left);
       // Top padding equal to the status bar height keeps the panel below the transparent status
       // bar set in onCreate.
       favoritesLeftLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        favoritesTree = (ScrollHorTreeView) findViewById(R.id.favorites_tree);
        favoritesTree.setLabelVisible(false);
        favoritesTree.setSwipeEnabled(true);
        favoritesTree.setOnSwipeRefreshListener(() -> onFavoritesRefresh());

        favoritesTreeAdapter = new TreeAdapter<>();
        favoritesTreeAdapter.bindLayout(R.layout.favorites_tree_node, (node, holder, position) -> bindFavoriteNode(node, holder, position)).setRootNodes(new ArrayList<>())
                .setOnItemClickListener(bean -> onFavoriteSelected(bean)).setIndentWidth(ScreenUtils.dpToPx(this, 20));

        favoritesTree.setAdapter(favoritesTreeAdapter);
        presenter.setSearchKey("");
    }


    /**
     * Rebuilds the list, then reloads the store saved by onLeafItemClick and leaves the drawer as
     * it is. With nothing saved, it loads the first store of level 0, or "-1" when there are no
     * levels or level 0 is null or empty. It then forces the drawer and opens the store panel so
     * the user can pick a store.
     */
    private void restoreLastStore() {
        notifyDataChanged();
        LastStoreModel restoredStore = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo").getLastStoreModel(this);
        if (restoredStore != null) {
            Logger.info("LastSotoreModel not null");
            presenter.findStore(restoredStore.getStoreId());
        } else {
            if (StoreListSingleton.getInstance().levelStores.size() == 0 || StoreListSingleton.getInstance().levelStores.get(0) == null || StoreListSingleton.getInstance().levelStores.get(0).size() <= 0) {
                presenter.findStore("-1");
            } else {
                presenter.findStore(StoreListSingleton.getInstance().levelStores.get(0).get(0).getStoreId());
            }
            drawerLayout.setForce(true);
            openDrawer(false);
        }
    }

    /**
     * Wires search input, pull-to-refresh, both lists, the drawer and scroll tracking; it runs
     * once from refreshList, after the views are bound.
     */
    private void initListeners() {
        searchEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus always starts a search session with cleared search levels and
                    // shows the history popup.
                    enterSearch(true);
                }
            }
        });
        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "before TextChannged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "on TextChannged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text shows the clear icon. Emptying the field while still searching re-enters
                // search, which shows the history popup again. Outside search it only hides the
                // icon.
                if (s.length() > 0) {
                    searchEditView.setClearIconVisible(true);
                } else if (isSearching) {
                    enterSearch(true);
                    searchEditView.setClearIconVisible(false);
                } else {
                    searchEditView.setClearIconVisible(false);
                }
            }
        });
        searchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // The search key runs the query for page 1 with the typed text. Returning false
                // lets the IME's default handling of the action continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dismissSearchPopup();
                    stopTagLoading();
                    presenter.queryStores(view.getText().toString(), true, true, 1);
                }
                return false;
            }


        });
        swipeRefresh.setOnRefreshListener(() -> onStoreRefresh());

        storeLayoutManager = new LinearLayoutManager(this);
        tagLayoutManager = new NoScrollLayoutManager(this);

        storeRecyclerView.setLayoutManager(storeLayoutManager);
        storeRecyclerView.setAdapter(storeAdapter);

        tagRecyclerView.setLayoutManager(tagLayoutManager);
        tagAdapter.setMode(0);
        tagRecyclerView.setAdapter(tagAdapter);
        // The same list object goes to both adapters and is then cleared, so both start from an
        // empty store list until notifyDataChanged supplies one.
        storeAdapter.setStoreModels(storeModels);
        tagAdapter.setData(storeModels);
        storeModels.clear();
        mainLeftLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        searchCancelView.setOnClickListener(view -> onSearchCancel(view));

        searchCancelView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The refresh check runs each time the drawer opens, so pull-to-refresh matches
                // the list's current scroll position.
                updateRefreshEnabled(storeRecyclerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer always ends any search, hides the keyboard and scrolls the
                // store panel back to its left edge, keeping its vertical position.
                closeSearch(drawerView);
                ScreenUtils.hideSoftInput(MainV2Activity.this, getCurrentFocus());
                storeListScrollView.scrollTo(0, storeListScrollView.getScrollY());
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                dismissSearchPopup();
            }
        });

        storeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skipped while searching so the refresh lock set by setSearchMode stays in place.
                if (isSearching) {
                    return;
                }
                updateRefreshEnabled(recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only scrolls that are dragging or settling are copied to the tag list. Scrolls
                // made in code while idle, such as those from scrollListsTo, already move both
                // lists themselves.
                if (storeRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    tagRecyclerView.scrollBy(dx, dy);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        storeListScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                Log.d("TAG88", "scrollX" + storeListScrollView.getScrollX() + "scorllY" + storeListScrollView.getScrollY());
            }
        });

        findViewById(R.id.clickme).setOnClickListener(view -> onDefaultStoreClick(view));
    }

    /**
     * Swipe refresh of the favorites tree reloads the top-level favorites with an empty search
     * key.
     */
    private boolean onFavoritesRefresh() {
        presenter.setSearchKey("");

        return false;
    }

    /**
     * Removes the favorite's id through the presenter and, when the fragment exists, passes the
     * favorite's name and id to its renameDeviceInList.
     */
    private void onFavoriteIconClicked(TreeNode<GetFavoritesIdListResult.FavoritesListBean> node, View adapterView) {
        presenter.removeStore(node.getData().getFavoritesId());
        if (mainFragment != null) {
            mainFragment.renameDeviceInList(node.getData().getFavoritesName(), node.getData().getFavoritesId());
        }
    }


    @Override
    public void showProgress() {
        // Presenter progress callback; here it shows a short network-failure toast and no progress
        // UI.
        UiUtils.showToast(this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
    }

    @Override
    public void onDeviceBound(CameraDevice cameraInfo) {
        Logger.debug("callback function downloadProgress");
        if (mainFragment == null) {
            return;
        }
        mainFragment.onDeviceBound(cameraInfo);
    }

    @Override
    public void showMessage(String msgStrId) {
        // The presenter's message is used as a store id and the lists scroll to that store's
        // ancestor row.
        scrollToStore(msgStrId);
    }

    @Override
    public void closeDialog() {
        // Turns the empty-item row back on after stopTagLoading hid it.
        storeAdapter.setShowEmptyItem(true);
    }

    @Override
    public void onDeviceUnbound(CameraDevice cameraInfo) {
        Logger.debug("callback function isCameraBusy");
        if (mainFragment == null) {
            return;
        }
        mainFragment.onDeviceUnbound(cameraInfo);
    }

    @Override
    public void refreshList() {

        // Binds the drawer views, blocks touch on the tag list, clears the search field's focus,
        // then installs listeners and the favorites tree. presenter and storeListScrollView must
        // already be set, which onCreate does.
        drawerLayout = (OutermostDrawerLayout) findViewById(R.id.fl_root);
        mainLeftLayout = findViewById(R.id.rl_main_left);
        searchCancelView = (TextView) findViewById(R.id.tv_search_cancel);
        storeRecyclerView = (RecyclerView) findViewById(R.id.rv_store_list);
        tagRecyclerView =  findViewById(R.id.rv_tag_list);
        NoTouchInterceptor noTouchInterceptor = new NoTouchInterceptor();
        tagRecyclerView.addOnItemTouchListener(noTouchInterceptor);
        titleLayout = findViewById(R.id.rl_title);
        searchEditView = findViewById(R.id.et_search);
        swipeRefresh = (CustomSwipeToRefresh)findViewById(R.id.swipeRefreshLayout);
        searchEditView.clearFocus();
        initListeners();
        initFavoritesTree();
    }

    @Override
    public void onDeviceUpdate(CameraDevice cameraInfo) {
        Logger.debug("callback function turnOffDevice");
        if (mainFragment == null) {
            return;
        }
        mainFragment.onDeviceUpdate(cameraInfo);
    }

    @Override
    public void onJsonMessage(JSONObject data) {
        Logger.debug("callback function addDeviceError");
    }

    @Override
    public String getCurrentSrcId() {
        // The store chosen last in onLeafItemClick, as kept by VirtualUserManager.
        return VirtualUserManager.getInstance().getStoreId();
    }


    @Override
    public boolean isMultiSelect() {
        // Reports the last known network state from onNetworkChanged, true until the first change
        // arrives.
        return connected;
    }


    @Override
    public void onExpandedItemClick(IStoreModel storeModel) {
        // Store row expand click; passes the current search flag along so the presenter knows
        // which store tree the row belongs to.
        presenter.onStoreChecked(storeModel, isSearching);
    }

    @Override
    public void updateTitle() {
    }


    public void showAplView() {
        findViewById(R.id.apl).setVisibility(View.VISIBLE);
    }


    @Override
    public void setDeviceStatus(CameraDevice cameraInfo, boolean deviceOnlineStatus) {
        Logger.debug("callback function offLineDevice");
        // The base class handles the status first, then the fragment is told if it exists.
        super.setDeviceStatus(cameraInfo, deviceOnlineStatus);
        if (mainFragment == null) {
            return;
        }
        mainFragment.setDeviceStatus(cameraInfo, deviceOnlineStatus);
    }

    @Override
    public void onDeviceError(CameraDevice cameraInfo, XmppUpdateResponse xmppUpdateResponse) {

    }

    @Override
    public void onDevicesLoaded(List<CameraDevice> data, InfoSource source) {
        super.onDevicesLoaded(data, source);
        // An organization delete reloads the root store and is not forwarded. An expired package
        // dismisses the loading dialog and shows a toast, but is still forwarded to the fragment.
        if (source.equals(InfoSource.ORG_DELETE)) {
            reloadCurrentStore();
            return;
        }
        if (source.equals(InfoSource.PACKAGE_EXPIRED)) {
            hideProgress();
            UiUtils.showToast(this, getString(R.string.login_error_code_45048), Toast.LENGTH_SHORT);
        }
        if (mainFragment == null) {
            return;
        }
        mainFragment.onDevicesLoaded(data, source);
    }


    @Override
    public void showFavorites(ArrayList<GetFavoritesIdListResult.FavoritesListBean> favoritesListBean, boolean refresh) {
        // Dismisses the loading dialog started by onFavoriteSelected. refresh replaces the tree's
        // roots; otherwise the items are added to the existing nodes.
        hideProgress();
        if (refresh) {
            favoritesTreeAdapter.setRootNodes(favoritesListBean);
        } else {
            favoritesTreeAdapter.addNodes(favoritesListBean);
        }
    }




    @Override
    public void onDeviceRefresh(CameraDevice cameraInfo) {
        Logger.debug("callback function serviceChange");
        if (mainFragment == null) {
            return;
        }
        mainFragment.onDeviceRefresh(cameraInfo);
    }

    @Override
    public void hideProgress() {
        com.privarex.industry.util2.DialogUtils.dismissLoading();
    }

    @Override
    public void onDeviceDeleted(CameraDevice cameraInfo) {
        Logger.debug("callback function onLineDevice");
        super.onDeviceDeleted(cameraInfo);
        if (mainFragment == null) {
            return;
        }
        mainFragment.onDeviceDeleted(cameraInfo);
    }

    @Override
    public void showNoData() {
        // Presenter no-data callback; shows the connecting dialog, which hideProgress dismisses
        // later.
        com.privarex.industry.util2.DialogUtils.showConnecting(this);
    }


    @Override
    public void onDeviceProgress(CameraDevice cameraInfo, int value) {
        Logger.debug("callback function updatingStatus, value is " + value);
        if (mainFragment == null) {
            return;
        }
        mainFragment.onDeviceProgress(cameraInfo, value);
    }

    public void markRefreshNeeded() {
        if (mainFragment != null) {
            mainFragment.markRefreshNeeded();
        }
    }


    @Override
    public void onNetworkChanged(boolean isConnected) {
        // The base class and fragment are told first; the flag read by isMultiSelect is updated
        // last.
        super.onNetworkChanged(isConnected);
        if (mainFragment != null) {
            mainFragment.onNetworkChanged(isConnected);
        }
        connected = isConnected;
    }


    @Override
    public void clearSelection() {

    }

    @Override
    public void onUserAction(String userId, String ip, boolean isAdd) {
        super.onUserAction(userId, ip, isAdd);
        if (mainFragment == null) {
            return;
        }
        mainFragment.onUserAction(userId, ip, isAdd);
    }

    @Override
    public void resetSelection() {
        // Starts the refresh spinner; notifyDataChanged, onSearchCleared or onStoreRefresh without
        // a selection stop it.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onDeviceReady(CameraDevice cameraInfo) {
        Logger.debug("callback function turnOnDevice");
        super.onDeviceReady(cameraInfo);
        if (mainFragment == null) {
            return;
        }
        mainFragment.onDeviceReady(cameraInfo);
    }

    @Override
    public void onExpandRequested(IStoreModel model) {
        // Unlike onExpandedItemClick, this goes to setStoreChecked, with the search flag as its
        // second argument.
        presenter.setStoreChecked(model, isSearching);
    }

    @Override
    public void notifyDataChanged() {

        // The old list is cleared before the reference is replaced. Both branches fetch the flat
        // list for the current search flag, so the only difference is whether the cancel button
        // shows. Dismissing the popup here is why enterSearch can build a fresh one right after
        // calling this.
        storeModels.clear();
        if (isSearching) {
            storeModels = StoreListSingleton.getInstance().getFlatStores(isSearching);
            searchCancelView.setVisibility(View.VISIBLE);
        } else {
            storeModels = StoreListSingleton.getInstance().getFlatStores(isSearching);
            searchCancelView.setVisibility(View.GONE);
        }
        dismissSearchPopup();
        storeAdapter.setStoreModels(storeModels);
        tagAdapter.setData(storeModels);
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onDeviceOffline(CameraDevice camera1) {
        Logger.debug("callback function magicZoom");
        if (mainFragment == null) {
            return;
        }
        mainFragment.onDeviceOffline(camera1);
    }


    @Override
    public void enableSearch() {
        // Presenter callback that closes the start drawer; onDrawerClosed then ends the search.
        drawerLayout.closeDrawer(Gravity.START);
    }


    /**
     * Shows one of the two stacked panels inside the start drawer; INVISIBLE rather than GONE
     * keeps the hidden panel's layout space. It does nothing before drawerLayout is bound.
     */
    public void openDrawer(boolean isFavoritesDrawer) {


        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
            if (isFavoritesDrawer) {
                mainLeftLayout.setVisibility(View.INVISIBLE);
                favoritesLeftLayout.setVisibility(View.VISIBLE);
            } else {
                mainLeftLayout.setVisibility(View.VISIBLE);
                favoritesLeftLayout.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void onLeafItemClick(int position, IStoreModel storeModel) {

        // Makes the tapped store current: its id, login name, short token, name and device count
        // go to VirtualUserManager, and the follow stack is reset.
        VirtualUserManager.getInstance().setStoreId(storeModel.getStoreId());
        VirtualUserManager.getInstance().setStoreUsername(storeModel.getUsername());
        VirtualUserManager.getInstance().setStoreShortToken(storeModel.getShortToken());
        VirtualUserManager.getInstance().setStoreName(storeModel.getName());
        VirtualUserManager.getInstance().setAllDeviceNum(storeModel.getAllDeviceNum());
        FollowStack.getInstance().reset();

        String storeModelJson = GsonUtils2.toJsonStoreModelList(StoreDataManager.getInstance().getTopStores());
        LastStoreModel model = new LastStoreModel();
        model.clone(storeModel);
        String currentItemJson = GsonUtils2.toJson(model);

        // The top-store list, the chosen item and a false exit-login flag are written together in
        // one save. saveLastStoreModel then stores the item that restoreLastStore reloads on the
        // next start.
        PreferenceStore store = PreferenceStore.getInstance(this, "GeneralInfo");
        store.putString(".ORG_INDEX_HISTORY_LIST", storeModelJson);
        store.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM", currentItemJson);
        store.putBoolean(".APP_IS_EXIT_LOGIN", false);
        store.save();

        PreferenceStore.getInstance(this, "GeneralInfo").saveLastStoreModel(this, model);
        // In search mode the chosen store is loaded through selectStore, which also leaves search
        // mode before the list is rebuilt below.
        if (isSearching) {
            selectStore(storeModel.getStoreId());
        }
        drawerLayout.closeDrawer(Gravity.START);

        // Stores that carry a virtual user name switch credentials: VirtualUserManager and the
        // cloud account get that user's token and short token, then the token is checked with the
        // API client.
        if (!TextUtils.isEmpty(storeModel.getVirUserName())) {
            VirtualUserManager.getInstance().setUsername(storeModel.getVirUserName());
            VirtualUserManager.getInstance().setUnifiedId(storeModel.getVirUserUnifiedId());
            VirtualUserManager.getInstance().setToken(storeModel.getVirUserToken());
            AccountInfo info = CloudManager.getInstance().getAccountInfo();
            info.setToken(storeModel.getVirUserToken());
            info.setShortToken(storeModel.getShortToken());
            PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().getToken());
            Logger.debug("VirtualUserManager info: " + VirtualUserManager.getInstance().toString());
        }
        notifyDataChanged();
        // Posts event type 51 so other EventBus subscribers know the current store changed.
        EventBus.getDefault().post(new DataChangedEvent(51));

    }

    public View createTabView(String tabName, int drawbleId) {
        // Inflated with a null parent, so the layout params of the root in tab_layout_view are not
        // applied until the caller adds the view to a container.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_layout_view, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tab);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_tab);
        textView.setText(tabName);
        imageView.setImageResource(drawbleId);
        return view;
    }

    @Override
    public void onSearchCleared() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is passed to the fragment, before the base class gets the result.
        if (requestCode == 1) {
            mainFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent before super.onCreate and setContentView.
        // initFavoritesTree and initListeners then pad the drawer panels by the status bar height
        // to match.
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);
        storeListScrollView = (MyHorizontalScrollView) findViewById(R.id.sv_store_list);
        // 申请EventBus 监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SdkInitHelper.init(this);
        initPermissionsAndPush();
        initMainFragment(savedInstanceState);
        presenter = new StorePresenter(this);
        // Order matters here: presenter must exist before refreshList, and refreshList binds the
        // drawer views that restoreLastStore needs. The drawer is locked to the user before
        // restoreLastStore may open it from code.
        refreshList();
        setDrawerLocked(false);
        restoreLastStore();
    }

    @Override
    public void onDestroy() {
        Logger.info("TimeTest MainActivity onDestroy end: " + System.currentTimeMillis() + " is finished by user : " + isFinishing());
        // EventBus, the pending store load and the local push receiver are all released before
        // super.onDestroy.
        EventBus.getDefault().unregister(this);
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    /**
     * Keys other than back go straight to super. Back goes to the fragment first and
     * falls through to super only when the fragment does not consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK
                && mainFragment.handleKeyEvent(keyCode, event))
                || super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread. 54 unchecks the store whose id is the event data, 55 removes
     * that id, 56 removes "-1", and other types are ignored. Types 54 and 55 need non-null data,
     * because toString() is called on it.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent dataEvent) {
        switch (dataEvent.getEventType()) {
            case 54:
                onStoreDeleted(dataEvent.getData().toString());
                break;
            case 55:
                onStoreIdEvent(dataEvent.getData().toString());
                break;
            case 56:
                onStoreIdEvent("-1");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("TimeTest MainActivity onNewIntent end: " + System.currentTimeMillis());
        // setIntent makes later getIntent calls return this intent; the fragment gets it after the
        // base class.
        setIntent(intent);
        super.onNewIntent(intent);
        mainFragment.onIntentReceived(intent);
    }

    /**
     * sDebugMode is set only when pausing without having started another activity since the last
     * resume. onResume clears both flags.
     */
    @Override
    public void onPause() {
        Logger.info("TimeTest MainActivity onPause end: " + System.currentTimeMillis());
        super.onPause();
        // Example: resume, then open another screen through startActivity, then pause, leaves
        // sDebugMode false. Resume, then pausing without starting one, for instance by leaving to
        // the launcher, sets it true.
        if (!activityStarted) {
            IPCamApplication.sDebugMode = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenUtils.setLightStatusBarFullscreen(this);
        Logger.info("TimeTest MainActivity onResume end: " + System.currentTimeMillis());
        IPCamApplication.sDebugMode = false;
        activityStarted = false;
        // Releases the timeline data manager on every resume, including returns from screens this
        // activity started.
        TimelineDataManager.getInstance().release();
    }

    @Override
    public void onStart() {
        Logger.info("TimeTest MainActivity onStart end: " + System.currentTimeMillis());
        super.onStart();
    }

    @Override
    public void onStop() {
        // The status bar style is switched before super.onStop; onResume sets the light fullscreen
        // style again.
        ScreenUtils.setStatusBarLightOverlay(this);
        Logger.info("TimeTest MainActivity onStop end: " + System.currentTimeMillis());
        super.onStop();
    }


    public void hideAplView() {
        findViewById(R.id.apl).setVisibility(View.GONE);
    }

    @Override
    public void startActivity(Intent intent) {
        // 标记 activity 已启动过
        activityStarted = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activityStarted = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onMessage2(String s) {
        super.onMessage2(s);
        if (mainFragment == null) {
            return;
        }
        mainFragment.onMessage2(s);
    }

    @Override
    public Context getCurrentActivity() {
        return this;
    }

    @Override
    public int getType() {
        // Always type 0 for this activity.
        return 0;
    }

    @Override
    public void showSearchResult() {
    }

    /**
     * Keeps fragments and titles in two parallel lists. addTab appends to both, so the same index
     * gives a page's fragment and its title; getCount uses the fragment list only.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            // Uses the FragmentPagerAdapter constructor that takes only the FragmentManager.
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        void addTab(androidx.fragment.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
