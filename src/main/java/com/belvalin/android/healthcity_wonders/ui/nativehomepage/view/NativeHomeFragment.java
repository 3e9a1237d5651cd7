/*
 * Shows the home screen list and routes the user from it to other pages. initData asks the
 * HomePresenter for home data, which comes back through onHomeDataLoaded into a HomeAdapter on a
 * vertical RecyclerView. HomeMessageEvent posts, received only between onStart and onStop, are
 * routed by name to the web detail activity, the drugstore map, a not-open dialog, or a user-info
 * load that leads to the health-record page. The QR icon starts the scanner once EasyPermissions
 * confirms camera access. The login-timeout dialog clears the stored credentials and returns to
 * login.
 */
package com.belvalin.android.healthcity_wonders.ui.nativehomepage.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.AppUrls;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.adapter.HomeAdapter;
import com.belvalin.android.module.crypto.AesCrypto;
import com.belvalin.android.healthcity_wonders.entity.UserInfoEntity;
import com.belvalin.android.healthcity_wonders.ui.login.view.NativeLoginActivity;
import com.belvalin.android.healthcity_wonders.ui.map.DrugstoreMapActivity;
import com.belvalin.android.healthcity_wonders.ui.nativehomepage.contract.view.HomeView;
import com.belvalin.android.healthcity_wonders.ui.nativehomepage.presenter.HomePresenter;
import com.belvalin.android.module.zxing.activity.CaptureActivity;
import com.belvalin.android.module.base.MvpBaseFragment;
import com.belvalin.android.module.base.BasePresenter;
import com.belvalin.android.module.entity.eventbus.HomeMessageEvent;
import com.belvalin.android.module.utils.ActivityStack;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.SpUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class NativeHomeFragment extends MvpBaseFragment implements HomeView, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "NativeHomeFragment";

    /**
     * Used both as the activity request code and as the permission request code, so
     * onActivityResult and onPermissionsGranted each match on it.
     */
    private static final int REQUEST_CODE_SCAN = 291;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ivQrCode)
    ImageView ivQrCode;
    @BindView(R.id.tvSearch)
    TextView tvSearch;

    private HomeAdapter adapter;

    /**
     * Uses only the application context and never touches the fragment. The order is: blank the
     * stored cookie and password, finish every activity in ActivityStack, then start the login
     * screen.
     */
    private static void logout(DialogInterface dialog, int which) {
        //1.清除存储的用户信息
        SpUtils.put(AppApplication.getAppContext(), "cookie", "");
        SpUtils.put(AppApplication.getAppContext(), "password", "");
        //2.关闭所有页面
        ActivityStack.getInstance().finishAll();
        //3.跳转页面
        Intent intent = new Intent(AppApplication.getAppContext(), NativeLoginActivity.class);
        // NEW_TASK is required because startActivity is called on the application context rather
        // than on an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppApplication.getAppContext().startActivity(intent);
    }

    /**
     * The HomePresenter casts on presenter elsewhere in this class expect an instance of this
     * type.
     */
    protected HomePresenter<HomeView> createPresenter() {
        return new HomePresenter<>();
    }

    @Override
    public View createView() {
        View view = View.inflate(activity, R.layout.fragment_native_home, null);
        // Binding must run on the inflated view before it is returned, because recyclerView and
        // both click targets are looked up inside it.
        ButterKnife.bind(NativeHomeFragment.this, view);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        //1.请求接口数据
        ((HomePresenter) presenter).loadHomeData();
    }

    @Override
    public void showLoginTimeoutDialog() {
        // The only button calls logout.
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("登录超时，请重新登录！")
                .setNegativeButton("确定", (dialog, which) -> logout(dialog, which))
                .show();
    }

    @Override
    public void onUserInfoLoaded(UserInfoEntity entity) {
        // A null entity, or null data inside it, opens nothing and logs nothing.
        if (entity != null) {
            UserInfoEntity.DataBean data = entity.getData();
            if (data != null) {
                // The value from getSfzh is encrypted with AesCrypto using the literal "jkcs". The
                // cipher text goes in the idCard parameter and the same literal is sent as key,
                // giving HEALTH_RECORD_URL?idCard=<cipher>&key=jkcs.
                String encryptionIdCard = AesCrypto.encrypt(data.getSfzh(), "jkcs");
                LogUtils.d(TAG, "encryptionIdCard===" + encryptionIdCard);
                String url = AppUrls.HEALTH_RECORD_URL + "?idCard=" + encryptionIdCard + "&key=jkcs";
                LogUtils.d(TAG, "健康档案 url===" + url);
                NativeHomeDetailActivity.launch(activity, "健康档案", url);
            }
        }
    }

    @Override
    public void onHomeDataLoaded(List<Object> data) {
        updateList(data);
    }

    /**
     * 设置 RecyclerView 的适配器，加载数据
     *
     * @param data 数据源
     */
    private void updateList(List<Object> data) {
        // The first call creates the adapter and the vertical layout manager. Every later call
        // reuses that adapter through setData.
        if (adapter == null) {
            adapter = new HomeAdapter(activity, data);
            recyclerView.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            adapter.setData(data);
        }
    }

    @OnClick({R.id.ivQrCode, R.id.tvSearch})
    public void onViewClicked(View view) {
        // Only the two ids bound in onViewClicked's annotation reach this switch. The default
        // branch exists only to complete it.
        switch (view.getId()) {
            case R.id.ivQrCode:
                openScanner();
                break;
            case R.id.tvSearch:
                NativeHomeDetailActivity.launch(activity, "搜索", AppUrls.SEARCH_URL);
                break;
            default:
                break;
        }
    }

    /**
     * 二维码扫描
     */
    private void openScanner() {
        // With camera permission the scanner opens at once. Without it, EasyPermissions asks using
        // the same request code, and onPermissionsGranted then opens the scanner, but without the
        // SINGLE_TOP flag.
        if (EasyPermissions.hasPermissions(AppApplication.getAppContext(), Manifest.permission.CAMERA)) {
            try {
                Intent intent = new Intent(AppApplication.getAppContext(), CaptureActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult rather than only to the host activity's.
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            } catch (SecurityException se) {
                se.printStackTrace();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_ewm), REQUEST_CODE_SCAN, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d("onActivityResult", "resultCode:" + resultCode + "," + "requestCode:" + requestCode);
        // resultCode is not checked, so any scanner result that carries data is read and logged
        // from the "qr_scan_result" extra.
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String scanResult = bundle.getString("qr_scan_result");
                LogUtils.d(TAG, "scanResult===" + scanResult);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeMessageEvent event) {
        if (event != null) {
            String name = event.getName();
            String url = event.getUrl();
            LogUtils.d(TAG, "onMessageEvent() -> name===" + name + ",url===" + url);
            // An empty or null name logs an error and opens nothing. A name not listed below opens
            // NativeHomeDetailActivity with that name and the event's url. The map case ignores
            // the url.
            if (!TextUtils.isEmpty(name)) {
                switch (name) {
                    case "HealthDangAn":            //健康档案
                        ((HomePresenter) presenter).loadUserInfo();
                        break;
                    case "gotoDrugstoreMap":        //药店地图页面
                        DrugstoreMapActivity.launch(activity);
                        break;
                    case "inHospitalFee":           //住院费用
                    case "findReport":              //检查报告
                        showNotOpenDialog();
                        break;
                    default:
                        NativeHomeDetailActivity.launch(activity, name, url);
                        break;
                }
            } else {
                LogUtils.e(TAG, "onMessageEvent() -> name is null!");
            }
        }
    }

    /**
     * The dialog is not cancelable, so only its button closes it, and that button does nothing
     * else.
     */
    private void showNotOpenDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setCancelable(false)
                .setMessage("该模块暂未开放！敬请期待！")
                .setNegativeButton("确定", null)
                .show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reached through EasyPermissions after onRequestPermissionsResult forwards the system
        // callback.
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
        if (requestCode == REQUEST_CODE_SCAN) {
            Intent intent = new Intent(AppApplication.getAppContext(), CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // The settings dialog appears only when a permission is permanently denied. A plain denial
        // does nothing, and the next tap on the icon asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so HomeMessageEvent posts reach this fragment only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
