/*
 * Hosts one web page in a fragment, using the name and URL that launch puts into the intent
 * extras. The activity is added to the shared ActivityStack in onCreate and removed in onDestroy,
 * and the static isRunning flag follows the same two steps. Activity results for request code 1002
 * are passed to the ResultListener given through setResultListener. Between onStart and onStop it
 * listens on the default EventBus and closes itself on a FinishPageMessage.
 */
package com.belvalin.android.healthcity_wonders.ui.nativehomepage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcity_wonders.ui.nativehomepage.listener.ResultListener;
import com.belvalin.android.module.entity.eventbus.FinishPageMessage;
import com.belvalin.android.module.utils.ActivityStack;
import com.belvalin.android.module.utils.LogUtils;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NativeHomeDetailActivity extends SupportActivity {

    private static final String TAG = "NativeHomeDetailActivity";

    /**
     * Static, so there is one flag for every instance of this activity: onCreate sets it and
     * onDestroy clears it.
     */
    public static boolean isRunning = false;

    /**
     * Stays null until setResultListener is called, and while it is null, results for code 1002
     * are dropped.
     */
    private ResultListener resultListener;

    @BindView(R.id.flContainer)
    FrameLayout flContainer;

    private String homeUrl;
    private String homeName;

    public static void launch(Context context, String name, String url) {
        if (context != null) {
            Intent intent = new Intent(context, NativeHomeDetailActivity.class);
            // These extra keys must match the ones read in onCreate, or the page opens with a null
            // name and URL.
            intent.putExtra("native_home_name", name);
            intent.putExtra("native_home_url", url);
            context.startActivity(intent);
        } else {
            LogUtils.e(TAG, "context is null!");
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data intent, or with any other request code, are ignored. The resultCode
        // is passed on unchanged.
        if (data != null && requestCode == 1002) {
            if (resultListener != null) resultListener.onResult(resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_home_detail);
        ButterKnife.bind(this);

        // Paired with remove in onDestroy, so the activity is in the stack only between creation
        // and destruction.
        ActivityStack.getInstance().add(this);
        isRunning = true;

        Intent intent = getIntent();
        if (intent != null) {
            homeName = intent.getStringExtra("native_home_name");
            homeUrl = intent.getStringExtra("native_home_url");
            LogUtils.d(TAG, "mName===" + homeName + ",mUrl===" + homeUrl);
        }

        // homeUrl stays null when the intent or its extra is missing, and is passed on as is.
        // After a recreation the page is restored in flContainer already.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.flContainer, BaseWebviewFragment.newInstance(homeUrl, true));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        ActivityStack.getInstance().remove(this);
    }

    /**
     * 关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishPageMessage event) {
        // Any non-null FinishPageMessage closes the page, and its content is never read.
        if (event != null) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so a FinishPageMessage posted while the activity is
        // stopped does not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
