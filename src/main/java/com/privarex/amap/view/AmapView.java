/*
 * Shows a map of stores, fetches their locations, places one marker per store, highlights the one
 * nearest the device and fills an info panel with the selected store. Construction inflates the
 * layout, sets up the map, its controls, the location permission and the click handlers, then
 * starts the async store request. The response filters and de-overlaps the stores and rebuilds the
 * markers. The first valid location fix then selects the nearest store and fits the camera around
 * up to five nearest ones. mMapStoreList and mMarkers are parallel lists, so store i is the data
 * behind marker i; selection, lookups and the tour callback all depend on that pairing.
 */
package com.privarex.amap.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.amap.R;
import com.privarex.common.bean.BaseBean;
import com.privarex.common.handler.HandlerHolder;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.v2.clhttpclient.api.model.GetMapStoreListResult;
import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AmapView extends FrameLayout implements AMap.OnMyLocationChangeListener {
    /**
     * Outline colour of the accuracy circle drawn around the device position by showBluePointer.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    /**
     * Fill colour of the accuracy circle; its alpha of 10 keeps the map beneath it visible.
     */
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    private MapView mMapView;
    private ImageView mCenterIV;
    private TextView mNearByShopTitleTxt, mNearByShopDesTxt, mShopNumberTxt, mAMapTxt;
    private LinearLayout mSiteShopTourLl;

    private View mViewContainer;
    private Context mContext;
    private AMap aMap;
    private LatLng mCurrentLatLng;

    /**
     * Stores kept after filtering. Once generateMarkers has run, index i here matches index i in
     * mMarkers.
     */
    private List<GetMapStoreListResult.DataBean> mMapStoreList = new ArrayList<>();
    /**
     * Markers returned by the map for the current store list. It is replaced on each rebuild, not
     * appended to.
     */
    private ArrayList<Marker> mMarkers = new ArrayList<>();
    /**
     * Store currently shown in the info panel and passed to the tour listener; null until a marker
     * is selected.
     */
    private GetMapStoreListResult.DataBean mSelectMakerInfo;
    private OnTourClickListener onTourClickListener;

    /**
     * Lets only the first usable location fix trigger the nearest-store selection and camera fit.
     */
    private boolean isFirst = true;


    public AmapView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * The XML attributes reach the superclass only; initView gets a null saved state, as in the
     * one-argument constructor.
     */
    public AmapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, null);
    }

    /**
     * Use this constructor when the host has saved state, so MapView.onCreate can restore the map.
     */
    public AmapView(@NonNull Context context, Bundle mSavedInstanceState) {
        super(context);
        initView(context, mSavedInstanceState);
    }

    /**
     * Runs only when the context is an Activity. The callback removes itself after its first
     * result, and the location layer is enabled only if permission was granted.
     */
    private void checkPermissions() {
        if (mContext instanceof Activity) {
            PermissionManager.getInstance().addCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(String permissionName, boolean granted, boolean shouldShowRationale) {
                    if (granted) {
                        showBluePointer();
                    }
                    PermissionManager.getInstance().removeCallback(this);
                }
            }).request((Activity) mContext, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private void configMapControls() {
        UiSettings mUiSettings = aMap.getUiSettings();
        // A negative bottom margin shifts the map logo downward, toward or past the view edge.
        mUiSettings.setLogoBottomMargin(-100);
        //设置地图的放缩按钮是否显示 true 为显示，false 为隐藏。默认为显示。
        mUiSettings.setZoomControlsEnabled(false);
        //设置地图是否可以倾斜
        mUiSettings.setTiltGesturesEnabled(false);
        //设置地图是否可以旋转
        mUiSettings.setRotateGesturesEnabled(false);
    }

    // 标记相同位置的坐标marker进行偏移,避免两个marker是重合状态
    private void filterSameMarkerInfo() {
        // Pairwise scan of the list. When two stores have identical coordinate strings, the later
        // one moves 0.0002 degrees north-east. With three stores at one spot, store 2 moves once
        // against store 0 and again against the already moved store 1. The stores end at offsets
        // of 0, 0.0002 and 0.0004. Coordinates are compared as text, so "30.1" and "30.10" count
        // as different.
        for (int index = 0; index < mMapStoreList.size(); index++) {
            for (int childIndex = index + 1; childIndex < mMapStoreList.size(); childIndex++) {
                GetMapStoreListResult.DataBean parentInfo = mMapStoreList.get(index);
                GetMapStoreListResult.DataBean childInfo = mMapStoreList.get(childIndex);
                if (!TextUtils.isEmpty(parentInfo.getLatitude()) && !TextUtils.isEmpty(parentInfo.getLongitude())
                        && parentInfo.getLatitude().equals(childInfo.getLatitude())
                        && parentInfo.getLongitude().equals(childInfo.getLongitude())) {
                    double latitude = Double.valueOf(childInfo.getLatitude());
                    double longitude = Double.valueOf(childInfo.getLongitude());
                    latitude += 0.0002;
                    longitude += 0.0002;
                    childInfo.setLatitude(String.valueOf(latitude));
                    childInfo.setLongitude(String.valueOf(longitude));
                }
            }
        }
    }

    /**
     * Returns the first marker whose position exactly equals the given point, or null.
     */
    private Marker findMaker(LatLng targetInfo) {
        int targetIndex = -1;
        for (int index = 0; index < mMarkers.size(); index++) {
            Marker tempMaker = mMarkers.get(index);
            if (tempMaker.getPosition().equals(targetInfo)) {
                targetIndex = index;
                break;
            }
        }

        if (targetIndex != -1) {
            return mMarkers.get(targetIndex);
        }
        return null;
    }

    /**
     * Looks up a marker by exact position and returns the store at the same index, relying on the
     * parallel-list pairing.
     */
    private GetMapStoreListResult.DataBean findMakerInfo(LatLng targetInfo) {
        int targetIndex = -1;
        int index;
        for (index = 0; index < mMarkers.size(); index++) {
            Marker tempMaker = mMarkers.get(index);
            if (tempMaker.getPosition().equals(targetInfo)) {
                targetIndex = index;
                break;
            }
        }

        if (targetIndex != -1 && mMapStoreList.size() > 0) {
            return mMapStoreList.get(targetIndex);
        }
        return null;
    }

    /**
     * Matches by marker id first, with exact position as a fallback, and returns the store at the
     * matching index.
     */
    private GetMapStoreListResult.DataBean findMakerInfo(Marker targetInfo) {
        int targetIndex = -1;
        for (int index = 0; index < mMarkers.size(); index++) {
            Marker tempMaker = mMarkers.get(index);
            if (tempMaker.getId().equals(targetInfo.getId())
                    || tempMaker.getPosition().equals(targetInfo.getPosition())) {
                targetIndex = index;
                break;
            }
        }

        if (targetIndex != -1 && mMapStoreList.size() > 0) {
            return mMapStoreList.get(targetIndex);
        }
        return null;
    }

    /**
     * Rebuilds every marker from mMapStoreList.
     */
    private void generateMarkers() {
        // Clearing the map removes the previous markers, so the location layer is set up again
        // right after.
        aMap.clear();
        showBluePointer();
        if (mMapStoreList.size() > 0) {
            ArrayList<MarkerOptions> markerOptions = new ArrayList<>();
            Iterator<GetMapStoreListResult.DataBean> iterator = mMapStoreList.iterator();
            while (iterator.hasNext()) {
                GetMapStoreListResult.DataBean item = iterator.next();
                // Stores with an empty or non-positive latitude or longitude get no marker.
                if (!TextUtils.isEmpty(item.getLatitude()) && !TextUtils.isEmpty(item.getLongitude())) {
                    if (Double.valueOf(item.getLatitude()) > 0
                            && Double.valueOf(item.getLongitude()) > 0) {
                        LatLng latLng = new LatLng(Double.valueOf(item.getLatitude()), Double.valueOf(item.getLongitude()));
                        MarkerOptions markerOptionsItem = new MarkerOptions();
                        markerOptionsItem.position(latLng);
                        markerOptionsItem.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_location_default_postion)));
                        markerOptionsItem.setFlat(true);
                        markerOptions.add(markerOptionsItem);
                        continue;
                    }
                }
                // Stores without a marker are dropped so marker i stays store i.
                iterator.remove();
            }
            // Replaces the marker list, so any lookup made afterwards pairs these markers with the
            // pruned store list.
            mMarkers = aMap.addMarkers(markerOptions, true);
        }
        // The short delay gives the map time to add the markers before the nearest store is
        // selected. Nothing happens unless a location fix has already arrived.
        HandlerHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentLatLng != null) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(mCurrentLatLng));
                    handlerCalculatePointsView();
                }
            }
        }, 50);
    }

    /**
     * Builds bounds that keep the centre in the middle by adding each point and its mirror image
     * through the centre. For example, with centre (30, 120) and point (30.01, 120.02), the mirror
     * is (29.99, 119.98). With a null centre the bounds are built from no points.
     */
    private LatLngBounds getLatLngBounds(LatLng centerpoint, List<LatLng> pointList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (null == centerpoint) return b.build();
        for (int index = 0; index < pointList.size(); index++) {
            LatLng point = pointList.get(index);
            double olat = 2 * centerpoint.latitude - point.latitude;
            double olng = 2 * centerpoint.longitude - point.longitude;
            LatLng opposite = new LatLng(olat, olng);
            b.include(point);
            b.include(opposite);
        }

        return b.build();
    }

    private void handlerClick() {
        // Recentres on the device at zoom 16, which stays under the 17 cap set in initMap, and
        // marks the button as selected.
        mCenterIV.setOnClickListener(view -> {
            if (mCurrentLatLng == null) return;
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(mCurrentLatLng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
            mCenterIV.setImageResource(R.drawable.img_center_select_btn);
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                handlerMarkerClick(marker);
                // Returning true consumes the tap, so the map's default marker handling does not
                // run.
                return true;
            }
        });

        mSiteShopTourLl.setOnClickListener(view -> {
            if (mSelectMakerInfo != null && onTourClickListener != null) {
                onTourClickListener.onTourClick(mSelectMakerInfo);
            }
        });

        // Any touch on the map shows the centre button as unselected, since the camera may no
        // longer be centred on the device.
        aMap.setOnMapTouchListener(motionEvent -> {
            mCenterIV.setImageResource(R.drawable.img_center_un_select_btn);
        });

        // Opens the map activity route in shop-tour mode through ARouter.
        mAMapTxt.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("pageType", "true");
            bundle.putString("pageMode", "shopTour");
            ARouter.getInstance().build("/amap/mapActivity").with(bundle).navigation();
        });
    }

    /**
     * Ignores taps on a marker lying exactly at the device position.
     */
    private void handlerMarkerClick(Marker marker) {
        if (mCurrentLatLng != null && mCurrentLatLng.equals(marker.getPosition())) {
            return;
        }
        LatLng position = marker.getPosition();
        // Raising the z-index draws the tapped marker above its neighbours.
        marker.setZIndex(101);
        // Shows the tapped marker with the selected icon and all others with the default icon,
        // skipping any marker at the device position.
        for (Marker item : mMarkers) {
            if (mCurrentLatLng != null && mCurrentLatLng.equals(item.getPosition())) {
                continue;
            }
            boolean selected = item.getId().equals(marker.getId());
            item.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    selected ? R.drawable.img_location_config_postion : R.drawable.img_location_default_postion)));
        }
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(position));
        mSelectMakerInfo = findMakerInfo(marker);
        if (mSelectMakerInfo != null) {
            mNearByShopTitleTxt.setText(mSelectMakerInfo.getStoreName());
            mNearByShopDesTxt.setText(mSelectMakerInfo.getLocation());
        }
    }

    /**
     * Must run before any other method uses aMap, because the map object is only obtained here.
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView = mViewContainer.findViewById(R.id.aMap);
        mCenterIV = mViewContainer.findViewById(R.id.center_iv);

        // MapView needs onCreate before its map is used; the saved state, if any, restores the
        // earlier map.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Caps zoom at 17 for both gestures and camera updates.
        aMap.setMaxZoomLevel(17f);
        aMap.setOnMyLocationChangeListener(this);
    }

    /**
     * If no inflater is available, the method returns early, leaving the views, the map and the
     * data load uninitialised.
     */
    private void initView(Context context, Bundle savedInstanceState) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        // Inflating with attachToRoot false and then calling addView adds the layout as this
        // frame's single child.
        mViewContainer = inflater.inflate(R.layout.layout_amap_view, this, false);
        addView(mViewContainer);

        mMapView = mViewContainer.findViewById(R.id.aMap);
        mNearByShopTitleTxt = mViewContainer.findViewById(R.id.nearbyShopTitle_txt);
        mNearByShopDesTxt = mViewContainer.findViewById(R.id.nearbyShopDes_txt);
        mSiteShopTourLl = mViewContainer.findViewById(R.id.siteShopTour_ll);
        mShopNumberTxt = mViewContainer.findViewById(R.id.shopNumber_txt);
        mAMapTxt = mViewContainer.findViewById(R.id.amap_txt);

        // Map setup must come before loadData, because the response callback draws on aMap.
        initMapView(savedInstanceState);
        loadData();
    }

    /**
     * Emptying both lists first makes a refresh start from nothing, not merge with old results.
     */
    private void loadData() {
        mMapStoreList.clear();
        mMarkers.clear();
        PrivarexApiClient.getInstance().getMapStores("", "100", new ResponseCallback<GetMapStoreListResult>() {
            @Override
            public void onResponse(GetMapStoreListResult response) {
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    for (int index = 0; index < response.getData().size(); index++) {
                        List<GetMapStoreListResult.DataBean> dataBeans = response.getData();
                        // 1代表门店
                        if ("1".equals(dataBeans.get(index).getType())) {
                            mMapStoreList.add(dataBeans.get(index));
                        }
                    }
                    // Duplicate coordinates are spread out before the markers are built, so no two
                    // markers sit on exactly the same spot.
                    filterSameMarkerInfo();
                    generateMarkers();
                }

                // Covers an empty response as well as a response with no type "1" entries. The
                // panel shows the no-store text and a count of 0, and hides the map link and the
                // tour button.
                if (mMapStoreList.size() == 0) {
                    mNearByShopTitleTxt.setText("");
                    mNearByShopDesTxt.setText(getResources().getString(R.string.no_store));
                    mShopNumberTxt.setText(String.format("%s: %s", getResources().getString(R.string.total_number_of_stores), 0));
                    mAMapTxt.setVisibility(View.GONE);
                    mSiteShopTourLl.setVisibility(View.GONE);
                    if (mCurrentLatLng != null) {
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(mCurrentLatLng));
                    }
                }
            }
        });
    }

    /**
     * Enables the device location layer. The interval is in milliseconds, so 60 * 1000 asks for a
     * fix once a minute.
     */
    private void showBluePointer() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(60 * 1000);
        myLocationStyle.myLocationType(6);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.img_center_pointer));
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    public MapView getMapView() {
        return mMapView;
    }

    /**
     * Needs mCurrentLatLng to be non-null; the two internal callers only invoke it after a valid
     * fix. Distances from the device to each marker are sorted ascending. The nearest store
     * becomes selected, its marker is highlighted and the panel shows its details with the total
     * marker count.
     */
    public void handlerCalculatePointsView() {
        List<PointerView> pointerViewList = new ArrayList<>();
        if (mMarkers != null && mMarkers.size() > 0) {
            for (int index = 0; index < mMarkers.size(); index++) {
                LatLng latLng = mMarkers.get(index).getPosition();
                float distance = AMapUtils.calculateLineDistance(mCurrentLatLng, latLng);
                PointerView pointerView = new PointerView();
                pointerView.setDistance(distance);
                pointerView.setLatLng(latLng);
                pointerViewList.add(pointerView);
            }
            Collections.sort(pointerViewList, new Comparator<PointerView>() {
                @Override
                public int compare(PointerView left, PointerView right) {
                    // Subtracting distances in metres and truncating to int makes stores whose
                    // distances differ by under one metre compare equal; the stable sort keeps
                    // them in list order.
                    return (int) (left.getDistance() - right.getDistance());
                }
            });
            List<LatLng> limitLatLng = new ArrayList<>();
            // At most five nearest markers shape the camera bounds. Index 0 is also the nearest
            // one, which is selected.
            for (int index = 0; index < pointerViewList.size() && index < 5; index++) {
                PointerView tempView = pointerViewList.get(index);
                limitLatLng.add(tempView.getLatLng());
                if (index == 0) {
                    LatLng latLngInfo = tempView.getLatLng();
                    mSelectMakerInfo = findMakerInfo(latLngInfo);
                    Marker marker = findMaker(latLngInfo);
                    if (mSelectMakerInfo != null) {
                        mNearByShopTitleTxt.setText(mSelectMakerInfo.getStoreName());
                        mNearByShopDesTxt.setText(mSelectMakerInfo.getLocation());
                        mShopNumberTxt.setText(String.format("%s: %s", getResources().getString(R.string.total_number_of_stores), mMarkers.size()));
                    }
                    if (marker != null) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_location_config_postion)));
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLngInfo));
                    }
                }
            }

            // This bounds animation is issued after the centring on the nearest marker, with 50
            // pixels of padding, so the final view keeps the device centred with the nearby stores
            // visible.
            LatLngBounds latLngBounds = getLatLngBounds(mCurrentLatLng, limitLatLng);
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
        }
    }

    /**
     * The order matters: initMap creates aMap, which the control, permission and click setup all
     * use.
     */
    public void initMapView(Bundle savedInstanceState) {
        initMap(savedInstanceState);
        configMapControls();
        checkPermissions();
        handlerClick();
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only fixes with positive latitude and longitude are accepted; anything else leaves the
        // last known position in place.
        if (location == null || location.getLatitude() <= 0 || location.getLongitude() <= 0) {
            return;
        }
        mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Only the first accepted fix selects the nearest store. If markers are not loaded yet,
        // the delayed step in generateMarkers does the selection once they are.
        if (isFirst) {
            handlerCalculatePointsView();
            mCenterIV.setImageResource(R.drawable.img_center_select_btn);
            isFirst = false;
        }
    }

    /**
     * Shows or hides the map link and the tour button together.
     */
    public void operatingStatusView(boolean status) {
        mAMapTxt.setVisibility(status ? VISIBLE : GONE);
        mSiteShopTourLl.setVisibility(status ? VISIBLE : GONE);
    }


    /**
     * Clears both lists and fetches the stores again; markers are rebuilt when the response
     * arrives.
     */
    public void refresh() {
        loadData();
    }

    /**
     * Holds a marker position with its distance from the device, used only for sorting in
     * handlerCalculatePointsView.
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

    public void setOnTourClickListener(OnTourClickListener onTourClickListener) {
        this.onTourClickListener = onTourClickListener;
    }

    /**
     * Receives the selected store when the tour button is tapped while a store is selected.
     */
    public interface OnTourClickListener {
        void onTourClick(GetMapStoreListResult.DataBean naerByShop);
    }
}
