/*
 * Builds a workbench screen as one vertical list holding a banner, an optional quick-start group
 * and an optional application group. onCreate chooses the groups from the user's privilege list,
 * and initView renders them through a multi-type adapter whose group binder builds a nested
 * three-column grid for each group. updateShortcuts later replaces the quick-start tiles from a
 * privilege list and redraws the list. onResume fetches an announcement and shows its title in a
 * notice bar unless it is read, untitled, or was closed before. onCreate must fill the item list
 * before onCreateView hands it to the adapter, and onResume relies on the notice views that
 * initView looks up.
 */
package com.privarex.industry.ui.livemessage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.util2.ScreenUtils;
import com.privarex.common.input.SingleClickListener;
import com.privarex.common.ui.recycler.ItemBinder;
import com.privarex.common.ui.recycler.MultiTypeAdapter;
import com.privarex.common.ui.recycler.holder.ViewHolder;
import com.privarex.industry.R;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.base.BaseFragment;
import com.privarex.industry.business.data.CameraGridItem;
import com.privarex.industry.business.data.DrawableTitleItem;
import com.privarex.industry.business.data.GridItem;
import com.privarex.industry.business.data.GroupItem;
import com.privarex.industry.business.manager.sdkmanager.bean.AnnounceListResult;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.ui.store.CityStoreActivity;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.view.BottomSpaceItemDecoration;
import com.tencent.mmkv.MMKV;
import com.v2.clhttpclient.api.model.LoginResult;
import app.callback.ResponseCallback;
import app.cloud.manager.PrivilegeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A fragment holding the banner, the privilege-gated shortcut and application grids, the product
 * title, a scan button and a dismissible announcement bar.
 */
public class WorkbenchFragment extends BaseFragment {


    private RecyclerView recyclerView;
    /**
     * Outer list data, built once in onCreate and handed to the outer adapter in initView; the
     * adapter is given this same list reference.
     */
    private List<Object> items;
    private MultiTypeAdapter adapter;
    /**
     * Initial tile list of the quick-start group; after updateShortcuts the group holds a new
     * list, so this field no longer matches what is shown.
     */
    private List<GridItem> shortcutItems;
    private List<GridItem> applicationItems;
    private TextView titleText;
    private ConstraintLayout noticeContainer;
    private TextView noticeText;

    // 用于存储工作台公告的消息key
    private static final String ANNOUNCE_HIDE_KEY = "ANNOUNCE_HIDE_KEY";

    private ImageView noticeCloseIcon;

    /**
     * Stays null unless onCreate found the CompanyManage privilege; updateShortcuts returns early
     * while it is null.
     */
    private GroupItem shortcutGroup;

