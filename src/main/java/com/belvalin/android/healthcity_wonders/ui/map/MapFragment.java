/*
 * Shows one destination on an AMap map and hands route guidance off to an outside map app or web
 * page. The destination coordinates and name arrive as fragment arguments from newInstance and are
 * read in onCreate. Once onCreateView has bound the views and created the map, they become the map
 * centre and a red marker. onCreateView also asks for fine-location permission and starts a
 * location lookup whose success callback fills curLatitude, curLongitude and region. The title-bar
 * navigate button reads that shared state: while curLatitude is still 0 it asks for location
 * again, otherwise navigate picks a target from the installed map apps.
 */
package com.belvalin.android.healthcity_wonders.ui.map;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.util.MapLocationHelper;
import com.belvalin.android.healthcity_wonders.ui.base.BaseBackFragment;
import com.belvalin.android.module.utils.CoordinateConverter;
import com.belvalin.android.module.utils.RxTransformers;
import com.belvalin.android.module.utils.ToastUtils;
import com.belvalin.android.module.utils.DrawableUtils;
import com.belvalin.android.module.utils.LogUtils;

import java.net.URISyntaxException;

/**
 * Implements the marker-click listener so setupMapListeners can register the fragment itself and
 * marker taps arrive in onMarkerClick.
 */
public class MapFragment extends BaseBackFragment implements AMap.OnMarkerClickListener {

