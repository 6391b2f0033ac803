/*
 * Management menu screen built on BaseGridFragment. The inherited grid lists resource-management
 * entries, and onActivityCreated fills a second grid with the map entry, each list chosen by the
 * user's privilege codes. onMenuItemClick switches on the tapped item's id, 0 to 6, to open the
 * matching screen through OrganizationTreeActivity, Navigator or ARouter. A grid's heading is
 * hidden when its list comes out empty, and the back arrow finishes the host activity.
 */
package com.privarex.industry.ui.menu;

import android.os.Bundle;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.manager.PrivilegeManager;
import app.cloud.manager.PrivilegeManager.PrivilegeCode;
import com.alibaba.android.arouter.launcher.ARouter;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.business.data.GridItem;
import com.privarex.industry.ui.organization.v2.OrganizationTreeActivity;
import com.privarex.industry.util2.Navigator;

import java.util.ArrayList;
import java.util.List;

public class ManagementFragment extends BaseGridFragment {

    private TextView headerTitle;
    private TextView firstTitle;
    private RecyclerView mapFaceGrid;
    private RecyclerView managementGrid;
    private ImageView backButton;

    @Override
    List<GridItem> getMenuItems() {
        //资源管理
        GridItem orgFunction = new GridItem(getString(R.string.mn_organization), R.drawable.menu_zzgl, 1, 0);
        GridItem equipmentFunction = new GridItem(getString(R.string.mn_equipment), R.drawable.menu_sbgl, 1, 1);// 摄像头管理
        GridItem userFunction = new GridItem(getString(R.string.mn_user), R.drawable.menu_yhgl, 1, 2);
        GridItem roleFunction = new GridItem(getString(R.string.mn_role), R.drawable.menu_jsgl, 1, 3);

        // The all-resources code returns at once with organization and equipment and skips the
        // finer checks. Otherwise each fine code adds its own entry, so a user with only
        // DeviceManage sees just equipment.
        List<GridItem> list = new ArrayList<>();
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeCode.ResourceManage_All)) {
            list.add(orgFunction);
            list.add(equipmentFunction);
            return list;
        }
        //组织架构
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeCode.ResourceManage_OrgManage)) {
            list.add(orgFunction);
        }
        //摄像头
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeCode.ResourceManage_DeviceManage)) {
            list.add(equipmentFunction);
        }
        //用户管理
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeCode.CompanyManage_userManage)) {
        }
        //角色管理
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeCode.CompanyManage_roleManage)) {
        }

        return list;
    }

    private List<GridItem> getMapMenus() {
        // The list holds at most one entry. MapManager_ALL returns it at once, and otherwise
        // MapManager_Map adds the same entry, so either code gives one map item.
        List<GridItem> list = new ArrayList<>();
        //电子地图
        GridItem mapFunction = new GridItem(getResources().getString(R.string.management_digital_map), R.drawable.menu_dzdt, 2, 4);
        //所有权限（包含地图权限）
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeCode.MapManager_ALL)) {
            list.add(mapFunction);
            return list;
        }
        //地图权限
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeCode.MapManager_Map)) {
            list.add(mapFunction);
        }
        return list;
    }

    private List<GridItem> getFaceMenus() {
        // FaceManage_ALL gives both entries, snapshot first and then library. Otherwise each finer
        // code adds its own entry, so the list holds zero, one or two items in the same order.
        List<GridItem> list = new ArrayList<>();
        //人像
        GridItem fsrcFunction = new GridItem(getResources().getString(R.string.management_Face_Snapshot), R.drawable.menu_zpjl, 3, 5);
        //人物库
        GridItem faceLibraryFunction = new GridItem(getResources().getString(R.string.management_Face_Library), R.drawable.menu_ryk, 3, 6);

        //所有权限
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeCode.FaceManage_ALL)) {
            list.add(fsrcFunction);
            list.add(faceLibraryFunction);
            return list;
        }
        //人像
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeCode.FaceManager_RECOGNIZATION)) {
            list.add(fsrcFunction);
        }
        //人物库
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeCode.FaceManager_LIBRARY)) {
            list.add(faceLibraryFunction);
        }
        return list;
    }


    private void setupBackButton() {
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * Gives a secondary grid the same four-column layout and MenuViewHolder rows as the inherited
     * grid, so its taps also reach onMenuItemClick. The adapter is set even when menus is empty,
     * and only the heading is hidden.
     */
    private void bindMenuGrid(RecyclerView view, List<GridItem> menus, TextView titleView) {
        view.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        FilterableListAdapter adapter = new FilterableListAdapter(this.getContext(), new FilterableListAdapter.ViewHolderFactory() {
            @Override
            public BaseViewHolder create(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(ManagementFragment.this.getContext()).inflate(R.layout.item_grid_main, null);
                return new MenuViewHolder(inflate);
            }
        });
        adapter.setItems(menus, true);

        view.setAdapter(adapter);
        if (menus.size() <= 0) {
            titleView.setVisibility(View.GONE);
        }

    }

    private void onBackClicked(View view) {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_manager;
    }

    @Override
    void onMenuItemClick(int position, GridItem menu) {
        // Any id without a case falls through and does nothing.
        switch (menu.getId()) {
            case 0:
                OrganizationTreeActivity.start(this.getActivity(), 1, true);
                break;
            case 1:
                // Uses the activity field inherited from the base class rather than getActivity().
                startActivity(Navigator.createAddDeviceScreenIntent(activity, "addDeviceTypePage"));
                break;
            case 2:
                Navigator.openCommonScreen(this.getContext(), "userManagerPage");
                break;

            case 3:
                Navigator.openCommonScreen(this.getContext(), "createRolelist");

                break;

            case 4: //使用高德地图
                // The map screen is reached by route path through ARouter, and pageType is passed
                // as the string "true", not as a boolean.
                Bundle bundle = new Bundle();
                bundle.putString("pageType", "true");
                ARouter.getInstance().build("/amap/mapActivity").with(bundle).navigation();
                break;

            case 5: //人像
                Navigator.openFaceScreen(this.getContext(), "faceList");
                break;

            case 6: //人物库
                Navigator.openFaceScreen(this.getContext(), "faceLibraryList");
                break;
        }
    }

    @Override
    protected void onEmptyMenu() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so getView() returns the inflated layout and the inherited
        // grid is already bound.
        super.onActivityCreated(savedInstanceState);
        headerTitle = getView().findViewById(R.id.tv_grid_main_titl1);
        firstTitle = getView().findViewById(R.id.title1);
        backButton = getView().findViewById(R.id.iv_back);

        headerTitle.setText(getString(R.string.mn_management));
        // getMenuItems is built again here, so the privilege checks run once more.
        if (getMenuItems().size() <= 0) {
            firstTitle.setVisibility(View.GONE);
        }

        mapFaceGrid = getView().findViewById(R.id.list_grid_main_2);
        managementGrid = getView().findViewById(R.id.list_grid_main_3);

        // This local firstTitle shadows the field and points at title2, the heading of the map
        // grid.
        TextView firstTitle = getView().findViewById(R.id.title2);
        TextView thirdTitle = getView().findViewById(R.id.title3);
        // The third heading is always hidden.
        thirdTitle.setVisibility(View.GONE);
        // The second grid holds the map entry, and its heading title2 hides when the user has no
        // map privilege.
        bindMenuGrid(mapFaceGrid, getMapMenus(), firstTitle);
        setupBackButton();
    }

    private void resetMenus() {
    }


}
