/*
 * Lets the user file a camera, given by its src id, into a favourites group. The presenter loads
 * one level of groups; showFavorites refills the parallel groups list and the adapter together, so
 * a row position picks its group. Tapping a group with sub-groups loads that level in place.
 * Tapping a group without sub-groups sends a one-entry JSON array to updateDeviceSettings. On code
 * "0" it posts the change event and closes; any other answer shows a failure toast.
 */
package com.privarex.industry.ui.myFavorites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoritesIdListResult;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.callback.ResponseCallback;

/**
 * Adds a camera to one of the user's favourites groups: the groups are listed level by level, and
 * picking a group without sub-groups files the camera there (event 25 tells the lists).
 */
public class AddMyFavorites extends BaseActivity implements FavoritesContract.View2 {
    /**
     * This list has the same order as the adapter's rows, so the click position indexes both.
     */
    private final ArrayList<GetFavoritesIdListResult.FavoritesListBean> groups = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private FavoritesContract.Presenter presenter;
    /**
     * The camera's src id, set by start through the ".src" extra.
     */
    private String srcId;

    public static void start(Context context, CameraDevice camera) {
        Intent intent = new Intent(context, AddMyFavorites.class);
        intent.putExtra(".src", camera.getSrcId());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        srcId = getIntent().getStringExtra(".src");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onGroupClick(groups.get(position)));
        setContentView(listView);
        presenter = new FavoritesPresenter(this);
        // An empty id asks the presenter for the top level.
        presenter.loadFavorites("");
    }

    private void onGroupClick(GetFavoritesIdListResult.FavoritesListBean group) {
        // A group with sub-groups is only opened; nothing is saved, and the list is replaced by
        // its children.
        if (group.isHasChild()) {
            presenter.loadFavorites(group.getFavoritesId());
            return;
        }
        JSONArray array = new JSONArray();
        try {
            // The request body is an array with one object, for example
            // [{"favoritesId":"<group>","deviceId":"<src>"}].
            array.put(new JSONObject().put("favoritesId", group.getFavoritesId()).put("deviceId", srcId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
        ApiManagerImpl.getInstance().updateDeviceSettings(array.toString(), new ResponseCallback<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                hideLoading();
                // A null result counts as a failure, as does any code other than "0".
                if (result != null && "0".equals(result.getCode())) {
                    // The event goes out before finish, so open lists hear about the new member.
                    EventBus.getDefault().post(new DataChangedEvent(25));
                    finish();
                } else {
                    UiUtils.showToast(AddMyFavorites.this, getString(R.string.common_fail_et), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // The dialog is posted to the UI thread, so showLoading can be called from any thread.
        runOnUiThread(() -> DialogUtils.showConnecting(this));
    }

    @Override
    public void hideLoading() {
        DialogUtils.dismissLoading();
    }

    @Override
    public void showFavorites(ArrayList<GetFavoritesIdListResult.FavoritesListBean> favorites, boolean topLevel) {
        // The presenter answers on the client's thread; the list changes on the UI thread.
        runOnUiThread(() -> {
            hideLoading();
            // Both lists are cleared before refilling; a null list leaves the page empty.
            groups.clear();
            adapter.clear();
            if (favorites != null) {
                groups.addAll(favorites);
                for (GetFavoritesIdListResult.FavoritesListBean group : favorites) {
                    adapter.add(group.getFavoritesName());
                }
            }
        });
    }

    @Override
    public void onFavoriteRemoved() {
    }
}
