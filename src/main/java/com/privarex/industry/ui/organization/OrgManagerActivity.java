/*
 * Lets the user browse an organization tree of stores level by level, search it, and pick one
 * store to work in. The activity is the view half of a presenter pair. It constructs the
 * presenter, which calls back into view methods such as initViews, showStores and showLevelStores,
 * while the adapters report taps through onStoreExpanded, onStoreSelected and onIndexSelected. The
 * breadcrumb of opened levels and the cached store counts live in the shared StoreDataManager.
 * This screen restores the breadcrumb from preferences in initViews and clears it on close, on
 * back and after a selection. Choosing a store saves it into the user session and preferences,
 * then opens the main screen.
 */
package com.privarex.industry.ui.organization;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.common.view.GeneralEditText;
import com.privarex.industry.R;
import com.privarex.industry.adapter.FixedSpanLayoutManager;
import com.privarex.industry.base.MonitoredActivity;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.LastStoreModel;
import com.privarex.industry.ui.organization.bean.TopStoreModel;
import com.privarex.industry.view.ResizeConstraintLayout;
import com.privarex.industry.view.EdgeSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OrgManagerActivity extends MonitoredActivity implements OrganizationContract.OrganizationView, StoreListAdapter.OnStoreActionListener, StoreIndexAdapter.OnIndexActionListener {
    private OrganizationContract.OrganizationPresenter presenter;
    private ImageView closeButton;
    private ResizeConstraintLayout rootLayout;
    private GeneralEditText searchEdit;
    private RecyclerView storeList;
    private RecyclerView indexList;
    private TextView backUpButton;
    private TextView searchBackButton;
    private TextView showListButton;
    private LinearLayout contentLayout;
    private TextView emptyText;
    private RecyclerView maskSearchList;
    private LinearLayout searchContentLayout;
    private ImageView searchIcon;
    private TextView searchCancel;
    private ImageView searchClose;
    private View maskView;
    private RelativeLayout noResultLayout;
    private StoreListAdapter storeAdapter;
    private StoreIndexAdapter indexAdapter;
    private LinearLayoutManager indexLayoutManager;

    /**
     * Last connectivity state reported by onNetworkChanged, assumed connected until the first
     * report.
     */
    private boolean connected = true;

    /**
     * Read from preferences in initViews with a default of true. While true, the close button is
     * hidden and back presses are ignored.
     */
    private boolean exitLogin;

    private StoreListAdapter searchAdapter;

    /**
     * Set just before a search is sent. showStores uses it to route the next result set to the
     * search list and then resets it, so it covers a single response.
     */
    private Boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_manager);

        // The result is not kept in a local. presenter.start below dereferences the field that
        // only setPresenter assigns, so this construction must lead to that call.
        new OrganizationPresenterImpl(this);

        closeButton = findViewById(R.id.iv_close);
        rootLayout = findViewById(R.id.rcl_root);
        searchEdit = findViewById(R.id.dcetv_search);
        storeList = findViewById(R.id.rv_store_list);
        indexList = findViewById(R.id.rv_index_list);
        backUpButton = findViewById(R.id.tv_back_up_level);
        searchBackButton = findViewById(R.id.tv_search_back);
        showListButton = findViewById(R.id.tv_show_list);
        contentLayout = findViewById(R.id.org_content_cl);
        emptyText = findViewById(R.id.store_list_empty_tv);
        maskSearchList = findViewById(R.id.mask_search_rv);
        searchContentLayout = findViewById(R.id.search_content_ll);
        searchIcon = findViewById(R.id.title_search_iv);
        searchCancel = findViewById(R.id.search_cancel);
        searchClose = findViewById(R.id.search_close_iv);
        maskView = findViewById(R.id.mask_view);
        noResultLayout = findViewById(R.id.no_search_result_fl);

        // All views are looked up above before start, so any view callback the presenter makes
        // during start finds them set.
        presenter.start();

        // onDestroy later releases this layout and drops the reference.
        rootLayout.setOnResizeListener(this);

        bindListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that showProgress may have left open.
        hideProgress();
        if (rootLayout != null) {
            rootLayout.release();
            rootLayout = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenUtils.hideSoftInput(this, closeButton);
    }

    @Override
    public void finishRefresh() {
        List<IStoreModel> storeModels = StoreDataManager.getInstance().getTopStores();
        // Reopens the deepest level of the breadcrumb, or the first root store when the breadcrumb
        // is empty. For example, with top stores [A, B, C] it opens C. In the empty case
        // getRootStores must hold at least one entry, or get(0) throws.
        presenter.openStore(storeModels != null && storeModels.size() > 0 ? storeModels.get(storeModels.size() - 1) : StoreDataManager.getInstance().getRootStores().get(0));
    }

    @Override
    public void initListeners() {
        StoreDataManager.getInstance().loadSearchHistory();
    }

    @Override
    public void initViews() {
        setListVisibility(false, false);

        // These keys are the ones onStoreSelected writes, so a later visit restores the saved
        // breadcrumb and shows the close button.
        PreferenceStore prefs = PreferenceStore.getInstance(this, "GeneralInfo");
        exitLogin = prefs.getBoolean(".APP_IS_EXIT_LOGIN", true);
        String json = prefs.getString(".ORG_INDEX_HISTORY_LIST", "");
        if (!TextUtils.isEmpty(json)) {
            List<TopStoreModel> storeModels = GsonUtils2.fromJsonList(json, TopStoreModel.class);
            // The shared list is emptied before the restored list is set in.
            StoreDataManager.getInstance().getTopStores().clear();
            StoreDataManager.getInstance().setTopStores(storeModels);
        }
        if (exitLogin) {
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        // Both the main list and the index bar start on the root stores, and showStores swaps in
        // each level later.
        storeAdapter = new StoreListAdapter(StoreDataManager.getInstance().getRootStores(), this, this);
        storeList.setLayoutManager(new LinearLayoutManager(this));
        // One 1 dp decoration instance is shared by the store list and the search list.
        EdgeSpaceItemDecoration itemDecoration = new EdgeSpaceItemDecoration(ScreenUtils.dpToPx(OrgManagerActivity.this, 1.0f));
        storeList.addItemDecoration(itemDecoration);
        storeList.setAdapter(storeAdapter);
        indexAdapter = new StoreIndexAdapter(StoreDataManager.getInstance().getRootStores(), this, this);
        indexLayoutManager = new LinearLayoutManager(this);
        // 0 is LinearLayoutManager.HORIZONTAL, so the index bar scrolls sideways.
        indexLayoutManager.setOrientation(0);
        indexList.setLayoutManager(indexLayoutManager);
        indexList.setAdapter(indexAdapter);

        // The search list starts empty and is filled only by showStores while searching is set.
        searchAdapter = new StoreListAdapter(new ArrayList<>(0), this, this);
        maskSearchList.setLayoutManager(new LinearLayoutManager(this));
        maskSearchList.addItemDecoration(itemDecoration);
        maskSearchList.setAdapter(searchAdapter);

        // Cached counts are dropped before the tree is loaded, so values from an earlier visit are
        // not used.
        StoreDataManager.getInstance().getCachedStoreCounts().clear();

        presenter.loadStoreTree();
    }

    @Override
    public void showStores(List<IStoreModel> storeGroup, boolean showChildList) {
        // A search response goes to the overlay list and shows it with the opaque list
        // backgrounds. The flag is then reset so that the next call updates the main list.
        if (searching) {
            searchAdapter.setStores(storeGroup);
            searchAdapter.setShowChildList(showChildList);
            searching = false;
            setListVisibility(true, true);
        } else {
            storeAdapter.setStores(storeGroup);
            storeAdapter.setShowChildList(showChildList);
            // The index bar shows the breadcrumb when one exists, and the root stores otherwise.
            indexAdapter.setStores(StoreDataManager.getInstance().getTopStores().size() > 0 ? StoreDataManager.getInstance().getTopStores() : StoreDataManager.getInstance().getRootStores());
            // Scroll the index bar to the current level
            RecyclerView.SmoothScroller fixedSpanLayoutManager = new FixedSpanLayoutManager(OrgManagerActivity.this);
            // The target position is the breadcrumb length. For example, it is 3 when three levels
            // are open, so the bar scrolls toward its end.
            fixedSpanLayoutManager.setTargetPosition(StoreDataManager.getInstance().getTopStores().size());
            indexLayoutManager.startSmoothScroll(fixedSpanLayoutManager);
        }
    }

    @Override
    public void hideSearchView() {

    }

    @Override
    public void showSearchResults() {

    }

    @Override
    public void hideBackButton() {

    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    @Override
    public void showBackButton() {

    }

    @Override
    public void hideSearchList() {
    }

    @Override
    public void hideTopBar() {
    }

    @Override
    public void clearSearchBox() {
        searchEdit.setText("");
    }

    @Override
    public void setSearchMode(boolean active) {
        searching = active;
    }

    /**
     * Returns the screen to the non-search state by resetting the flag, overlay visibility,
     * no-result view, text, results and keyboard together.
     */
    public void resetSearch() {
        searching = false;
        setListVisibility(false, false);
        showSearchEmpty(false);
        searchEdit.getText().clear();
        searchAdapter.setStores(new ArrayList<>(0));
        ScreenUtils.hideSoftInput(this, searchEdit);
    }

    @Override
    public void showProgress() {
        DialogUtils.showLoading(this, getString(R.string.common_connecting_msg));
    }

    @Override
    public void hideProgress() {
        DialogUtils.dismissLoading();
    }

    @Override
    public boolean isNetworkAvailable() {
        // Reports the cached flag rather than querying the network again.
        return connected;
    }

    @Override
    public void setPresenter(OrganizationContract.OrganizationPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onNetworkChanged(boolean isConn) {
        super.onNetworkChanged(isConn);
        connected = isConn;
    }

    @Override
    public void onBackPressed() {
        // Going back is blocked while the app is in the logged-out state
        if (exitLogin) {
            return;
        }
        super.onBackPressed();
        // This cleanup runs after super.onBackPressed, which only requests the finish. The shared
        // breadcrumb and counts are therefore still cleared for the next visit.
        StoreDataManager.getInstance().getTopStores().clear();
        StoreDataManager.getInstance().getCachedStoreCounts().clear();
        ScreenUtils.hideSoftInput(this, searchEdit);
    }

    /**
     * showSearch shows or hides the search box, result list and mask together. isList picks the
     * backgrounds: opaque theme and white for results, translucent black for the bare input
     * overlay. The search icon calls (true, false), and a search response calls (true, true).
     */
    public void setListVisibility(boolean showSearch, boolean isList) {
        searchContentLayout.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        maskSearchList.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        maskView.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        maskSearchList.setBackgroundColor(getResources().getColor(isList ? R.color.theme_bg : R.color.clr_transparent_black));
        maskView.setBackgroundColor(getResources().getColor(isList ? R.color.clr_white : R.color.clr_transparent_black));
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled. Returning true when there is no network or the
        // text is empty consumes the key without searching.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //先判断网络
            if (!NetworkManager.isNetworkConnected()) {
                UiUtils.showToast(this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                return true;
            }
            String query = searchEdit.getText().toString();
            if (TextUtils.isEmpty(query)) {
                return true;
            }
            // The flag is set before the request so that showStores routes the result to the
            // search list.
            searching = true;
            presenter.searchStores(query);
            ScreenUtils.hideSoftInput(OrgManagerActivity.this, searchEdit);
            return true;
        }
        return false;
    }

    @Override
    public void onStoreExpanded(IStoreModel storeModel) {
        // As with search, connectivity is checked live and opening is skipped with a toast when
        // offline.
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }
        presenter.openStore(storeModel);
    }

    @Override
    public void onStoreSelected(IStoreModel storeModel) {
        // The chosen store becomes the current store in the session singleton.
        VirtualUserManager.getInstance().setStoreId(storeModel.getStoreId());
        VirtualUserManager.getInstance().setStoreUsername(storeModel.getUsername());
        VirtualUserManager.getInstance().setStoreShortToken(storeModel.getShortToken());
        VirtualUserManager.getInstance().setStoreName(storeModel.getName());
        VirtualUserManager.getInstance().setAllDeviceNum(storeModel.getAllDeviceNum());
        FollowStack.getInstance().reset();
        // The breadcrumb is serialized here, before the clear below empties it. Moving that clear
        // earlier would save an empty history.
        String currentList = GsonUtils2.toJsonStoreModelList(StoreDataManager.getInstance().getTopStores());
        // A field-by-field snapshot of the store is saved as JSON under the current-item key.
        LastStoreModel lastStoreModel = new LastStoreModel();
        lastStoreModel.setAllDeviceNum(storeModel.getAllDeviceNum());
        lastStoreModel.setDeviceNum(storeModel.getDeviceNum());
        lastStoreModel.setIshasChild(storeModel.isHasChild());
        lastStoreModel.setName(storeModel.getName());
        lastStoreModel.setShortToken(storeModel.getShortToken());
        lastStoreModel.setVirUserName(storeModel.getVirUserName());
        lastStoreModel.setVirUserPwd(storeModel.getVirUserPwd());
        lastStoreModel.setVirUserToken(storeModel.getVirUserToken());
        lastStoreModel.setVirUserUnifiedId(storeModel.getVirUserUnifiedId());
        lastStoreModel.setTopModel(storeModel.isTopModel());
        lastStoreModel.setStoreId(storeModel.getStoreId());
        lastStoreModel.setStoreUsername(storeModel.getUsername());
        lastStoreModel.setShortToken(storeModel.getShortToken());
        lastStoreModel.setParentId(storeModel.getParentId());
        String currentItem = GsonUtils2.toJson(lastStoreModel);
        PreferenceStore prefs = PreferenceStore.getInstance(this, "GeneralInfo");
        prefs.putString(".ORG_INDEX_HISTORY_LIST", currentList);
        prefs.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM", currentItem);
        // Clearing the exit-login flag makes the next visit show the close button and allow back.
        // commit is chained onto this last put.
        prefs.putBoolean(".APP_IS_EXIT_LOGIN", false).commit();
        StoreDataManager.getInstance().getTopStores().clear();
        StoreDataManager.getInstance().getCachedStoreCounts().clear();
        // The main screen is opened first, and then this screen finishes.
        Navigator.openMain(OrgManagerActivity.this);
        setListVisibility(false, false);
        finish();
    }

    @Override
    public void onIndexSelected(IStoreModel storeModel) {
        // The breadcrumb is truncated at the tapped entry before the presenter opens it.
        StoreDataManager.getInstance().truncateTopStores(storeModel);
        presenter.openStore(storeModel);
    }

    @Override
    public void showSearchEmpty(boolean showEmpty) {
        noResultLayout.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLevelStores(List<IStoreModel> tree) {
        // A new adapter replaces the field, so later showStores calls update this one. The index
        // bar is left unchanged.
        storeAdapter = new StoreListAdapter(tree, this, this);
        storeAdapter.setShowChildList(true);
        storeList.setAdapter(storeAdapter);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(v -> onCloseClick(v));
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box has text, and INVISIBLE keeps its space
                // in the layout.
                searchClose.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        backUpButton.setOnClickListener(v -> onBackUpClick(v));
        searchBackButton.setOnClickListener(v -> onSearchBackClick(v));
        searchIcon.setOnClickListener(v -> onSearchIconClick(v));
        searchCancel.setOnClickListener(v -> onSearchCancelClick(v));
        searchClose.setOnClickListener(v -> onSearchCloseClick(v));
        maskView.setOnClickListener(v -> onMaskClick(v));
    }

    private void onMaskClick(View v) {
        // Tapping the mask closes the search the same way Cancel does.
        resetSearch();
    }

    private void onSearchCloseClick(View v) {
        // Clears only the text, so the overlay and its results stay.
        searchEdit.getText().clear();
    }

    private void onSearchCancelClick(View v) {
        resetSearch();
    }

    private void onSearchIconClick(View v) {
        setListVisibility(true, false);
    }

    private void onSearchBackClick(View v) {
        presenter.refreshCurrentLevel();
    }

    private void onBackUpClick(View v) {
        presenter.goBack();
    }

    private void updateContentVisibility(boolean searching) {
        contentLayout.setVisibility(searching ? View.INVISIBLE : View.VISIBLE);
        emptyText.setVisibility(searching ? View.VISIBLE : View.INVISIBLE);
    }

    private void onCloseClick(View v) {
        ScreenUtils.hideSoftInput(this, closeButton);
        // Shared breadcrumb and counts are cleared so they do not carry over once this screen
        // closes.
        StoreDataManager.getInstance().getTopStores().clear();
        StoreDataManager.getInstance().getCachedStoreCounts().clear();
        finish();
    }

    @Override
    public void showNetworkUnavailable() {
        UiUtils.showToast(this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
    }

}