    /**
     * Wires the outer RecyclerView, its binders, the title, the notice views and the scan button;
     * it needs items to be non-null, so it must run after onCreate.
     */
    private void initView(View root) {
        recyclerView = root.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = MultiTypeAdapter.create()
                .register(R.layout.banner_main_home, new ItemBinder<DrawableTitleItem>() {
                    @Override
                    public void bind(DrawableTitleItem data, ViewHolder injector, int position, int itemCount) {
                        // The banner item's content goes to the top text view and its title to the
                        // content text view.
                        injector.setBackgroundRes(R.id.rl_workbench_banner, data.getBgDrawable())
                                .setText(R.id.tv_banner_top, data.getContent())
                                .setText(R.id.tv_banner_content, data.getTitle());
                    }
                })

                .register(R.layout.item_group_container_main, new ItemBinder<GroupItem>() {
                    @Override
                    public void bind(GroupItem data, ViewHolder injector, int position, int itemCount) {


                        // A fresh nested adapter is built on every bind of a group row, so
                        // rebinding a recycled row always shows the current group data instead of
                        // stale tiles.
                        MultiTypeAdapter appAdapter = MultiTypeAdapter.create()
                                .register(R.layout.item_grid_main_fast_start, new ItemBinder<CameraGridItem>() {
                                    @Override
                                    public void bind(CameraGridItem data, ViewHolder injector, int position, int itemCount) {
                                        // Quick-start tiles carry a ShortcutType; six types show a
                                        // fixed string resource instead of the item title, and
                                        // every other type falls back to getTitle().
                                        ShortcutType shortcutType = data.getContent();
                                        // special deal with some shortcut name
                                        if (shortcutType == ShortcutType.VIDEO_MONITORING) {
                                            injector.setText(R.id.tv_grid_main, getResources().getString(R.string.minetab_Video_Surveillance));
                                        } else if (shortcutType == ShortcutType.STORE_COMPARE) {
                                            injector.setText(R.id.tv_grid_main, getResources().getString(R.string.shopHome_storeCompare));
                                        } else if (shortcutType == ShortcutType.RECOGNIZE_RECORD) {
                                            injector.setText(R.id.tv_grid_main, getResources().getString(R.string.mn_dp_at_his_title));
                                        } else if (shortcutType == ShortcutType.SHOP_SETTING) {
                                            injector.setText(R.id.tv_grid_main, getResources().getString(R.string.store_setting));
                                        } else if (shortcutType == ShortcutType.CUSTOMER_FLOW_STATISTICS) {
                                            injector.setText(R.id.tv_grid_main, getResources().getString(R.string.shopHome_passengerflow));
                                        } else if (shortcutType == ShortcutType.LIVE) {
                                            injector.setText(R.id.tv_grid_main, getResources().getString(R.string.live_director));
                                        } else {
                                            injector.setText(R.id.tv_grid_main, data.getTitle());
                                        }
                                        injector.setImageRes(R.id.iv_grid_main, data.getResource());

                                        // Click routing order matters: any type with an rnModule
                                        // opens that screen first, even if it also matches a later
                                        // branch; a type with no rnModule that matches none of the
                                        // listed types gets no click listener at all.
                                        if (shortcutType.getRnModule() != null) {
                                            injector.setOnSingleClickListener(R.id.rl_root, new SingleClickListener() {
                                                @Override
                                                public void onSingleClick(View view) {
                                                    Navigator.startReactNativeCover(getActivity(), shortcutType.getRnModule(), shortcutType.getRnScreen(), shortcutType.extras());
                                                }
                                            });
                                        } else if (shortcutType == ShortcutType.OPEN_FAST_CONFIG) {
                                            injector.setOnSingleClickListener(R.id.rl_root, new SingleClickListener() {
                                                @Override
                                                public void onSingleClick(View view) {
                                                    Navigator.openCommonScreen(getActivity(), "addCommonPageList");
                                                }
                                            });
                                        } else if (shortcutType == ShortcutType.VIDEO_MONITORING) {
                                            injector.setOnSingleClickListener(R.id.rl_root, new SingleClickListener() {
                                                @Override
                                                public void onSingleClick(View view) {
                                                    Intent intent = new Intent(root.getContext(), MainV2Activity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else if (shortcutType == ShortcutType.SHOP_SETTING) {
                                            injector.setOnSingleClickListener(R.id.rl_root, new SingleClickListener() {
                                                @Override
                                                public void onSingleClick(View view) {
                                                    Intent intent = new Intent(getActivity(), CityStoreActivity.class);
                                                    // Store settings opens the store list with code 2
                                                    // and both bounds 0, while the compare branch below
                                                    // uses code 4 with bounds 2 and 5; the receiving
                                                    // activity reads these keys.
                                                    intent.putExtra("param_code", 2);
                                                    intent.putExtra("deviceListStr", "");
                                                    intent.putExtra("fromVideoInspection", false);
                                                    intent.putExtra("fromStoreSetting", true);
                                                    intent.putExtra("param_min", 0);
                                                    intent.putExtra("param_max", 0);

                                                    // The intent is started as a new task, the same way
                                                    // as in the compare branch below.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else if (shortcutType == ShortcutType.STORE_COMPARE) {
                                            injector.setOnSingleClickListener(R.id.rl_root, new SingleClickListener() {
                                                @Override
                                                public void onSingleClick(View view) {
                                                    Intent intent = new Intent(getActivity(), CityStoreActivity.class);
                                                    intent.putExtra("param_code", 4);
                                                    intent.putExtra("deviceListStr", "");
                                                    intent.putExtra("fromVideoInspection", false);
                                                    intent.putExtra("fromStoreSetting", false);
                                                    intent.putExtra("param_min", 2);
                                                    intent.putExtra("param_max", 5);

                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                }
                                            });
                                        }


                                    }
                                })
                                .register(R.layout.item_grid_main, new ItemBinder<GridItem>() {
                                    @Override
                                    public void bind(GridItem data, ViewHolder injector, int position, int itemCount) {
                                        // The badge view is captured at bind time so the click
                                        // handler can read its visibility at click time rather
                                        // than re-checking privileges.
                                        TextView noPermissionView = (TextView) injector.getView(R.id.tv_grid_main_no_permission);
                                        injector.setText(R.id.tv_grid_main, data.getTitle());
                                        injector.setImageRes(R.id.iv_grid_main, data.getResource());
                                        // Only items of group 2 get a badge and a click handler.
                                        // Ids 1 to 5 each map to one privilege type, and id 6 has
                                        // no check, so its badge is always gone. For example, id 3
                                        // without AttendanceManage shows the badge, and a click on
                                        // it then returns at once.
                                        if (data.getGroupId() == 2) {
                                            if ((data.getId() == 1 && !PrivilegeManager.getInstance().hasPrivilegeType(PrivilegeManager.PrivilegeType.VideoControl)) ||
                                                    (data.getId() == 2 && !PrivilegeManager.getInstance().hasPrivilegeType(PrivilegeManager.PrivilegeType.CloudStore)) ||
                                                    (data.getId() == 3 && !PrivilegeManager.getInstance().hasPrivilegeType(PrivilegeManager.PrivilegeType.AttendanceManage)) ||
                                                    (data.getId() == 4 && !PrivilegeManager.getInstance().hasPrivilegeType(PrivilegeManager.PrivilegeType.CompanyManage)) ||
                                                    (data.getId() == 5 && !PrivilegeManager.getInstance().hasPrivilegeType(PrivilegeManager.PrivilegeType.ZBGL))) {
                                                injector.setVisible(R.id.tv_grid_main_no_permission);
                                            } else {
                                                injector.setGone(R.id.tv_grid_main_no_permission);
                                            }
                                            injector.setOnSingleClickListener(R.id.rl_root, new SingleClickListener() {
                                                @Override
                                                public void onSingleClick(View view) {
                                                    // A visible badge means the privilege was missing
                                                    // when this row was bound, so the click does
                                                    // nothing.
                                                    if (noPermissionView.getVisibility() == View.VISIBLE) {
                                                        return;
                                                    }
                                                    switch (data.getId()) {
                                                        case 1:
                                                            Intent intent = new Intent(root.getContext(), MainV2Activity.class);
                                                            startActivity(intent);
                                                            break;
                                                        case 2:
                                                            // Cloud store needs a second permission from the
                                                            // user manager; without it a tip page titled with
                                                            // the item name is opened instead of the store.
                                                            if (VirtualUserManager.getInstance().getSmartCloudStorePermissions()) {
                                                                Navigator.openSmartStore(root.getContext(), "cloudShopHome");
                                                            } else {
                                                                Navigator.startTipPage(view.getContext(), data.getTitle());
                                                            }
                                                            break;

                                                        case 3:
                                                            Navigator.openCommonScreen(activity, "attendanceHome");
                                                            break;
                                                        case 4:
                                                            Navigator.openCommonScreen(activity, "businessMnHome");
                                                            break;
                                                        case 5:
                                                            Navigator.startReactNative(activity, "APP_Live", "liveHomeList");
                                                            break;
                                                        case 6:
                                                            Navigator.openCommonScreen(activity, "operationMaintenance");
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                        // Header setup depends on the group id. Group 1 gets a button that opens
                        // the same screen as the OPEN_FAST_CONFIG tile. Group 2 gets an optional
                        // button that opens news content.
                        switch (data.getGroupId()) {
                            case 1:
                                injector.setTextRes(R.id.tv_group_more, R.string.mn_management)
                                        .setVisible(R.id.btn_group_more)
                                        .setOnSingleClickListener(R.id.btn_group_more, new SingleClickListener() {
                                            @Override
                                            public void onSingleClick(View view) {
                                                Navigator.openCommonScreen(getActivity(), "addCommonPageList");
                                            }
                                        });
                                RecyclerView menuView = (RecyclerView) injector.getView(R.id.tv_group_menu);
                                // Row views are recycled and rebound, so the decoration is added
                                // only while none exists; adding it on every bind would stack the
                                // 24dp bottom offsets.
                                if (menuView.getItemDecorationCount() == 0) {
                                    injector.addItemDecoration(R.id.tv_group_menu,
                                            new BottomSpaceItemDecoration(ScreenUtils.dpToPx(getActivity(), 24)));
                                }
                                break;
                            case 2:

                                // A config flag can hide the application group's more button
                                // entirely, leaving no listener on it.
                                if (AppConfig.HIDE_APPLICATION_MORE) {
                                    injector.setGone(R.id.btn_group_more);
                                } else {
                                    injector.setTextRes(R.id.tv_group_more, R.string.minetab_Find)
                                            .setVisible(R.id.btn_group_more)
                                            .setOnSingleClickListener(R.id.btn_group_more, new SingleClickListener() {
                                                @Override
                                                public void onSingleClick(View view) {
                                                    Navigator.openContent(getActivity(), ContentActivity.TYPE_NEWS);
                                                }
                                            });
                                }
                                RecyclerView menuView2 = (RecyclerView) injector.getView(R.id.tv_group_menu);
                                // Same guard as group 1, but with 16dp item spacing. The 8dp
                                // bottom padding below is reapplied on every bind, which does not
                                // accumulate.
                                if (menuView2.getItemDecorationCount() == 0) {
                                    injector.addItemDecoration(R.id.tv_group_menu,
                                            new BottomSpaceItemDecoration(ScreenUtils.dpToPx(getActivity(), 16)));
                                }
                                menuView2.setPadding(0, 0, 0, ScreenUtils.dpToPx(getContext(), 8));

                                break;
                        }

                        // A new three-column GridLayoutManager is set on each bind together with
                        // the fresh adapter, and the tile data is handed over only after both are
                        // attached.
                        injector.setText(R.id.tv_title_application, data.getGroupName())
                                .setAdapter(R.id.tv_group_menu, appAdapter)
                                .setLayoutManager(R.id.tv_group_menu, new GridLayoutManager(getActivity(), 3));
                        appAdapter.setItems(data.getGroupData());
                    }
                });

        // Adds 8dp below each outer row (banner and groups). It is added once here, because
        // initView runs once per created view.
        recyclerView.addItemDecoration(new BottomSpaceItemDecoration(ScreenUtils.dpToPx(getActivity(), 8)));
        // The list must already hold the banner and groups from onCreate; an empty list here would
        // render nothing until the adapter is notified.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        titleText = root.findViewById(R.id.tv_workbench_title);
        // The title needs titleText assigned first, so this call must stay after the findViewById
        // above.
        refreshTitle();

        //公告部分的View
        noticeContainer = root.findViewById(R.id.container_workbench_notice);
        noticeText = root.findViewById(R.id.tv_notice);
        noticeCloseIcon = root.findViewById(R.id.iv_workbench_notice_close);

        ImageView scanIcon = root.findViewById(R.id.iv_scan);

        // The scan icon opens the add-device screen, built by Navigator with the "PcScanQrCode"
        // argument, from the clicked view's context.
        scanIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                view.getContext().startActivity(Navigator.createAddDeviceScreenIntent(view.getContext(), "PcScanQrCode"));
            }
        });
    }

    /**
     * Public, so it can be called before the view exists; the null check makes it a no-op then,
     * and a null product name shows as an empty title.
     */
    public void refreshTitle() {
        if (titleText != null) {
            titleText.setText(VirtualUserManager.getInstance().getProductName() == null ? "" : VirtualUserManager.getInstance().getProductName());
        }
    }

    /**
     * Offsets grid cells so the outer edges and the gaps between cells get equal spacing. It casts
     * the parent's layout manager and each child's layout params to their grid types, so it only
     * works inside a GridLayoutManager.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int topBottomSpacing;
        private int leftRightSpacing;

        /**
         * 构造函数
         *
         * @param topBottomSpacing 上下间距
         * @param leftRightSpacing 左右间距
         */
        public GridSpacingDecoration(int topBottomSpacing, int leftRightSpacing) {
            this.topBottomSpacing = topBottomSpacing;
            this.leftRightSpacing = leftRightSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // The span group index from this adapter position decides whether the cell is in the
            // first row (vertical) or first column (horizontal).
            int adapterPosition = parent.getChildAdapterPosition(view);
            // 获取 span 的数量
            final int spanCount = layoutManager.getSpanCount();
            // 纵向
            if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
                if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(adapterPosition, spanCount) == 0) {
                    // 第一行的 top 边要多一个上下间距
                    outRect.top = topBottomSpacing;
                }
                //下间距
                outRect.bottom = topBottomSpacing;
                // 占满整行的条目左右间距相同
                if (layoutParams.getSpanSize() == spanCount) {
                    outRect.right = outRect.left = leftRightSpacing;
                } else {
                    // Each cell's left and right sum to spacing*(spanCount+1)/spanCount, split by
                    // span index. With span count 3 and spacing 30, the left/right pairs are
                    // 30/10, 20/20 and 10/30. That gives 30 at both edges and 10+20=30 at each
                    // inner gap. The int casts round down, so with spacing 10 the middle cell gets
                    // 6/7 instead of 6.67 each.
                    outRect.left = (int) ((spanCount - layoutParams.getSpanIndex()) / ((float) spanCount) * leftRightSpacing);
                    outRect.right = (int) (leftRightSpacing * (spanCount + 1) / ((float) spanCount) - outRect.left);
                }
            } else {
                if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(adapterPosition, spanCount) == 0) {
                    // 第一列的 left 边要多一个左右间距
                    outRect.left = leftRightSpacing;
                }
                // 横线间距
                outRect.right = leftRightSpacing;
                // 占满整列的条目上下间距相同
                if (layoutParams.getSpanSize() == spanCount) {
                    outRect.bottom = outRect.top = topBottomSpacing;
                } else {
                    // Same split as the vertical case, applied to top and bottom across the rows
                    // of a horizontal grid.
                    outRect.top = (int) ((spanCount - layoutParams.getSpanIndex()) / ((float) spanCount) * topBottomSpacing);
                    outRect.bottom = (int) (topBottomSpacing * (spanCount + 1) / ((float) spanCount) - outRect.top);
                }
            }
        }

    }

    /**
     * Rebuilds the quick-start tiles from a privilege list and redraws. The group binder then
     * builds a new nested adapter from the new data, since notifyDataSetChanged rebinds every row.
     */
    public void updateShortcuts(List<LoginResult.LoginResultBean.PrivListBean> priList) {
        if (priList == null || shortcutGroup == null) {
            return;
        }
        // Create a new list for shortcut items based on the new privilege list
        List<GridItem> newShortcutItems = new ArrayList<>();
        // Maps privilege codes to shortcut types; codes missing from this map never become tiles.
        Map<String, ShortcutType> shortcutMap = FastStartRegistryKt.getFastStartMap();

        // Add items to new list based on privileges
        for (LoginResult.LoginResultBean.PrivListBean bean : priList) {
            // A bean becomes a tile only if its code is non-null, appears in the map and is
            // confirmed by PrivilegeManager. Tiles keep the order of priList, and a repeated code
            // yields a repeated tile.
            if (bean != null && bean.getCode() != null
                    && shortcutMap.containsKey(bean.getCode())
                    && PrivilegeManager.getInstance().hasPrivilegeCodeString(bean.getCode())) {
                // The tile title comes from the bean's name, though the six types overridden in
                // the binder still show their fixed string.
                newShortcutItems.add(new CameraGridItem(bean.getName(), shortcutMap.get(bean.getCode())));
            }
        }

        // Add the "Add common" option if the list is not full
        if (newShortcutItems.size() < 6) {
            newShortcutItems.add(new CameraGridItem(getResources().getString(R.string.minetab_add_common), ShortcutType.OPEN_FAST_CONFIG));
        }

        // Set the new data to the group and notify adapter
        shortcutGroup.setGroupData(newShortcutItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the outer item list before any view exists. The banner is always first, the
     * quick-start group comes next if CompanyManage is granted, and the application group is last
     * if any application privilege is granted.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        shortcutItems = new ArrayList<>();
        applicationItems = new ArrayList<>();
        items.add(new DrawableTitleItem(R.drawable.bg_home_banner, getResources().getString(R.string.minetab_smart),
                getResources().getString(R.string.minetab_Stable)));
        boolean hasApplication = false;
        // Privileges are matched by the enum constant's toString value against the user's
        // privilege string list.
        if (VirtualUserManager.getInstance().getPkPriList().contains(PrivilegeManager.PrivilegeType.CompanyManage.toString())) {
            // The quick-start group starts with only the add tile; real shortcuts arrive later
            // through updateShortcuts.
            shortcutItems.add(new CameraGridItem(getResources().getString(R.string.minetab_add_common), ShortcutType.OPEN_FAST_CONFIG));
            shortcutGroup = new GroupItem(getResources().getString(R.string.minetab_quick_start), shortcutItems, 1);
            items.add(shortcutGroup);
        }

        if (VirtualUserManager.getInstance().getPkPriList().contains(PrivilegeManager.PrivilegeType.VideoControl.toString())) {
            // Each application tile is built as group 2 with an item id from 1 to 6, which the
            // group-2 binder uses for its privilege badge and click routing.
            applicationItems.add(new GridItem(getResources().getString(R.string.minetab_Video_Surveillance), R.drawable.ic_spjk, 2, 1));
            hasApplication = true;
        }
        if (VirtualUserManager.getInstance().getPkPriList().contains(PrivilegeManager.PrivilegeType.CloudStore.toString())) {
            applicationItems.add(new GridItem(getResources().getString(R.string.minetab_Store_management), R.drawable.ic_mdgl, 2, 2));
            hasApplication = true;
        }
        if (VirtualUserManager.getInstance().getPkPriList().contains(PrivilegeManager.PrivilegeType.AttendanceManage.toString())) {
            applicationItems.add(new GridItem(getResources().getString(R.string.minetab_Attendance_statistics), R.drawable.ic_kqtj, 2, 3));
            hasApplication = true;
        }
        if (VirtualUserManager.getInstance().getPkPriList().contains(PrivilegeManager.PrivilegeType.CompanyManage.toString())) {
            applicationItems.add(new GridItem(getResources().getString(R.string.minetab_Enterprise_Management), R.drawable.ic_qygl, 2, 4));
            hasApplication = true;
        }
        if (VirtualUserManager.getInstance().getPkPriList().contains(PrivilegeManager.PrivilegeType.ZBGL.toString())) {
            applicationItems.add(new GridItem(getResources().getString(R.string.live_director), R.drawable.ico_mdgl, 2, 5));
            hasApplication = true;
        }

        // The same ZBGL privilege also adds the id 6 tile, so one privilege adds two tiles, and
        // the id 6 tile has no badge check in the binder.
        if (VirtualUserManager.getInstance().getPkPriList().contains(PrivilegeManager.PrivilegeType.ZBGL.toString())) {
            hasApplication = true;
            applicationItems.add(new GridItem(getResources().getString(R.string.opm_manager), R.drawable.ico_ywgl, 2, 6));
        }

        // With no application privilege the group is left out entirely rather than shown empty.
        if (hasApplication) {
            items.add(new GroupItem(getResources().getString(R.string.minetab_Application), applicationItems, 2));
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent and passed straight to initView, so every view
        // lookup in initView works on this new view tree.
        View view = inflater.inflate(R.layout.fragment_work_bench, null);
        initView(view);
        return view;
    }


    @Override
    public void onResume() {
        // Runs on every resume, so the notice bar is refreshed each time the fragment comes back
        // into view.
        super.onResume();

        // The request is made with the arguments 1 and 1, and only the first item of the returned
        // list is read.
        ApiManagerImpl.getInstance().getAnnounceList(1, 1, new ResponseCallback<AnnounceListResult>() {
            @Override
            public void onResponse(AnnounceListResult announceListResult) {
                // Success is a code of "0"; on a null result or any other code the notice bar
                // keeps whatever visibility it already had.
                if (null == announceListResult || !announceListResult.getCode().equals("0")) {
                    return;
                }
                List<AnnounceListResult.AnnounceItem> announceItemList = announceListResult.getData().getList();
                // An empty list also leaves the bar unchanged, so a notice shown earlier stays
                // visible.
                if (announceItemList.size() > 0) {
                    final AnnounceListResult.AnnounceItem item = announceItemList.get(0);
                    // The hide key joins the announcement id with its modify time, so an edited
                    // announcement with a new modify time shows again even after it was closed.
                    final String hideKey = item.getId() + item.getModifyTime();
                    // The named MMKV store holds a single hide key, so closing a newer
                    // announcement overwrites the one saved before.
                    final MMKV mmkv = MMKV.mmkvWithID("GeneralMMKV");
                    // The notice is shown only when it is unread, has a non-empty title, and its
                    // key differs from the stored one; the default of "" is used when nothing has
                    // been stored yet.
                    if (item.getReadStatus() == 0 && !TextUtils.isEmpty(item.getTitle()) &&
                            !hideKey.equals(mmkv.decodeString(ANNOUNCE_HIDE_KEY, ""))) {
                        noticeText.setText(item.getTitle());
                        noticeContainer.setVisibility(View.VISIBLE);

                        noticeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The whole item is passed as JSON under "data" to the
                                // announcement detail page.
                                bundle.putString("data", GsonUtils2.toJson(item));
                                Navigator.startReactNativeWithBundle(getContext(), "APP_Common", "announcementDetailPage", bundle);
                            }
                        });

                        //是否隐藏该公告
                        noticeCloseIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The key is saved before the bar is hidden, so the same
                                // announcement version stays hidden on later resumes.
                                mmkv.encode(ANNOUNCE_HIDE_KEY, hideKey);
                                noticeContainer.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // A read, untitled or previously closed announcement hides the bar.
                        noticeContainer.setVisibility(View.GONE);
                    }
                }

            }
        });
    }


}
