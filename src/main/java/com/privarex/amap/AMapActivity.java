/*
 * Shows a map of stores or, in configuration mode, lets the user pick a location and sends it back
 * through EventBus. onCreate sets things up in order: views and map first, then intent arguments,
 * which choose the default store map, a shop-tour variant or the configuration page, then
 * listeners, the store download and the location permission request. Downloaded stores go into the
 * shared stores list and are spread apart where their coordinates coincide. They then become
 * markers in storeMarkers, which marker taps and search selections look up to fill the bottom
 * result panel. In configuration mode, reverse geocoding, keyword POI search and a radius POI
 * search after map drags supply candidate addresses, and picking one posts a DataChangedEvent and
 * finishes the activity. Flags such as firstLocation, shopTourPending and regeocodePending
 * coordinate location, network and geocoding callbacks that can arrive in either order.
 */
package com.privarex.amap;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.amap.view.AMapSearchResultView;
import com.privarex.amap.view.AMapSelectResultView;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.common.bean.BaseBean;
import com.privarex.common.bean.DataChangedEvent;
import com.privarex.common.bean.EmptyBean;
import com.privarex.common.event.EventBusActivity;
import com.privarex.common.filter.CustomizedFilterView;
import com.privarex.common.filter.FilterItem;
import com.privarex.common.handler.HandlerHolder;
import com.privarex.common.input.SingleClickListener;
import com.privarex.common.search.GeneralSearchView;
import com.privarex.common.ui.recycler.EmptyViewBinder;
import com.privarex.common.ui.recycler.ItemBinder;
import com.privarex.common.ui.recycler.MultiTypeAdapter;
import com.privarex.common.ui.recycler.holder.ViewHolder;
import com.privarex.common.view.tree.ScrollHorTreeView;
import com.privarex.common.view.tree.TreeAdapter;
import com.privarex.common.view.tree.TreeItemBinder;
import com.privarex.common.view.tree.TreeNode;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.v2.clhttpclient.api.model.GetMapStoreListResult;
import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under the annotated path; the class implements the location, geocode,
 * camera and touch callbacks itself, so `this` is passed wherever those listeners are registered.
 */
