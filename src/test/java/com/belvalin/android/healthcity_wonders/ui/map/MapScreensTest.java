/*
 * Tests the map screens: the drugstore map that searches places near a GPS fix, numbers them by
 * distance and highlights a tapped marker; PoiMarkerManager's icon choice; the channel-dependent
 * search; the messages for no results and failed locating; and the single-destination map with its
 * bounce, back navigation and navigate button. setUp grants fine location and disables the network
 * provider, so a position can come only from the GPS fix that fixAt sets, and each test decides
 * whether one exists. Markers are told apart by the drawable their bitmap was created from.
 * Installed map apps are simulated through the package manager shadow, which selects the
 * navigation intent.
 */
package com.belvalin.android.healthcity_wonders.ui.map;

import static com.belvalin.android.healthcity_wonders.NativeScreensHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.belvalin.android.healthcity_wonders.PushTestSupport;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.healthcity_wonders.ui.main.MainFragment;
import com.belvalin.android.module.utils.CoordinateConverter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    /**
     * Package names the navigate tests install and remove to steer which navigation intent is
     * built.
     */
    private static final String AMAP = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting the permission up front keeps most tests off the permission request path; the
        // hospital-map test denies it later to reach the failure alert.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider off, only GPS can answer, so switching GPS off in a test
        // leaves no provider at all.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /**
     * Registers a minimal PackageInfo so the package manager reports that package as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Enables the GPS provider and stores a last known fix at the given coordinates, stamped with
     * the current time; a later call replaces the earlier fix.
     */
    private void fixAt(double lat, double lng) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Returns the resource id the marker's icon bitmap was decoded from, which is how the tests
     * tell number, pressed, shared and own-position icons apart.
     */
    private static int icon(Marker marker) {
        return shadowOf(marker.getIcon().getBitmap()).getCreatedFromResId();
    }

    /**
     * Idling after setup lets the fragment transaction into flContainer finish, so the fragment
     * can be found by that container id.
     */
    private DrugstoreMapFragment openDrugstores() throws InterruptedException {
        DrugstoreMapActivity activity = Robolectric.setupActivity(DrugstoreMapActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return (DrugstoreMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    /**
     * Waits for more than one marker, because the own-position marker can be on the map alone
     * before the search answers. The last marker must carry point4, the own-position icon;
     * removing it leaves only the place markers, in list order.
     */
    private static List<Marker> placeMarkers(DrugstoreMapFragment fragment) throws InterruptedException {
        AMap map = fragment.mapview.getMap();
        await(() -> map.getMapScreenMarkers().size() > 1);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(R.drawable.point4, icon(markers.remove(markers.size() - 1)));   // own position
        return markers;
    }

    @Test
    public void drugstoreScreenShowsNumberedPlacesNearTheFixAndHighlightsTheTappedOne() throws Exception {
        fixAt(37.435, 118.675);
        DrugstoreMapFragment fragment = openDrugstores();
        assertEquals("附近药店", fragment.txtTitle.getText().toString());
        List<Marker> markers = placeMarkers(fragment);
        assertEquals(7, markers.size());   // the places file's drugstores within 5000 m
        RecyclerView list = fragment.rcyList;
        // The RecyclerView gets no real layout in tests; measuring and laying it out at 480 by
        // 4000 creates all seven rows as children, so each can be checked by index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals(7, list.getChildCount());
        // Starting at -1 lets a first distance of 0 pass. Each next place must be no nearer than
        // the one before, so markers and rows run in ascending distance and marker i carries
        // number icon i+1.
        int lastDistance = -1;
        for (int i = 0; i < 7; i++) {
            PoiItem place = (PoiItem) markers.get(i).getObject();
            assertTrue(place.getDistance() <= 5000 && place.getDistance() >= lastDistance);
            lastDistance = place.getDistance();
            assertEquals(ICONS[i], icon(markers.get(i)));
            View row = list.getChildAt(i);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
            assertEquals(place.getTitle(), ((TextView) row.findViewById(R.id.tv_ydmc)).getText().toString());
            assertEquals(place.getSnippet(), ((TextView) row.findViewById(R.id.tv_yddz)).getText().toString());
            // The call button is shown only when the place has a phone number.
            assertEquals(place.getTel().isEmpty() ? View.GONE : View.VISIBLE,
                    row.findViewById(R.id.img_call).getVisibility());
        }
        // The call button on the first row starts ACTION_DIAL with a tel URI of the nearest
        // place's number.
        list.getChildAt(0).findViewById(R.id.img_call).performClick();
        PoiItem nearest = (PoiItem) markers.get(0).getObject();
        Intent dial = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + nearest.getTel(), dial.getDataString());
        list.getChildAt(0).findViewById(R.id.img_dh).performClick();
        // toBd09 takes longitude then latitude and returns them in that order, while the expected
        // direction string puts latitude, to[1], first.
        double[] to = CoordinateConverter.toBd09(nearest.getLatLonPoint().getLongitude(), nearest.getLatLonPoint().getLatitude());
        assertTrue(shadowOf(fragment.getActivity()).getNextStartedActivity().getDataString()
                .contains("&destination=" + to[1] + "," + to[0] + "&mode=driving"));

        // Tapping a marker swaps its icon for poi_marker_pressed. Tapping another restores the
        // first one's number icon, so index 3 goes back to poi_marker_4, and presses the new one,
        // which keeps at most one marker pressed; a tap on the map itself restores the pressed
        // marker's number icon.
        fragment.onMarkerClick(markers.get(3));
        assertEquals(R.drawable.poi_marker_pressed, icon(markers.get(3)));
        fragment.onMarkerClick(markers.get(0));
        assertEquals(R.drawable.poi_marker_4, icon(markers.get(3)));
        assertEquals(R.drawable.poi_marker_pressed, icon(markers.get(0)));
        fragment.onMapClick(new LatLng(37.4, 118.6));
        assertEquals(R.drawable.poi_marker_1, icon(markers.get(0)));
    }

    /**
     * Number icons for the first ten places in list order; index i holds the icon for place i+1.
     */
    private static final int[] ICONS = {R.drawable.poi_marker_1, R.drawable.poi_marker_2, R.drawable.poi_marker_3,
            R.drawable.poi_marker_4, R.drawable.poi_marker_5, R.drawable.poi_marker_6, R.drawable.poi_marker_7,
            R.drawable.poi_marker_8, R.drawable.poi_marker_9, R.drawable.poi_marker_10};

    @Test
    public void markerIndexPicksNumberIconsThenTheSharedIconFromTen() {
        // Eleven places a thousandth of a degree of latitude apart, one more than ICONS holds, so
        // the eleventh must fall back to marker_other_highlight.
        List<PoiItem> places = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            places.add(new PoiItem("p" + i, new LatLonPoint(37.43 + i / 1000.0, 118.67), "place " + i, "street " + i));
        }
        // A bare MapView's map is enough here: the manager adds its markers directly, with no
        // activity, fix or search.
        AMap map = new MapView(app).getMap();
        PoiMarkerManager manager = new PoiMarkerManager(map, places, app, ICONS);
        manager.addMarkers();
        List<Marker> markers = map.getMapScreenMarkers();
        for (int i = 0; i < 11; i++) {
            assertEquals(i < 10 ? ICONS[i] : R.drawable.marker_other_highlight, icon(markers.get(i)));
            // indexOfMarker and getPoiItem must follow insertion order; the index returned for a
            // null marker must give a null place from getPoiItem.
            assertEquals(i, manager.indexOfMarker(markers.get(i)));
            assertEquals(places.get(i), manager.getPoiItem(i));
        }
        assertNull(manager.getPoiItem(manager.indexOfMarker(null)));
    }

    @Test
    public void dongyingChannelSearchesClinicsAndDrugstores() throws Exception {
        // The dongying channel changes the title and searches clinics as well as drugstores, which
        // is why titles of both kinds are expected among the markers.
        PushTestSupport.setChannel("dongying");
        fixAt(37.435, 118.675);
        DrugstoreMapFragment fragment = openDrugstores();
        assertEquals("诊所药店", fragment.txtTitle.getText().toString());
        List<Marker> markers = placeMarkers(fragment);
        assertEquals(10, markers.size());   // 12 places within reach, a page holds 10
        Set<String> titles = new HashSet<>();
        for (Marker marker : markers) {
            titles.add(marker.getTitle());
        }
        assertTrue(titles.contains("同心社区诊所") && titles.contains("仁和堂药店"));

        ActivityController<DrugstoreMapActivity> screen = Robolectric.buildActivity(DrugstoreMapActivity.class).setup();
        // Waiting for markers before recreate means the fragment count is taken after the search
        // has settled rather than while it is still running.
        placeMarkers((DrugstoreMapFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.flContainer));   // answered before the turn
        screen.recreate();   // turned: the restored map alone
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void drugstoreSearchWithoutPlacesOrFixTellsTheUser() throws Exception {
        fixAt(39.909, 116.397);   // no drugstore within 5000 m: the cities that have some are suggested
        openDrugstores();
        // String.valueOf turns a missing toast text into the word null, so the poll does not throw
        // before any toast exists.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("推荐城市"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("城市名称:东营市城市区号:0546城市编码:370502"));

        fixAt(37.435, 118.675);   // a keyword that no place has
        // The keyword search runs in a fragment started from the root screen; its toast is awaited
        // because the search answers asynchronously.
        DrugstoreMapFragment root = openDrugstores();
        root.start(DrugstoreMapFragment.newInstance("眼镜店"));
        await(() -> "没有搜索到结果".equals(ShadowToast.getTextOfLatestToast()));

        // With GPS off here and the network provider already off from setUp, no provider remains,
        // and the alert is checked right after setup without any wait.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);   // error 12
        openDrugstores();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("定位失败", shadowOf(dialog).getTitle().toString());
        assertEquals("请手动在手机设置中开启定位服务开关！", shadowOf(dialog).getMessage().toString());
    }

    /**
     * Returns the map fragment and hands its host activity back through the one-element array,
     * since a Java method returns one value. The fragment is started as a sibling of MainFragment,
     * which is found by its class-name tag, and idling after each step lets the transactions
     * finish.
     */
    private MapFragment openHospitalMap(MainActivity[] host) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        MapFragment map = MapFragment.newInstance(37.4236, 118.6712, "东营市人民医院");
        main.startBrotherFragment(map);
        shadowOf(Looper.getMainLooper()).idle();
        host[0] = activity;
        return map;
    }

    @Test
    public void hospitalMapShowsTheDestinationBouncesOnTapAndPopsOnBack() {
        fixAt(37.435, 118.675);
        MainActivity[] host = new MainActivity[1];
        MapFragment fragment = openHospitalMap(host);
        // The camera must be centred on the destination given to newInstance at zoom 16, with one
        // marker whose snippet is the place name and whose info window is already open.
        assertEquals("地图展示", fragment.txtTitle.getText().toString());
        AMap map = fragment.map.getMap();
        LatLng destination = new LatLng(37.4236, 118.6712);
        assertEquals(destination, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        Marker marker = markers.get(0);
        assertEquals("东营市人民医院", marker.getSnippet());
        assertTrue(marker.isInfoWindowShown());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());   // one fix, then stopped

        // A down and an up at the marker's screen point, at the same instant, act as a tap on it,
        // and the tap toasts the place name.
        Point p = map.getProjection().toScreenLocation(destination);
        long now = SystemClock.uptimeMillis();
        fragment.map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        fragment.map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
        assertEquals("东营市人民医院", ShadowToast.getTextOfLatestToast());
        // After one idle the marker sits above its destination; two more seconds of idling let the
        // bounce finish with the marker back at the destination latitude, within 1e-4.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(marker.getPosition().latitude > destination.latitude);   // lifted, then falls back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(destination.latitude, marker.getPosition().latitude, 1e-4);

        // Back must remove the map fragment from its host, which isAdded confirms after the looper
        // runs.
        host[0].onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());

        // the location permission refused: locating fails with the permission error (12)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Rebuilding the screen with the permission denied makes it ask; answering the recorded
        // request with PERMISSION_DENIED must lead to the same failure title as a missing
        // provider.
        openHospitalMap(host);
        ShadowActivity.PermissionsRequest ask = shadowOf(host[0]).getLastRequestedPermission();
        host[0].onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private Intent tapNavigate(MainActivity activity, MapFragment fragment) {
        fragment.txtRight.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void navigateUsesTheInstalledMapAppsElseTheBaiduWebPage() {
        // GPS is off while the screen opens, so its first locate gets no fix. The fix set just
        // after is only picked up when the navigate tap locates again, which is why that first tap
        // starts nothing.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity[] host = new MainActivity[1];
        MapFragment fragment = openHospitalMap(host);
        MainActivity activity = host[0];
        fixAt(37.435, 118.675);
        assertNull(tapNavigate(activity, fragment));   // no fix yet: locates again

        // Both ends pass through toBd09 with longitude first. The check bounds the destination's
        // shift, 0.008 to 0.016 in longitude and 0.003 to 0.01 in latitude, so an unconverted
        // point fails it.
        double[] from = CoordinateConverter.toBd09(118.675, 37.435);
        double[] to = CoordinateConverter.toBd09(118.6712, 37.4236);
        assertTrue(to[0] - 118.6712 > 0.008 && to[0] - 118.6712 < 0.016 && to[1] - 37.4236 > 0.003 && to[1] - 37.4236 < 0.01);
        // With no map app installed, the tap falls back to a direction web page whose origin and
        // destination are the converted points, each latitude first.
        String web = tapNavigate(activity, fragment).getDataString();
        assertTrue(web, web.startsWith("http://api.map.baidu.com/direction?origin=" + from[1] + "," + from[0]
                + "&destination=" + to[1] + "," + to[0] + "&mode=driving"));

        // With only AMAP installed, the intent uses the androidamap scheme and passes the
        // destination unconverted as dlat and dlon.
        install(AMAP);
        Intent amap = tapNavigate(activity, fragment);
        assertEquals("androidamap", amap.getData().getScheme());
        assertTrue(amap.getDataString().contains("&dlat=37.4236&dlon=118.6712&dname=东营市人民医院"));

        // With only BAIDU installed, the intent is bound to that package and carries converted
        // coordinates, with region and src left empty.
        shadowOf(app.getPackageManager()).removePackage(AMAP);
        install(BAIDU);
        Intent baidu = tapNavigate(activity, fragment);
        assertEquals(BAIDU, baidu.getPackage());
        assertEquals("bdapp://map/direction?destination=latlng:" + to[1] + "," + to[0] + "|name:东营市人民医院&mode=driving&region=&src=",
                baidu.getDataString());

        // With both apps installed no intent starts at once; a chooser dialog lists them, and its
        // item 1 starts the BAIDU intent.
        install(AMAP);
        assertNull(tapNavigate(activity, fragment));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择地图应用", shadowOf(chooser).getTitle().toString());
        shadowOf(chooser).clickOnItem(1);
        assertEquals(BAIDU, shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
