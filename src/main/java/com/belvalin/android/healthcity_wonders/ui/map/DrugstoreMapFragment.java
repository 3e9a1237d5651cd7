/*
 * Finds places matching a keyword (drugstores by default) within 5000 m of the device, shows them
 * as numbered markers on an AMap map and as a list, and hands off navigation and phone dialing.
 * onCreateView binds the views, sets the title and requests fine location permission. Once
 * permission is granted, startLocation runs the location helper, whose success callback stores the
 * coordinates and city and calls onLocated. onLocated builds the location point, sets up the map
 * once and starts the search, and onPoiSearched then fills the list and replaces the map markers.
 * The marker selection lives in selectedMarker, and the fragment lifecycle calls are forwarded to
 * the MapView.
 */
package com.belvalin.android.healthcity_wonders.ui.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.base.BaseBackFragment;
import com.belvalin.android.healthcity_wonders.util.MapLocationHelper;
import com.belvalin.android.module.utils.ChannelUtils;
import com.belvalin.android.module.utils.CoordinateConverter;
import com.belvalin.android.module.utils.DrawableUtils;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.RxTransformers;
import com.belvalin.android.module.utils.ToastUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class DrugstoreMapFragment extends BaseBackFragment implements AMap.OnMapClickListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener, PoiListAdapter.OnPoiActionListener{

    private static final String TAG = "DrugstoreMapFragment";
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static String KEYWORD_KEY = "KEYWORD";
    /**
     * Default keyword; onCreate replaces it with the argument, and initTitleBar replaces it with a
     * two-term keyword for the dongying channel.
     */
    private String searchKeyword = "药店";

    private AMap aMap;
    @BindView(R.id.mapView) MapView mapview;
    private Marker locationMarker;
    /**
     * Marker currently drawn with the pressed icon; null when nothing is selected.
     */
    private Marker selectedMarker;
    private Marker lastClickedMarker;
    private PoiSearch poiSearch;
    private PoiResult poiResult;

    private String city;//城市
    private PoiMarkerManager poiOverlay;//poi图层
    private List<PoiItem> poiItems;// poi数据
    /**
     * Icons for the first ten results in order; clearSelectedMarker indexes this array with a
     * marker's position in the overlay.
     */
    private int[] markerIcons = new int[]{R.drawable.poi_marker_1,
            R.drawable.poi_marker_2,
            R.drawable.poi_marker_3,
            R.drawable.poi_marker_4,
            R.drawable.poi_marker_5,
            R.drawable.poi_marker_6,
            R.drawable.poi_marker_7,
            R.drawable.poi_marker_8,
            R.drawable.poi_marker_9,
            R.drawable.poi_marker_10};
    /**
     * Set only in onLocated; searchPois does nothing while this is null, and setupMap reads it for
     * the location marker.
     */
    private LatLonPoint locationPoint = null;//定位点
    /**
     * searchPois resets this to zero every time, so only the first page is ever requested.
     */
    private int pageNum = 0;//第一页
    /**
     * The latest query is kept so that onPoiSearched can drop results belonging to an older one.
     */
    private PoiSearch.Query query;
    private PoiListAdapter listAdapter;
    @BindView(R.id.rcy_list) RecyclerView rcyList;
    private List<PoiItem> listItems;
    /**
     * Filled by the location callback; both stay 0.0 until a fix arrives.
     */
    private double latitude =0.0D;
    private double longitude =0.0D;

    @BindView(R.id.ll_title) LinearLayout llTitle;
    @BindView(R.id.txt_right) TextView txtRight;
    @BindView(R.id.txt_title) TextView txtTitle;
    @BindView(R.id.img_left) ImageView imgLeft;
    private EditText searchEditText;


    /**
     * The location helper starts only when the permission stream emits after passing through the
     * permission transformer; the subscription is kept in the inherited disposables.
     */
    private void requestLocationPermission(){
        disposables.add(new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .compose(RxTransformers.permissionTransformer())
                .subscribe(grantResult -> startLocation()));
    }

    /**
     * The map, its listeners and the location marker are created on the first call only; every
     * call then recenters the camera on the stored coordinates at zoom 14. locationPoint must
     * already be set, which onLocated ensures.
     */
    private void setupMap() {
        if (aMap == null) {
            aMap = mapview.getMap();
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            locationMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(
                                    AppApplication.getAppContext().getResources(),
                                    R.drawable.point4)))
                    .position(new LatLng(locationPoint.getLatitude(), locationPoint.getLongitude()))
            );
        }
        aMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(latitude, longitude), 14));
    }

    /**
     * Asks the package manager whether the given package is installed.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static DrugstoreMapFragment newInstance(String searchKeyword) {
        DrugstoreMapFragment fragment = new DrugstoreMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD_KEY, searchKeyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restores the selected marker's normal icon and then clears the selection; callers check that
     * selectedMarker is non-null first. Overlay positions below 10 get the numbered icon, so index
     * 3 gets poi_marker_4, while higher positions get marker_other_highlight.
     */
    private void clearSelectedMarker() {
        int markerIndex = poiOverlay.indexOfMarker(selectedMarker);
        if (markerIndex < 10) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(getResources(), markerIcons[markerIndex])));
        } else {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.marker_other_highlight)));
        }
        selectedMarker = null;
    }

    @SuppressLint("SetTextI18n")
    private void initTitleBar() {
        llTitle.setVisibility(View.VISIBLE);
        imgLeft.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);

        imgLeft.setImageDrawable(DrawableUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.arrow_right, R.color.white));
        // The channel lookup falls back to "SD". Only "dongying" widens the keyword to drugstores
        // and clinics; any other channel titles the page "nearby" plus the keyword, e.g. 附近药店 for
        // the default.
        String channel = ChannelUtils.getChannel(activity, "SD");
        if (!TextUtils.isEmpty(channel) && "dongying".equals(channel)) {
            txtTitle.setText("诊所药店");
            searchKeyword = "药店|诊所";
        } else {
            txtTitle.setText("附近"+searchKeyword);
        }

        Resources resources = AppApplication.getAppContext().getResources();
        llTitle.setBackgroundColor(resources.getColor(R.color.colorPrimary));
        txtTitle.setTextColor(resources.getColor(R.color.white));

        // The back arrow pops this fragment.
        imgLeft.setOnClickListener(view -> pop());
    }

    /**
     * The order matters: the point must exist before setupMap places the location marker and
     * before searchPois, which skips the search while the point is null.
     */
    private void onLocated() {
        locationPoint = new LatLonPoint(latitude, longitude);
        setupMap();
        searchPois();
    }

    private void showLocationFailedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("定位失败")
                .setMessage("请手动在手机设置中开启定位服务开关！")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Called by the list adapter when a row's navigate action is used.
     */
    @Override
    public void onNavigate(double lat, double lng, String name) {
        navigateTo(lat, lng, name);
    }

    /**
     * Tries three targets in turn: the AMap app through its route URI with the raw coordinates,
     * then the Baidu Maps app with the destination converted to BD-09, then a web direction page
     * with both the origin and the destination converted.
     */
    private void navigateTo(double lat, double lng, String name) {
        //可以跳转高德地图
        if(isAppInstalled("com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "androidamap://route?sourceApplication=健康城市" +
                            "&dlat=" + lat +
                            "&dlon=" + lng +
                            "&dname=" + name +
                            "&dev=0" +
                            "&t=1"));
            getContext().startActivity(intent);
        } else if(isAppInstalled("com.baidu.BaiduMap")) {//可以跳转百度地图
            //将gps坐标转化成百度坐标
            double[] bdCord = CoordinateConverter.toBd09(lng, lat);
            try {
                // Intent.getIntent parses the intent-scheme string; on a parse error the message
                // is only logged and no activity starts.
                Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:" +
                        bdCord[1]+ "," + bdCord[0] + "|name:" + name +
                        "&mode=driving&" + "region=" +
                        "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                getContext().startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {//都没有则调用网页版
            try{
                String URL = "http://api.map.baidu.com/direction?";

                // The origin is the last device fix stored by the location callback, and the
                // region below is the city from that same callback.
                double[] fromBdCord = CoordinateConverter.toBd09(longitude, latitude);
                double[] toBdCord = CoordinateConverter.toBd09(lng, lat);
                String origin = "origin=" + fromBdCord[1]+ "," + fromBdCord[0];
                String destination = "&destination=" + toBdCord[1]+ "," + toBdCord[0];
                String mode = "&mode=driving";
                String region = "&region=" + city;
                String output = "&output=html";
                String src = "&src=" + name;

                StringBuffer stringBuffer =new  StringBuffer( URL).append(origin).append(destination)
                        .append(mode)
                        .append(region)
                        .append(output)
                        .append(src);

                Intent intent = Intent.getIntent(stringBuffer.toString());
                getContext().startActivity(intent); //启动调用

            }catch(URISyntaxException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one line per suggested city with its name, city code and ad code, and shows all the
     * lines in a single toast.
     */
    private void showSuggestedCities(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtils.show(getContext(), infomation);
    }

    /**
     * A new helper is built on each call. On success it copies the fix and city into fields and
     * runs onLocated; a permission error shows the settings dialog, and any other error shows a
     * short toast.
     */
    private void startLocation() {
        MapLocationHelper mapLocationHelper = new MapLocationHelper(getContext());
        mapLocationHelper.startLocation(new MapLocationHelper.LocationCallback() {

            @Override
            public void onLocationSuccess(double latitude, double longitude, String city) {
                DrugstoreMapFragment.this.latitude = latitude;
                DrugstoreMapFragment.this.longitude = longitude;
                DrugstoreMapFragment.this.city = city;
                onLocated();
            }

            @Override
            public void onLocationError(int errorCode, String errorInfo) {
                LogUtils.e(TAG, "定位失败！errorCode:" + errorCode + ",errorInfo:" + errorInfo);
                if(errorCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION){
                    showLocationFailedDialog();
                } else {
                    ToastUtils.show(getContext(), "定位失败！");
                }

            }
        });
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * 开始搜索poi
     */
    protected void searchPois() {
        // Each new search starts at page 0 with at most 10 items, which lines up with the ten
        // numbered marker icons.
        pageNum = 0;
        query = new PoiSearch.Query(searchKeyword, "", city);//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);//设置每页最多返回多少条poi item
        query.setPageNum(pageNum);//设置查询页码

        // Without a location no search is made; results arrive asynchronously in onPoiSearched.
        if (locationPoint != null) {
            try {
                poiSearch = new PoiSearch(getContext(), query);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            //构造 PoiSearch 对象，并设置监听
            poiSearch.setOnPoiSearchListener(this);
            // 设置poi搜索中心点和范围
            poiSearch.setBound(new PoiSearch.SearchBound(locationPoint, 5000 /*搜索半径 单位米*/, true/*是否按照距离排序*/));
            poiSearch.searchPOIAsyn();//提交搜索
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The argument keyword replaces the default before onCreateView runs, where initTitleBar
        // may still override it for the dongying channel.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchKeyword = getArguments().getString(KEYWORD_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound before mapview is used, and MapView.onCreate receives the saved
        // state so the map can restore itself.
        View view = inflater.inflate(R.layout.fragment_drugstore_map, container, false);
        ButterKnife.bind(this, view);
        mapview.onCreate(savedInstanceState);

        // initTitleBar runs before the permission request, so the keyword is settled before any
        // search can start.
        initTitleBar();
        requestLocationPermission();

        // The adapter shares listItems; onPoiSearched changes this same list in place and then
        // notifies the adapter.
        listItems = new ArrayList<>();
        listAdapter = new PoiListAdapter(getContext().getApplicationContext(), listItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rcyList.setLayoutManager(linearLayoutManager);
        rcyList.setAdapter(listAdapter);
        listAdapter.setActionListener(this);
        rcyList.setItemAnimator(new DefaultItemAnimator());

        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if(selectedMarker != null) {
            clearSelectedMarker();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject() != null) {
            try {
                PoiItem poiItem = (PoiItem) marker.getObject();
                if(selectedMarker != null) {
                    clearSelectedMarker();
                }
                selectedMarker = marker;

                lastClickedMarker = marker;
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.poi_marker_pressed)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (selectedMarker != null) {
            clearSelectedMarker();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapview.onPause();;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        String text = "没有搜索到结果";
        // Only code 1000 counts as success; any other code is shown as its number in a toast.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results whose query differs from the latest one are ignored.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    // The list is refreshed before the map, so it also empties when a search
                    // returns no items.
                    listItems.clear();
                    listItems.addAll(poiItems);
                    listAdapter.notifyDataSetChanged();

                    // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                    // When there are results, the old selection and overlay markers are removed,
                    // the map is cleared, the new markers are drawn and the camera is fitted to
                    // them. The location marker is then drawn again, because clear removes it too.
                    if (poiItems != null && poiItems.size() > 0) {
                        if (selectedMarker != null) {
                            clearSelectedMarker();
                        }
                        if (poiOverlay != null) {
                            poiOverlay.removeMarkers();
                        }

                        aMap.clear();// 清理之前的图标
                        poiOverlay = new PoiMarkerManager(aMap, poiItems, getContext(), markerIcons);
                        poiOverlay.addMarkers();
                        poiOverlay.fitMapToPois();

                        //Restore user own position marker
                        aMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(
                                        BitmapFactory.decodeResource(getResources(), R.drawable.point4)))
                                .position(new LatLng(locationPoint.getLatitude(),locationPoint.getLongitude())));
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        showSuggestedCities(suggestionCities);
                    } else {
                        ToastUtils.show(getContext(), text);
                    }
                }
            } else {
                ToastUtils.show(getContext(), text);
            }
        } else {
            ToastUtils.show(getContext(), ""+rCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pause and resume are passed on to the MapView alongside the fragment's own.
        mapview.onResume();;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView writes its state into the same bundle that onCreateView later passes to
        // mapview.onCreate.
        mapview.onSaveInstanceState(outState);
    }

    @Override
    public void onCall(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