    private static final String TAG = "MapFragment";
    @BindView(R.id.btn_driver)
    Button btnDriver;
    @BindView(R.id.btn_walk)
    Button btnWalk;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.txt_right)
    TextView txtRight;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    /**
     * newInstance writes these keys and onCreate reads them, so both sides must use the same
     * constants.
     */
    private static final String KEY_LATITUDE = "LATITUDE";
    private static final String KEY_LONGITUDE = "LONGTIUDE";
    private static final String KEY_HOSPITAL_NAME = "HOSNAME";

    private double destLatitude;   // 目的地纬度， 从前一Fragment中传过来
    private double destLongitude;  // 目的地经度， 从前一Fragment中传过来
    private String hospitalName;  // 医院名称，从前一Fragment中传过来

    private AMap aMap;
    /**
     * 0.0 means "no fix yet": onClick treats a curLatitude of 0 as not located, and only
     * onLocationSuccess changes these fields.
     */
    private double curLatitude = 0.0;   // 当前地纬度
    private double curLongitude = 0.0;  // 当前地经度

    private LatLng destination = null;  // 目的地对象，用于地图标识

    private MarkerOptions markerOptions;
    private Marker marker;
    /**
     * Set only by onLocationSuccess, so it stays null until a fix arrives; navigateWithBaiduWeb
     * puts it in its URL.
     */
    private String region;

    /**
     * 启动地图导航 判断手机安装地图引用，调用地图应用或者 跳转到百度地图网页版
     */
    private void navigate() {
        boolean amapInstalled = isAppInstalled("com.autonavi.minimap");
        boolean baiduInstalled = isAppInstalled("com.baidu.BaiduMap");
        // Order of preference: with both apps installed the user picks one, a single installed app
        // is used directly, and with neither the Baidu web route page opens. The web page is the
        // only target that also gets the current position as its origin.
        if (amapInstalled && baiduInstalled) {
            showMapChooser();
        } else if (amapInstalled) {
            navigateWithAmapApp();
        } else if (baiduInstalled) {
            navigateWithBaiduApp();
        } else {
            navigateWithBaiduWeb();
        }
    }


    private void addDestinationMarker() {
        LogUtils.i("mapjwd", destLatitude + "," + destLongitude);
        // The info window shows the title and the hospital name as snippet, and showInfoWindow
        // opens it straight away without a tap.
        markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .position(destination)
                .draggable(true)//可拖拽
                .title("地址：")
                .snippet(hospitalName);
        marker = aMap.addMarker(markerOptions);
        marker.showInfoWindow();
    }

    /**
     * 开启定位
     */
    private void requestLocation() {
        // The granted flag is not read, so startLocating runs on every emitted result. A refused
        // permission is handled by the permission-error branch in onLocationError. The
        // subscription goes into the base class's disposables.
        disposables.add(new RxPermissions(MapFragment.this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(granted -> {
                    startLocating();
                }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the coordinates stay 0.0 and hospitalName stays null, so the marker is
        // placed at 0,0.
        if (getArguments() != null) {
            destLatitude = getArguments().getDouble(KEY_LATITUDE);
            destLongitude = getArguments().getDouble(KEY_LONGITUDE);
            hospitalName = getArguments().getString(KEY_HOSPITAL_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);

        // MapView must receive onCreate with the saved state before getMap is used, so this call
        // has to come before initMap.
        map.onCreate(savedInstanceState);
        initTitleBar();
        // destination must be set before initMap, because initMap centres the camera on it and
        // addDestinationMarker places the marker there.
        destination = new LatLng(destLatitude, destLongitude);
        //初始化地图
        initMap();
        //开启定位
        requestLocation();
        return attachToSwipeBack(view);
    }

    /**
     * 初始化地图和监听器
     */
    private void initMap() {
        // The null check makes the map lookup, camera move and marker setup run only once per
        // fragment instance; 16 is the zoom level.
        if (aMap == null) {
            aMap = map.getMap();
            // 设置目的地坐标的中心点 和 缩放比例
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 16));
            setupMapListeners();
        }
    }

    /**
     * 判断手机是否安装对应的应用
     *
     * @param packagename 应用包别名
     */
    private boolean isAppInstalled(String packagename) {
        // Asked of the package manager: other apps' data folders are not visible to this process.
        try {
            getContext().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 跳转到百但地图
     */
    private void navigateWithBaiduApp() {
        // Baidu URLs take coordinates converted to BD-09, while the AMap app gets the stored
        // values unchanged. The result is used as [longitude, latitude], and the URL wants
        // latitude first, so index 1 comes before index 0.
        double[] lnglat = CoordinateConverter.toBd09(destLongitude, destLatitude);
        try {
            // Intent.getIntent parses an intent: URI whose #Intent;...;end part carries the scheme
            // and target package. A malformed URI reaches the catch block, which only logs it.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "destination=latlng:"
                    + lnglat[1] + "," + lnglat[0] + "|name:"
                    + hospitalName +        // 终点
                    "&mode=driving&" +          // 导航路线方式
                    "region=" +
                    "&src=#Intent;" +
                    "scheme=bdapp;" +
                    "package=com.baidu.BaiduMap;end");
            getContext().startActivity(intent); //启动调用

        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * 跳转到百度地图，网页版
     */
    private void navigateWithBaiduWeb() {
        try {
            // This method is reached only through navigate, which onClick calls after a location
            // fix, so the origin here is the located position converted to BD-09.
            double[] lnglator = CoordinateConverter.toBd09(curLongitude, curLatitude);
            double[] lnglatdes = CoordinateConverter.toBd09(destLongitude, destLatitude);
            Intent intent = Intent.getIntent("http://api.map.baidu.com/direction?" +
                    "origin=" + lnglator[1] + "," + lnglator[0] + // 起点
                    "&destination=" + lnglatdes[1] + "," + lnglatdes[0] + // 终点
                    "&mode=driving" + // 导航路线方式
                    "&region=" + region +
                    "&output=html" +
                    "&src=" + hospitalName
            );
            getContext().startActivity(intent); //启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到高德地图
     */
    private void navigateWithAmapApp() {
        // The AMap app takes the stored coordinates as they are and is opened with an ACTION_VIEW
        // intent on its own URI scheme.
        Intent navi = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://route?sourceApplication=" +
                        "健康城市" +
                        "&dlat=" + destLatitude +
                        "&dlon=" + destLongitude +
                        "&dname=" + hospitalName +
                        "&dev=" + 0 + "&" +
                        "t=" + 1));
        getContext().startActivity(navi);
    }

    /**
     * This is the way to build the fragment with the arguments that onCreate reads; the values go
     * into the Bundle so they are restored along with the fragment.
     */
    public static MapFragment newInstance(double latitude, double longitude, String hosName) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putDouble(KEY_LATITUDE, latitude);
        args.putDouble(KEY_LONGITUDE, longitude);
        args.putString(KEY_HOSPITAL_NAME, hosName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置titleBar
     */
    private void initTitleBar() {
        llTitle.setVisibility(View.VISIBLE);
        imgLeft.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
        txtRight.setVisibility(View.VISIBLE);
        imgLeft.setImageDrawable(DrawableUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.arrow_right, R.color.white));
        txtTitle.setText("地图展示");
        txtRight.setText("导航");
        Resources resources = AppApplication.getAppContext().getResources();
        llTitle.setBackgroundColor(resources.getColor(R.color.colorPrimary));
        txtTitle.setTextColor(resources.getColor(R.color.white));
        txtRight.setTextColor(resources.getColor(R.color.white));
        // ButterKnife.bind has already put a click listener on imgLeft. This call replaces it, so
        // taps on imgLeft call pop() directly instead of going through onClick.
        imgLeft.setOnClickListener(view -> pop());

    }

    /**
     * Each lifecycle method, through onSaveInstanceState, forwards to the MapView. The map view
     * relies on these calls to create, pause, resume, save and release its map.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        map.onSaveInstanceState(bundle);
    }

    /**
     * 设置各种监听器
     */
    private void setupMapListeners() {
        // The listener is registered before the marker is added, so the first marker already
        // reports its taps to onMarkerClick.
        aMap.setOnMarkerClickListener(this);
        // 添加可拖拽图标
        addDestinationMarker();
    }

    /**
     * marker点击时跳动一下
     */
    public void animateMarkerJump(final Marker marker) {
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatLng = marker.getPosition();
        // The start point is the marker lifted 100 screen pixels and converted back to map
        // coordinates, so the jump looks the same height at any zoom level.
        Point startPoint = proj.toScreenLocation(markerLatLng); // 纬度经度向屏幕坐标转化
        startPoint.offset(0, -100);   // x,y的偏移量  竖直向上100个单位
        final LatLng start = proj.fromScreenLocation(startPoint);// 获取屏幕对应的地理坐标点
        final LatLng end = markerLatLng;
        final Interpolator interpolator = new BounceInterpolator();   // 表示弹跳效果
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // Elapsed time over 1500 ms gives the progress, and BounceInterpolator turns it
                // into t. For example, at 0 ms t is 0 and the marker sits at the lifted start, and
                // t reaches 1 near the end of the 1500 ms after a few bounces.
                float t = interpolator.getInterpolation((float) elapsed / 1500);

                // This is a linear blend between the two points: t = 0 gives the lifted start and
                // t = 1 gives the marker's real position.
                double lng = t * end.longitude + (1 - t) * start.longitude;
                double lat = t * end.latitude + (1 - t) * start.latitude;

                marker.setPosition(new LatLng(lat, lng));
                // The runnable reposts itself every 16 ms, roughly 60 frames a second, until a
                // frame computes t at 1 or above, which ends the loop.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @OnClick({R.id.txt_right, R.id.img_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_right:  //导航
                // A curLatitude of 0 means no location fix has arrived, so this tap asks for
                // location again instead of navigating; the user has to tap again after a fix.
                if (curLatitude != 0) {
                    navigate();
                } else {
                    //没有定位到经纬度，再次请求定位
                    requestLocation();
                }
                break;
            case R.id.img_left:
                pop();
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The animation reads aMap's projection, so it is skipped when there is no map.
        if (aMap != null) {
            animateMarkerJump(marker);
        }
        // The toast always shows the destination's name, whichever marker was tapped.
        ToastUtils.show(getContext(), hospitalName);
        LogUtils.i("mCurLatitude", curLatitude + "");
        // Returning true marks the tap as handled by this listener.
        return true;
    }

    /**
     * This dialog is shown only for the permission error code in onLocationError.
     */
    private void showLocationFailedDialog() {

        new AlertDialog.Builder(getActivity())
                .setTitle("定位失败")
                .setMessage("请手动在手机设置中开启定位服务开关！")
                .setPositiveButton("确定", null)
                .show();
    }

    private void showMapChooser() {
        final String[] items = new String[]{"高德地图", "百度地图"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择地图应用")
                .setItems(items, (DialogInterface di, int which) -> {
                    // The which index follows the order of items: 0 is the AMap entry and any
                    // other value is the Baidu entry.
                    if (which == 0) {
                        navigateWithAmapApp();
                    } else {
                        navigateWithBaiduApp();
                    }
                })
                .show();
    }

    /**
     * 调用定位工具类 并且设置回调
     * 失败的时候提示用户
     * 成功的时候保存当前用户定位的经纬度和区域
     */
    private void startLocating() {
        MapLocationHelper mapLocationHelper = new MapLocationHelper(getContext());
        mapLocationHelper.startLocation(new MapLocationHelper.LocationCallback() {
            @Override
            public void onLocationError(int errorCode, String errorInfo) {
                LogUtils.error(TAG, "定位失败！errorCode:" + errorCode + ",errorInfo:" + errorInfo);
                // A permission error opens the dialog and any other error shows a toast. The
                // current position stays unchanged, so the next navigate tap asks for location
                // again.
                if (errorCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    showLocationFailedDialog();
                } else {
                    ToastUtils.show(getContext(), "定位失败！");
                }
            }

            @Override
            public void onLocationSuccess(double latitude, double longitude, String reg) {
                // onClick and navigateWithBaiduWeb read these values, so after this runs the
                // navigate button starts routing.
                curLatitude = latitude;
                curLongitude = longitude;
                region = reg;// 设置当前用户到达的区域
            }
        });
    }

}