@Route(path = "/amap/mapActivity")
public class AMapActivity extends EventBusActivity
                          implements AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener {
    private MapView mapView = null;
    private AMap aMap = null;

    /**
     * Outline of the location accuracy circle: alpha 180 of 255, roughly 70 percent opaque.
     */
    private static final int STROKE_COLOR =  Color.argb(180, 3, 145, 255);
    /**
     * Fill of the accuracy circle, alpha 10 of 255, so almost transparent.
     */
    private static final int FILL_COLOR =  Color.argb(10, 0, 0, 180);


    /**
     * Latest accepted device fix; null until a fix with positive latitude and longitude arrives,
     * and every move-to-me and nearest-store step checks or relies on it.
     */
    private LatLng currentLatLng;
    private ImageView centerImage;
    private MultiTypeAdapter nearbyAdapter;
    /**
     * Makes the one-time work in onMyLocationChange (city code, first camera move, initial reverse
     * geocode) run for the first accepted fix only.
     */
    private boolean firstLocation = true;
    /**
     * Shared store list: loadStores appends to it or replaces it, readIntentArgs adds the
     * passed-in location, and the marker, id and search lookups read it.
     */
    private List<GetMapStoreListResult.DataBean> stores = new ArrayList<>();
    private static final String CONFIG_PAGE = "config_page";
    private static final String DEFAULT_PAGE = "default_page";
    /**
     * CONFIG_PAGE or DEFAULT_PAGE, derived from pageModeType in readIntentArgs; most branches test
     * this string rather than pageModeType.
     */
    private String pageType = DEFAULT_PAGE;
    private ImageView mapCenterImage;
    private RecyclerView nearbyList;
    private GeneralSearchView searchView;
    private AMapSelectResultView selectResultView;
    private AMapSearchResultView searchResultView;
    /**
     * True only when the mapConfigState extra is exactly "true". On the config page it lets a
     * (0,0) location get past the early return, and it changes which markers get their icons
     * swapped on a tap.
     */
    private boolean configState = false;
    private View maskView;
    /**
     * True when the passed-in latitude or longitude is not greater than zero. Such a location gets
     * no marker position, marker taps on it are not filtered out, and the first fix still
     * recenters the map.
     */
    private boolean invalidPosition = false;
    /**
     * Markers returned by aMap.addMarkers, in the order of the options list built for them; null
     * until stores or the shop-tour default marker are added.
     */
    private ArrayList<Marker> storeMarkers;
    /**
     * Tells onSearchCancel to bring the map panel back; it is set once a location or store has
     * been preset or selected.
     */
    private boolean needsRestore = false;
    /**
     * Config-page pin created in readIntentArgs without a position; onRegeocodeSearched moves it
     * to long-pressed spots.
     */
    private Marker selectedMarker;
    private GeocodeSearch geocoder;
    /**
     * True while the config page still needs an address for the device fix. It starts true, is
     * recomputed from the passed coordinates, and is cleared by onRegeocodeSearched after it
     * enables the confirm button.
     */
    private boolean regeocodePending = true;
    /**
     * Whether the first fix may pan the camera. It is cleared when a preset location is shown, so
     * the map stays there, and set again by the center button.
     */
    private boolean followCenter = true;
    /**
     * City code read from the first fix's extras; it scopes keyword POI searches and is null
     * before that fix.
     */
    private String cityCode;
    private PoiSearch poiSearch;
    private PoiSearch boundPoiSearch;
    /**
     * Location passed in by intent, (0,0) until parsed; while it is valid, taps on a marker at
     * exactly this position are ignored.
     */
    private LatLng configLatLng = new LatLng(0, 0);
    /**
     * Set when shop-tour stores arrive. Whichever comes last, the delayed step after the marker
     * batch or the first fix, consumes it and zooms to the nearest store.
     */
    private boolean shopTourPending = false;
    /**
     * Computed once in readIntentArgs; it stays 0 when the intent carries no extras.
     */
    private int pageModeType = 0;
    //0 默认页面 1 pageMode为shopTour 2 配置页面
    private Boolean searchOnMove = false;

    private CustomizedFilterView filterView;

    /**
     * Builds the dropdown content for a filter tab: tabs 0 and 1 get the same two root nodes, tab
     * 2 gets three, and any other position returns null. For any node, the children loader returns
     * the same three fixed children, and each row shows the node's data as its title text.
     */
    private View createTreeView(int position) {
        ScrollHorTreeView treeView = new ScrollHorTreeView(this);
        switch (position) {
            case 0:
            case 1:
                List<String> node = new ArrayList<>();
                node.add("廉颇尚能饭否");
                node.add("荆轲逐秦王，秦王还柱而走");
                TreeAdapter adapter = new TreeAdapter<>();
                adapter.bindLayout(R.layout.popup_tree_node, (TreeItemBinder<TreeNode>) (item, holder, position1) -> {
                    holder.setText(R.id.titleItem_title, (CharSequence) item.getData());
                }).setChildrenLoader(o -> {
                    List<String> list = new ArrayList<>();
                    list.add("aaaaa");
                    list.add("bbbbb");
                    list.add("ccccc");
                    return list;
                }).setRootNodes(node);
                treeView.setAdapter(adapter);
                return treeView;
            case 2:
                node = new ArrayList<>();
                node.add("廉颇尚能饭否");
                node.add("荆轲逐秦王，秦王还柱而走");
                node.add("看万山红遍，层林尽染；漫江碧透，百舸争流。鹰击长空，鱼翔浅底，万类霜天竞自由。");
                adapter = new TreeAdapter<>();
                adapter.bindLayout(R.layout.popup_tree_node, (TreeItemBinder<TreeNode>) (item, holder, position1) -> {
                    holder.setText(R.id.titleItem_title, (CharSequence) item.getData());
                }).setChildrenLoader(o -> {
                    List<String> list = new ArrayList<>();
                    list.add("aaaaa");
                    list.add("bbbbb");
                    list.add("ccccc");
                    return list;
                }).setRootNodes(node);
                treeView.setAdapter(adapter);
                return treeView;
            default:
                break;
        }
        return null;
    }

    /**
     * 查询门店信息
     */
    private void loadStores() {
        // The config page shows no store markers, so no request is sent; stores then holds only
        // the location added by readIntentArgs.
        if (CONFIG_PAGE.equals(pageType)) {
            //配置设备定位页面，不获取门店信息
            return;
        }

        // The callback ignores empty responses and intents without extras. In shop-tour mode only
        // stores whose type is "1" are appended; otherwise the response list itself becomes
        // stores. Overlapping coordinates are spread apart before markers are built, because
        // marker positions are parsed from the adjusted strings.
        PrivarexApiClient.getInstance().getMapStores("","100", new ResponseCallback<GetMapStoreListResult>() {
            @Override
            public void onResponse(GetMapStoreListResult result) {
                if(result == null || result.getData() == null || result.getData().size() <= 0) {
                    return;
                }
                if(null == getIntent() || null == getIntent().getExtras()) {
                    return;
                }
                Bundle bundle = getIntent().getExtras();
                String isNeedDeviceNum = bundle.getString("pageMode");
                if("shopTour".equals(isNeedDeviceNum)) {
                    // Raised before the markers exist. The delayed step in addStoreMarkers or the
                    // first fix, whichever finds both a location and markers, can then zoom to the
                    // nearest store.
                    shopTourPending = true;
                    for(int i = 0;i < result.getData().size(); i++) {
                        List<GetMapStoreListResult.DataBean> datas = result.getData();
                        if("1".equals(datas.get(i).getType())) {
                            stores.add(datas.get(i));
                        }
                    }
                }else {
                    stores = result.getData();
                }
                separateOverlappingStores();
                addStoreMarkers();
            }
        });
    }

    /**
     * Turns on the blue-dot layer with a custom icon and the accuracy-circle colours. The interval
     * is 60,000 ms, one update a minute. It is called only from the permission callback after a
     * grant, and fixes then arrive in onMyLocationChange.
     */
    private void enableMyLocation() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(1000 * 60);
        myLocationStyle.myLocationType(6);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.img_center_pointer));
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    /**
     * 切换到地图位置非键盘输入界面
     */
    private void showMapPanel() {
        // Leaves search mode: hides the result list and the mask and brings back the center
        // button.
        searchResultView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        centerImage.setVisibility(View.VISIBLE);
        // The selection panel and the nearby-POI list share the bottom area, so the panel returns
        // only while the nearby list is hidden.
        if(nearbyList.getVisibility() == View.GONE) {
            selectResultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Search mode: dims the map with the mask, shows the result list and hides both the center
     * button and the selection panel.
     */
    private void showSearchPanel() {
        maskView.setVisibility(View.VISIBLE);
        searchResultView.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.GONE);
        selectResultView.setVisibility(View.GONE);
    }

    /**
     * Must run after initViews, because it uses aMap and the views. Mode values: pageType "true"
     * with pageMode "shopTour" gives 1, and "true" with any other pageMode gives 0. Any other
     * pageType, a missing one included, gives 2, the only value mapped to CONFIG_PAGE. With no
     * extras at all the defaults, 0 and DEFAULT_PAGE, stay.
     */
    private void readIntentArgs() {
        if (null == getIntent() || null == getIntent().getExtras()) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        String needPageType = bundle.getString("pageType");
        //pageType不为true时为配置页面(2)，否则pageMode为shopTour时为1
        if("true".equals(needPageType)) {
            String isNeedDeviceNum = bundle.getString("pageMode");
            if("shopTour".equals(isNeedDeviceNum)) {
                pageModeType = 1;
            }
        }else {
            pageModeType = 2;
        }
        pageType = pageModeType == 2 ? CONFIG_PAGE : DEFAULT_PAGE;
        if(pageModeType == 1) {
            selectResultView.setPageMode("map_shop_tour");
        }
        String state = bundle.getString("mapConfigState");
        configState = "true".equals(state);
        String latitude = bundle.getString("latitude", "0");
        String longitude = bundle.getString("longitude", "0");
        String location = bundle.getString("location");
        // Coordinate text containing "null" counts as missing. For example, latitude "null" resets
        // both latitude and longitude to "0".
        if (latitude.contains("null") || longitude.contains("null")) {
            latitude = "0";
            longitude = "0";
        }
        selectResultView.setShowMode(CONFIG_PAGE.equals(pageType) ? "map_show_config" : "map_show_normal");
        if (CONFIG_PAGE.equals(pageType)) {
            // Any failure inside this block is caught and printed, for example a latitude that
            // Double.valueOf rejects, and the rest of the setup is skipped.
            try {
                needsRestore = true;
                searchView.setHintForMode(false);
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.img_location_config_postion)));
                // 将Marker设置为贴地显示，可以双指下拉看效果
                markerOption.setFlat(true);
                // Gets a position only when onRegeocodeSearched moves it.
                selectedMarker = aMap.addMarker(markerOption);
                geocoder = new GeocodeSearch(getApplicationContext());
                geocoder.setOnGeocodeSearchListener(this);
                // Keyword search for the config page; its results go to poiSearchListener, and
                // searchKeyword sets a fresh query before each search.
                poiSearch = new PoiSearch(this.getApplicationContext(), null);
                poiSearch.setOnPoiSearchListener(poiSearchListener);
                if(pageModeType == 2) {
                    // Radius search used after drags, wired to nearbyListener; the camera and
                    // touch listeners added next drive onCameraChangeFinish and onTouch.
                    boundPoiSearch = new PoiSearch(this.getApplicationContext(), null);
                    boundPoiSearch.setOnPoiSearchListener(nearbyListener);
                    aMap.addOnCameraChangeListener(this);
                    aMap.addOnMapTouchListener(this);
                    searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                nearbyList.setVisibility(View.GONE);
                            }
                        }
                    });
                    mapCenterImage.setVisibility(View.VISIBLE);
                }
                // Pending only when both strings are exactly "0", which covers missing extras and
                // the "null" reset; a value such as "0.0" does not count.
                regeocodePending = "0".equals(latitude) && "0".equals(longitude);
                // When not configuring and no location was passed, setup stops here and the camera
                // is left alone. Because regeocodePending stays true, the first fix then
                // reverse-geocodes the device position.
                if(!configState && regeocodePending) {
                    //不在配置中且没有拿到经纬度
                    return;
                }
                configLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                // Example: latitude "31.2" with longitude "121.5" is valid; "0" or a negative
                // value on either axis marks the position invalid.
                invalidPosition = Double.valueOf(latitude) > 0 && Double.valueOf(longitude) > 0 ? false : true;
                if(pageModeType == 1) {
                    ArrayList<MarkerOptions> markers = new ArrayList<>();
                    MarkerOptions defaultMarkerOption = new MarkerOptions();
                    if(!invalidPosition) {
                        defaultMarkerOption.position(configLatLng);
                    }
                    defaultMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.img_location_default_postion))).setFlat(true);
                    markers.add(defaultMarkerOption);
                    storeMarkers = aMap.addMarkers(markers, true);
                }
                // Pans to the passed location at zoom 16. With a (0,0) location in configuration
                // state the map sits at (0,0) until the first fix moves it, since invalidPosition
                // is then true.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(configLatLng));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                // The passed location joins stores as a store bean named by the location extra,
                // with coordinates as given and no region set.
                GetMapStoreListResult.DataBean storeBean = new GetMapStoreListResult.DataBean();
                storeBean.setStoreName(location);
                storeBean.setLongitude(longitude);
                storeBean.setLatitude(latitude);
                stores.add(storeBean);
                // A real preset location is shown at once with confirm disabled. followCenter is
                // cleared so the first fix does not pan away from it.
                if(!configLatLng.equals(new LatLng(0,0))) {
                    followCenter = false;
                    selectResultView.showResult(storeBean.getStoreName(), storeBean.getRegion(), null, configLatLng);
                    selectResultView.setOkEnabled(false);
                    showMapPanel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers a one-shot callback: it unregisters itself on the first result it receives, so
     * only that result decides whether the location layer is enabled.
     */
    private void requestLocationPermission() {
        PermissionManager.getInstance().addCallback(new PermissionCallback() {
            @Override
            public void onPermissionResult(String permission, boolean granted, boolean requestPermission) {
                if(granted) {
                    enableMyLocation();
                }
                PermissionManager.getInstance().removeCallback(this);
            }
        }).request(this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * Hides the zoom buttons and turns off tilt and rotate gestures, and gives the logo a negative
     * bottom margin.
     */
    private void configUiSettings() {
        // 地图设置
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setLogoBottomMargin(-100);// logo位置
        mUiSettings.setZoomControlsEnabled(false);// 不显示地图上的缩放按钮
        mUiSettings.setTiltGesturesEnabled(false);//禁止地图倾斜手势
        mUiSettings.setRotateGesturesEnabled(false);//禁止旋转手势
    }

    /**
     * Returns a chosen location to the caller as event code 64, carrying JSON text with latitude
     * and longitude as strings, e.g. {"latitude":"31.2","longitude":"121.5","location":"..."}.
     * With a null latLng only the location key is written, and with org.json a null location drops
     * that key as well.
     */
    private void sendLocationEvent(LatLng latLng, String location) {
        JSONObject jsonObject = new JSONObject();
        try{
            if(latLng != null) {
                jsonObject.put("latitude",String.valueOf(latLng.latitude));
                jsonObject.put("longitude",String.valueOf(latLng.longitude));
            }
            jsonObject.put("location",location);
            EventBus.getDefault().post(new DataChangedEvent(64, jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets panels without entering search mode. The result list stays visible only if it holds
     * at least one row. The selection panel can stay visible but is never turned on here: with
     * showSelectResult true and the panel already GONE, it remains GONE. The mask always ends
     * hidden.
     */
    private void updateResultVisibility(boolean showSelectResult) {
        if(searchResultView.getData() == null) {
            searchResultView.setVisibility(View.GONE);
        }else {
            searchResultView.setVisibility(searchResultView.getData().size() > 0 ? View.VISIBLE : View.GONE);
        }
        selectResultView.setVisibility(showSelectResult && selectResultView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        maskView.setVisibility(View.GONE);
        centerImage.setVisibility(View.VISIBLE);
    }

    /**
     * 门店经纬度重复时，对后面门店的经纬度稍作偏移
     */
    private void separateOverlappingStores() {
        // Pairwise pass over every i<j: when store j has the same latitude and longitude strings
        // as store i, store j is shifted by +0.0002 on both axes. Example with three stores at
        // "30.1","120.2": stores 1 and 2 both move to about 30.1002,120.2002 on store 0's pass,
        // then match each other, so store 2 moves again to about 30.1004,120.2004. Matching is
        // textual, so "30.1" and "30.10" are not treated as equal.
        for(int i = 0; i < stores.size(); i++) {
            for(int j = i + 1; j < stores.size(); j++) {
                GetMapStoreListResult.DataBean storeA = stores.get(i);
                GetMapStoreListResult.DataBean storeB = stores.get(j);
                if(storeA.getLatitude().equals(storeB.getLatitude()) && storeA.getLongitude().equals(storeB.getLongitude())) {
                    Double latitude = Double.valueOf(storeB.getLatitude());
                    Double longitude = Double.valueOf(storeB.getLongitude());
                    storeB.setLatitude(String.valueOf(latitude + 0.0002));
                    storeB.setLongitude(String.valueOf(longitude + 0.0002));
                }
            }
        }
    }

    /**
     * Returns null when no marker entry matches, or when no store's coordinates equal the matched
     * marker's position. Store coordinates are parsed from the same strings addStoreMarkers used,
     * and the comparison depends on that.
     */
    private GetMapStoreListResult.DataBean findStoreByMarker(Marker selectedMarker) {
        int index = -1;
        for (int i = 0; i < storeMarkers.size(); i++) {
            if (storeMarkers.get(i).getId().equals(selectedMarker.getId()) ||
                storeMarkers.get(i).getPosition().equals(selectedMarker.getPosition())) {
                index = i;
                break;
            }
        }
        // The matched marker's position is looked up in stores, since stores without valid
        // coordinates get no marker. A marker matches by id or by equal position, whichever list
        // entry comes first.
        if (index == -1) {
            return null;
        }
        LatLng position = storeMarkers.get(index).getPosition();
        for (GetMapStoreListResult.DataBean store : stores) {
            if (!TextUtils.isEmpty(store.getLatitude()) && !TextUtils.isEmpty(store.getLongitude())
                    && position.equals(new LatLng(Double.valueOf(store.getLatitude()), Double.valueOf(store.getLongitude())))) {
                return store;
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first store whose id equals storeId, or null when none does.
     */
    private GetMapStoreListResult.DataBean findStoreById(String storeId) {
        GetMapStoreListResult.DataBean selectedStore = null;
        for (GetMapStoreListResult.DataBean store : stores) {
            if (store.getStoreId().equals(storeId)) {
                selectedStore = store;
                break;
            }
        }
        return selectedStore;
    }


    /**
     * Builds one flat marker per store with positive latitude and longitude, skips empty or
     * non-positive coordinates, and replaces storeMarkers with the result. Index i of storeMarkers
     * therefore need not be index i of stores, so lookups match by coordinates.
     */
    private void addStoreMarkers() {
        ArrayList<MarkerOptions> markers = new ArrayList<>();
        for (GetMapStoreListResult.DataBean store : stores) {
            if (TextUtils.isEmpty(store.getLatitude())
                    || TextUtils.isEmpty(store.getLongitude())
                    || !(Double.valueOf(store.getLatitude()) > 0)
                    || !(Double.valueOf(store.getLongitude()) > 0)) {
                // 忽略无效经纬度
                continue;
            }
            LatLng latLng = new LatLng(Double.valueOf(store.getLatitude()), Double.valueOf(store.getLongitude()));
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.img_location_default_postion)));
            markerOption.setFlat(true);
            markers.add(markerOption);
        }
        storeMarkers = aMap.addMarkers(markers, true);
        // 延迟50ms后在主线程移动地图到当前位置
        HandlerHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(currentLatLng != null) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                    if(shopTourPending) {
                        shopTourPending = false;
                        zoomToNearestStore();
                    }
                }
            }
        }, 50);

    }

    /**
     * Bounds that keep centerPoint in the middle: each point is added together with its mirror
     * through the center. Example: center (30.00,120.00) and point (30.01,120.02) add the mirror
     * (29.99,119.98), so the box spans 29.99 to 30.01 by 119.98 to 120.02 and its midpoint is the
     * center. A null center returns whatever the empty builder builds.
     */
    private LatLngBounds buildBoundsAround(LatLng centerPoint, List<LatLng> points) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        if(centerPoint == null) {
            return boundsBuilder.build();
        }
        for (int i = 0; i < points.size(); i++) {
            final LatLng recordLatLng = points.get(i);
            /**
             * 节点严格对称：
                1、计算recordLatLng点和用户当前点的长，宽间隔
                2、用当前点分别加上上面计算的长宽得到镜像的点
             */
            LatLng imageLatLng = new LatLng((centerPoint.latitude * 2 - recordLatLng.latitude), (centerPoint.longitude * 2 - recordLatLng.longitude));
            boundsBuilder.include(recordLatLng);
            boundsBuilder.include(imageLatLng);
        }
        return boundsBuilder.build();
    }

    /**
     * Plain bounding box of the given points, with no centering.
     */
    private LatLngBounds buildBounds(List<LatLng> points) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (int i = 0; i < points.size(); i++) {
            final LatLng recordLatLng = points.get(i);
            boundsBuilder.include(recordLatLng);
        }
        return boundsBuilder.build();
    }

    /**
     * Handles a tap on any marker. Taps on the device position, or on the passed-in location while
     * it is valid, are ignored. Otherwise the tapped marker goes to z-index 101. On the default
     * page, or on the config page when not configuring, every marker not at the device position
     * gets the highlighted icon if it was tapped and the default icon if not. The camera pans to
     * it, and a matching store fills the panel with name, online and total device counts, and the
     * store id or, on the config page, the position.
     */
    private void onStoreMarkerClick(Marker marker) {
        if (currentLatLng != null && currentLatLng.equals(marker.getPosition())) {
            // 点击了自己的位置，忽略该次点击
            return;
        }
        if (!invalidPosition && configLatLng.equals(marker.getPosition())) {
            //初始默认定位点击了，忽略该次点击
            return;
        }
        LatLng latLng = marker.getPosition();
        marker.setZIndex(101);
        for (Marker storeMarker : storeMarkers) {
            if (currentLatLng != null && currentLatLng.equals(storeMarker.getPosition())) {
                // 不更改自己的图标
                continue;
            }
            if (DEFAULT_PAGE.equals(pageType) || (!configState && CONFIG_PAGE.equals(pageType))) {
                boolean selectedSelf = storeMarker.getId().equals(marker.getId());
                storeMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), selectedSelf ? R.drawable.img_location_config_postion : R.drawable.img_location_default_postion)));
            }
        }
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        GetMapStoreListResult.DataBean bean = findStoreByMarker(marker);
        if(bean != null) {
            showMapPanel();
            Object result = !CONFIG_PAGE.equals(pageType) ? bean.getStoreId() : latLng;
            selectResultView.showResult(bean.getStoreName(), String.valueOf(bean.getDeviceOnlineCount()), String.valueOf(bean.getDevicecount()), result);
        }
        // Set even when no store matched, so search cancel restores the map panel.
        needsRestore = true;
    }

    /**
     * Runs after readIntentArgs in onCreate, so pageType is already settled when these callbacks
     * read it.
     */
    private void bindListeners() {
        aMap.setOnMyLocationChangeListener(this);

        centerImage.setOnClickListener(this::onCenterButtonClick);
        // 监听用户对地图进行了操作
        aMap.setOnMapTouchListener(this::onMapTouched);
        searchView.setOnSearchListener(this::searchKeyword);
        searchView.setBackClick(this::finish);
        searchView.setOnCancelClick(this::onSearchCancel);
        searchResultView.setOnSearchItemClick(this::onSearchItemSelected);
        // Confirm returns the panel's location and address to the caller and closes the map.
        selectResultView.setOnConfirmClick(new AMapSelectResultView.ConfirmListener() {
            @Override
            public void onConfirm(LatLng latLng, String address) {
                sendLocationEvent(latLng,address);
                finish();
            }
        });
        selectResultView.setGoPlayerClick(this::openStoreDetail);

        searchView.setOnSearchOnFocusClick(this::onSearchFocus);
        aMap.setOnMarkerClickListener(new com.amap.api.maps.AMap.OnMarkerClickListener() {

            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(Marker marker) {
                onStoreMarkerClick(marker);
                return true;
            }
        });

        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Long-press picking works only on the config page, where geocoder exists. The
                // result arrives in onRegeocodeSearched, which moves selectedMarker there. If the
                // initial first-fix lookup is still pending, the result is treated as that lookup
                // instead.
                if(!CONFIG_PAGE.equals(pageType) || geocoder == null) {
                    return;
                }
                //解析定位结果
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude,latLng.longitude), 200, "autonavi");
                geocoder.getFromLocationAsyn(query);
            }
        });
    }

    /**
     * Only default mode (pageModeType 0) gets a filter bar. The search view loses its margins,
     * turns white and is padded below the status bar: status-bar height plus 5 dp on top, 15 dp at
     * the sides. The cast needs the search view to sit in a ConstraintLayout. Three titles are
     * added, the third with type 1; tab content comes from createTreeView, and the confirm
     * listener returns a fixed string.
     */
    private void setupFilterView() {
        if (pageModeType == 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) searchView.getLayoutParams();
            int horizontalPadding = ScreenUtils.dpToPx(this, 15);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            int verticalPadding = ScreenUtils.dpToPx(this, 5);
            layoutParams.setMargins(0, 0, 0, 0);
            searchView.setBackgroundColor(getResources().getColor(R.color.clr_white));
            searchView.setLayoutParams(layoutParams);
            searchView.setPadding(horizontalPadding, statusBarHeight + verticalPadding, horizontalPadding, verticalPadding);
            filterView = (CustomizedFilterView) findViewById(R.id.customized_filterView);
            List<FilterItem> titles = new ArrayList<>();
            titles.add(new FilterItem("场所", 0));
            titles.add(new FilterItem("标签", 0));
            titles.add(new FilterItem("更多", 1));
            filterView.setTitleList(titles);
            filterView.setTitleItemListener(position -> createTreeView(position));
            filterView.setSureBtnListener(() -> "you结果");
        }
    }

    /**
     * Must be the first setup step, because it resolves every view and the map that later steps
     * use. mapView.onCreate receives the saved state before getMap is called, and the zoom is
     * capped at level 17.
     */
    private void initViews(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.aMap);
        centerImage = (ImageView) findViewById(R.id.center_iv);
        mapCenterImage = (ImageView) findViewById(R.id.iv_map_center);
        nearbyList = findViewById(R.id.list_nearby_position);
        searchView = (GeneralSearchView) findViewById(R.id.general_search_view);
        selectResultView = (AMapSelectResultView) findViewById(R.id.map_select_result_view);
        searchResultView = (AMapSearchResultView) findViewById(R.id.map_search_result_view);
        maskView = findViewById(R.id.mask_view);

        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMaxZoomLevel(17);
        // Adapter for the nearby-POI list. It shows an empty-result layout when there are no
        // items, otherwise one row per PoiItem whose text joins city, district and title without
        // separators. Tapping a row returns that POI's location and text to the caller and closes
        // the map.
        nearbyAdapter = MultiTypeAdapter.create()
                .registerEmpty(R.layout.layout_amap_search_no_result, new EmptyViewBinder() {
                    @Override
                    public void bind(ViewHolder injector, int position) {

                    }
                })
                .register(R.layout.item_nearby_position, new ItemBinder<PoiItem>() {
                    @Override
                    public void bind(final PoiItem item, ViewHolder injector, final int position, int itemCount) {
                        String address = item.getCityName()+item.getAdName()+item.getTitle();
                        injector.setText(R.id.tv_nearby_position, address)
                                .setClickListener(R.id.nearby_position_root, new SingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(),item.getLatLonPoint().getLongitude());
                                        sendLocationEvent(latLng,address);
                                        finish();
                                    }
                                });
                    }
                });
        nearbyList.setLayoutManager(new LinearLayoutManager(this));
        nearbyList.setAdapter(nearbyAdapter);
    }

    /**
     * Handles a tapped search row, a store bean that came either from the store search or from a
     * POI. On the config page the row's location is returned at once and the activity finishes,
     * though the panel is still filled afterwards. On the default page each marker not at the
     * device position is highlighted only if its position equals the row's coordinates, and the
     * camera centers on that marker at zoom 16.
     */
    private void onSearchItemSelected(int position, Object item) {
        showMapPanel();
        GetMapStoreListResult.DataBean storeBean = (GetMapStoreListResult.DataBean) item;
        Object result = null;
        if(pageType.equals(CONFIG_PAGE)) {
            LatLng latLng = new LatLng(Double.valueOf(storeBean.getLatitude()), Double.valueOf(storeBean.getLongitude()));
            result = latLng;
            sendLocationEvent(latLng,storeBean.getStoreName());
            finish();
        }else {
            if(storeMarkers != null) {
                for (Marker storeMarker : storeMarkers) {
                    if (currentLatLng != null && currentLatLng.equals(storeMarker.getPosition())) {
                        // 不更改自己的图标
                        continue;
                    }
                    LatLng latLng = new LatLng(Double.valueOf(storeBean.getLatitude()), Double.valueOf(storeBean.getLongitude()));
                    result = latLng;
                    boolean selectedSelf = storeMarker.getPosition().equals(result);
                    if(selectedSelf) {
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    }
                    storeMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), selectedSelf ? R.drawable.img_location_config_postion : R.drawable.img_location_default_postion)));
                }
            }
        }
        // Config rows show their region as the third text; store rows show the online device
        // count, as marker taps do.
        String thirdText = CONFIG_PAGE.equals(pageType) ? storeBean.getRegion() : String.valueOf(storeBean.getDeviceOnlineCount());
        // On the config page the region prefix is cut from the name: region "Shanghai" with name
        // "ShanghaiMall" gives "Mall". POI rows carry region "", so substring(0) keeps the whole
        // name.
        String firstText =CONFIG_PAGE.equals(pageType) ? storeBean.getStoreName().substring(storeBean.getRegion().length()) : storeBean.getStoreName();
        // The panel's payload is the location on the config page and the store id elsewhere, the
        // same choice onStoreMarkerClick makes.
        result = CONFIG_PAGE.equals(pageType) ? result : storeBean.getStoreId();
        selectResultView.showResult(firstText,
                thirdText,
                String.valueOf(storeBean.getDevicecount()), result);
        needsRestore = true;
    }

    /**
     * Acts on the panel's store button. In shop-tour mode it posts event code 66 with the store's
     * id and name as JSON, or an empty object when the id matches nothing, then finishes.
     * Otherwise it opens the camera list route with the store's id, name, device counts, account
     * fields and a notification reply type, and does nothing when the id is unknown.
     */
    private void openStoreDetail(String storeId) {
        if (null == getIntent() || null == getIntent().getExtras()) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        String isNeedDeviceNum = bundle.getString("pageMode");
        if("shopTour".equals(isNeedDeviceNum)) {
            JSONObject jsonObject = new JSONObject();
            try{
                GetMapStoreListResult.DataBean store = findStoreById(storeId);
                if(store != null) {
                    jsonObject.put("storeId",store.getStoreId());
                    jsonObject.put("storeName",store.getStoreName());
                }
                EventBus.getDefault().post(new DataChangedEvent(66, jsonObject.toString()));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            GetMapStoreListResult.DataBean store = findStoreById(storeId);
            if(store != null) {
                Bundle b = new Bundle();
                b.putString("storeId", store.getStoreId());
                b.putString("storeName", store.getStoreName());
                b.putString("deviceCount", String.valueOf(store.getDevicecount()));
                b.putString("deviceOnlineCount", String.valueOf(store.getDeviceOnlineCount()));
                b.putString("userToken", store.getUserToken());
                b.putString("unifiedId", store.getUnifiedId());
                b.putString("username", store.getUsername());
                b.putString("shortToken", store.getShortToken());
                b.putString("common_notification_reply_type", "media_notification_movie");
                ARouter.getInstance().build("/app/CameraListActivity").with(b).navigation();
            }
        }
    }

    /**
     * updateResultVisibility always hides the mask, so it is shown again afterwards to cover the
     * map while searching.
     */
    private void onSearchFocus() {
        updateResultVisibility(true);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the device fix at zoom 16, shows the selected icon and turns followCenter back
     * on; it is ignored before the first accepted fix.
     */
    private void onCenterButtonClick(View v) {
        //回到定位点
        if (currentLatLng == null) {
            return;
        }
        followCenter = true;
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        centerImage.setImageResource(R.drawable.img_center_select_btn);
    }

    /**
     * Any touch on the map marks the center button as unselected and drops search focus.
     */
    private void onMapTouched(MotionEvent event) {
        centerImage.setImageResource(R.drawable.img_center_un_select_btn);
        searchView.clearSearchFocus();
    }

    /**
     * Blank keywords are ignored. The default page searches stores on the server; the config page
     * searches POIs by keyword.
     */
    private void searchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        showSearchPanel();
        if(pageType.equals(DEFAULT_PAGE)) {
            // A non-empty response is shown as is, or filtered to type "1" stores in shop-tour
            // mode. An empty response, or a shop-tour filter that removes everything, shows a
            // single EmptyBean row. A non-empty response with no intent extras leaves the list
            // unchanged.
            PrivarexApiClient.getInstance().getMapStores(keyword,"100", new ResponseCallback<GetMapStoreListResult>() {
                @Override
                public void onResponse(GetMapStoreListResult result) {
                    if(result != null && result.getData() != null && result.getData().size() > 0) {
                        if(null == getIntent() || null == getIntent().getExtras()) {
                            return;
                        }
                        Bundle bundle = getIntent().getExtras();
                        String isNeedDeviceNum = bundle.getString("pageMode");
                        if("shopTour".equals(isNeedDeviceNum)) {
                            List searchStores = new ArrayList<>();
                            for(GetMapStoreListResult.DataBean store : result.getData()) {
                                if("1".equals(store.getType())) {
                                    searchStores.add(store);
                                }
                            }
                            if(searchStores.size() > 0) {
                                searchResultView.setData(searchStores);
                            }else {
                                List emptyBeanList = new ArrayList<>();
                                EmptyBean emptyBean = new EmptyBean();
                                emptyBeanList.add(emptyBean);
                                searchResultView.setData(emptyBeanList);
                            }
                        }else {
                            searchResultView.setData(result.getData());
                        }
                    }else {
                        List list = new ArrayList<>();
                        EmptyBean emptyBean = new EmptyBean();
                        list.add(emptyBean);
                        searchResultView.setData(list);
                    }
                }
            });
        }else {
            //检索/搜索poi时，经纬度
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", cityCode);
            //设置分页，一页返回条目数
            query.setPageSize(10);
            // Searches in the city from the first fix, 10 results per page; before any fix
            // cityCode is null. Results arrive in poiSearchListener.
            poiSearch.setQuery(query);
            poiSearch.searchPOIAsyn();
        }

    }

    /**
     * Clears the search list. Once a map drag has turned on searchOnMove, the nearby list comes
     * back and the selection panel is hidden; otherwise the selection panel keeps whatever
     * visibility it has.
     */
    private void onSearchCancel() {
        if (needsRestore) {
            showMapPanel();
        }
        searchResultView.setData(new ArrayList<>());
        if(searchOnMove) {
            nearbyList.setVisibility(View.VISIBLE);
            updateResultVisibility(false);
        }else {
            updateResultVisibility(true);
        }
    }

    /**
     * Accepts only fixes with positive latitude and longitude and stores each one in
     * currentLatLng. The first accepted fix also reads the city code from its extras. It pans to
     * the fix when followCenter allows and the page is default, or config without configuring, or
     * the passed location is invalid, and consumes a pending shop-tour zoom. On the config page it
     * requests the fix's address if none was passed in.
     */
    @Override
    public void onMyLocationChange(Location location) {
        //定位回调监听
        if (location == null || location.getLatitude() <= 0 || location.getLongitude() <= 0) {
            return;
        }
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (firstLocation) {
            cityCode = location.getExtras().getString("citycode");
            if(DEFAULT_PAGE.equals(pageType) || (CONFIG_PAGE.equals(pageType) && !configState) || invalidPosition){
                if(followCenter) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                }
                if(shopTourPending) {
                    shopTourPending = false;
                    zoomToNearestStore();
                }
            }
            if(CONFIG_PAGE.equals(pageType) && regeocodePending) {
                //解析定位结果
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(location.getLatitude(),location.getLongitude()), 200, "autonavi");
                geocoder.getFromLocationAsyn(query);
            }
            centerImage.setImageResource(R.drawable.img_center_select_btn);
            firstLocation = false;
        }
    }

    /**
     * Needs currentLatLng and storeMarkers, and returns when there are no markers. Marker
     * distances from the fix are sorted ascending, and the camera fits the nearest marker plus its
     * mirror through the fix with 50 px padding, which keeps the fix centered. Example: fix
     * (30,120) and nearest marker (30.01,120) give latitude bounds 29.99 to 30.01.
     */
    public void zoomToNearestStore() {
        // 按照与当前位置的远近进行排序
        List<PointerView> pointerViews = new ArrayList<>();
        if (storeMarkers == null || storeMarkers.size() <= 0) {
            return;
        }
        for (int i = 0; i < storeMarkers.size(); i++) {
            LatLng latLng = storeMarkers.get(i).getPosition();
            float distance = AMapUtils.calculateLineDistance(currentLatLng, latLng);
            PointerView pointerView = new PointerView();
            pointerView.setDistance(distance);
            pointerView.setLatLng(latLng);
            pointerViews.add(pointerView);
        }
        Collections.sort(pointerViews, new Comparator<PointerView>() {
            @Override
            public int compare(PointerView o1, PointerView o2) {
                return (int)(o1.getDistance() - o2.getDistance());
            }
        });
        // 以当前位置为中心，显示最近的门店及其镜像点
        LatLng nearestLatLng = pointerViews.get(0).getLatLng();
        List<LatLng> targetList = new ArrayList<>();
        targetList.add(nearestLatLng);
        LatLngBounds bounds = buildBoundsAround(currentLatLng, targetList);
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }

    /**
     * Lowers the zoom one level per pass, starting at 16, until every store marker lies inside the
     * visible region. Each pass turns the region's four corners into a temporary polygon, tests
     * each marker with contains, then removes the polygon. Example: if all markers first fit at
     * level 14, the camera is set to 16, 15 and 14, and the loop stops.
     */
    public void zoomOutUntilVisible() {
        // 从16级开始逐级缩小地图，直到所有门店点落在可视范围内
        int currentLevel = 16;
        boolean zoomRequired = true;
        while (zoomRequired) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(currentLevel--));

            // 拿到当前已显示的地理位置范围
            VisibleRegion region = aMap.getProjection().getVisibleRegion();
            LatLng farLeft = region.farLeft;
            LatLng farRight = region.farRight;
            LatLng nearLeft = region.nearLeft;
            LatLng nearRight = region.nearRight;

            // 通过范围反向构造面
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.add(farLeft);
            polygonOptions.add(farRight);
            polygonOptions.add(nearRight);
            polygonOptions.add(nearLeft);
            Polygon polygon = aMap.addPolygon(polygonOptions);

            // 以所有marker是否在范围内决定是否继续缩小
            zoomRequired = false;
            for (Marker storeMarker : storeMarkers) {
                if (!polygon.contains(storeMarker.getPosition())) {
                    zoomRequired = true;
                }
            }
            polygon.remove();
        }
    }

    /**
     * Turns keyword POI results into store beans for the search list. The name is city, district
     * and title joined together, coordinates are stored as strings, and region is "" so
     * onSearchItemSelected keeps the whole name. A failed code or missing result becomes an empty
     * list, shown as one EmptyBean row.
     */
    private final PoiSearch.OnPoiSearchListener poiSearchListener = new PoiSearch.OnPoiSearchListener() {
        //poi返回的结果
        @Override
        public void onPoiSearched(PoiResult poiResult, int resultCode) {
            List<PoiItem> pois = resultCode != AMapException.CODE_AMAP_SUCCESS || poiResult == null || poiResult.getPois() == null
                    ? new ArrayList<>() : poiResult.getPois();
            List beans = new ArrayList<>();
            for(PoiItem poi : pois) {
                GetMapStoreListResult.DataBean storeBean = new GetMapStoreListResult.DataBean();
                storeBean.setStoreName(poi.getCityName()+poi.getAdName()+poi.getTitle());
                LatLonPoint latLang = poi.getLatLonPoint();
                storeBean.setLongitude(String.valueOf(latLang.getLongitude()));
                storeBean.setLatitude(String.valueOf(latLang.getLatitude()));
                storeBean.setRegion("");
                beans.add(storeBean);
            }
            showSearchPanel();
            if(pois.size() == 0) {
                EmptyBean emptyBean = new EmptyBean();
                beans.add(emptyBean);
            }
            searchResultView.setData(beans);
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    /**
     * Order matters: views and map come first, then the panels are reset. Intent arguments follow,
     * since they need the map and decide pageType. Then UI settings, listeners, the store request
     * (skipped on the config page), and last the permission request that starts location updates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTransparentStatusBarCompat(this);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_amap);
        initViews(savedInstanceState);
        updateResultVisibility(false);
        readIntentArgs();
        configUiSettings();
        bindListeners();
        loadStores();
        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        ScreenUtils.clearTranslucentStatusBar(this);
        searchView.clearSearchFocus();
    }

    /**
     * The activity's resume, pause and save-state callbacks are forwarded to the MapView, as the
     * AMap MapView API requires.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Forward-geocode results are not handled; this class issues only reverse queries.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Receives every reverse-geocode result, from the first fix or from a long-press, and drops
     * failures and incomplete results. The address and the queried point fill the selection panel.
     * While the first-fix lookup is pending, the result only enables confirm and clears the flag;
     * otherwise it moves selectedMarker and the camera to the point.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        //解析result获取地址描述信息
        if (code != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                || regeocodeResult.getRegeocodeAddress() == null || regeocodeResult.getRegeocodeQuery() == null) {
            return;
        }
        String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        showMapPanel();
        LatLonPoint latLonPoint = regeocodeResult.getRegeocodeQuery().getPoint();
        LatLng latLng = new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude());
        selectResultView.showResult(address,"", null, latLng);
        if(CONFIG_PAGE.equals(pageType) && regeocodePending) {
            selectResultView.setOkEnabled(true);
            regeocodePending = false;
        }else {
            //更改mark位置
            selectedMarker.setPosition(latLng);
            //更改定位中心点
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    /**
     * 监听拖动地图
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Only after a finger lift on the map (searchOnMove) does a finished camera move start a
        // keyword-less POI search within 3000 m of the new camera target, 20 results per page,
        // with results going to nearbyListener. This listener is registered only on the config
        // page.
        if(searchOnMove) {
            //检索/搜索poi时，经纬度
            PoiSearch.Query query = new PoiSearch.Query("", "", null);
            //设置分页，一页返回条目数
            query.setPageSize(20);
            boundPoiSearch.setQuery(query);
            boundPoiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 3000));
            boundPoiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Fills the nearby list from radius-search results, turning a null POI list into an empty one,
     * then swaps the selection panel for the list.
     */
    private final PoiSearch.OnPoiSearchListener nearbyListener = new PoiSearch.OnPoiSearchListener() {
        //poi返回的结果
        @Override
        public void onPoiSearched(PoiResult poiResult, int resultCode) {
            ArrayList<PoiItem> list = poiResult.getPois();
            if(list == null) {
                list = new ArrayList<>();
            }
            nearbyAdapter.setData(list);
            selectResultView.setVisibility(View.GONE);
            nearbyList.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    /**
     * Part of the touch listener added on the config page: a finger lift switches on searchOnMove,
     * so the next finished camera move triggers a radius search.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {//抬起时检索
            searchOnMove = true;
        }

    }

    /**
     * Pairs a marker position with its straight-line distance in meters from the device fix, for
     * sorting in zoomToNearestStore.
     */
    class PointerView extends BaseBean {
        private LatLng latLng;
        private Float distance;

        public Float getDistance() {
            return distance;
        }

        public LatLng getLatLng() {
            return latLng;
        }


        public void setDistance(Float distance) {
            this.distance = distance;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }
    }
}
