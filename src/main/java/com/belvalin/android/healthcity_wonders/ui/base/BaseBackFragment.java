/*
 * Base fragment that adds left-edge swipe back, lifecycle logging, keyboard hiding and Rx
 * subscription cleanup, and turns lifecycle events and user-visible hints into three visibility
 * hooks. onResume and onPause report a change only when the hint says the user can see the
 * fragment. setUserVisibleHint reports one only while the fragment is resumed, so a change needs
 * both conditions before it is reported. dispatchVisibility then runs onFirstVisible on the first
 * showing and onFragmentVisible on every showing, or else onFragmentInvisible. Subclasses override
 * the empty hooks, add subscriptions to disposables, and can start camera or gallery picks.
 */
package com.belvalin.android.healthcity_wonders.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.module.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;

import me.yokeyword.fragmentation.SwipeBackLayout;
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public abstract class BaseBackFragment extends SwipeBackFragment {
    /**
     * 公用TAG
     */
    private static final String TAG = "BaseBackFragment";
    /**
     * 显示上下文Activity
     */
    protected Activity activity;
    /**
     * 是否已经初始化过数据
     *
     * @see #onFirstVisible()
     */
    protected boolean isDataInitialized = false;
    /**
     * 在onDestroy()中释放
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    // 分发可见性事件
    private void dispatchVisibility(boolean visible) {
        // The flag is set before onFirstVisible runs, so this method runs that hook at most once
        // per instance, and always before onFragmentVisible on that first showing.
        if (visible) {
            if (!isDataInitialized) {
                isDataInitialized = true;
                onFirstVisible();
            }
            onFragmentVisible();
        } else {
            onFragmentInvisible();
        }
    }

    /**
     * Fragment变为不可见时调用
     */
    protected void onFragmentInvisible() {

    }

    /**
     * Fragment变为可见时调用
     */
    protected void onFragmentVisible() {

    }

    /**
     * Fragment首次可见时调用，只调用一次
     */
    protected void onFirstVisible() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setParallaxOffset(0.5f);
        LogUtils.log(TAG + "------onActivityCreated");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.log(TAG + "------onAttach");
        // getActivity is non-null once super.onAttach has run, so the field holds the host
        // activity from here on; this class never clears it.
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从左边缘滑动返回
        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
        LogUtils.log(TAG + "------onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.log(TAG + "------onCreateView");
        // The view is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        return inflater.inflate(R.layout.fragment_main, container, false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG + "------onDestroy");
        // After dispose, the RxJava composite at once disposes anything added to it later, so
        // subscriptions added after this point never stay active.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment the user is meant to see reports the change here; a page hidden by its
        // hint while resumed already got its invisible event from setUserVisibleHint.
        if (getUserVisibleHint()) {
            dispatchVisibility(false);
        }
        LogUtils.log(TAG + "------onPause");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard matches onPause, so a resumed page with a false hint stays silent until
        // setUserVisibleHint turns it on.
        if (getUserVisibleHint()) {
            dispatchVisibility(true);
        }
        LogUtils.log(TAG + "------onResume");
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        LogUtils.log(TAG + "------onSupportInvisible");
        Activity activity = getActivity();
        // With no focused view there is no window token to hide the keyboard from, so the step is
        // skipped. When a view has focus, the soft keyboard is closed as this fragment stops being
        // the visible one.
        if (activity != null && activity.getCurrentFocus() != null) {
            /**
             * 隐藏软键盘
             */
            InputMethodManager imm = (InputMethodManager) AppApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onResume the hint is only stored; onResume then reads it and dispatches, so each
        // change is reported by one of the two paths.
        if (isResumed()) {
            dispatchVisibility(isVisibleToUser);
        }
        LogUtils.log(TAG + "------setUserVisibleHint");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils.log(TAG + "------onSupportVisible");
    }

    //拍照，照片输出到uri
    protected void takePicture(Uri uri) {

        Intent intent = new Intent();
        // On API 24 and above the app that handles the intent is granted read access to the URI
        // passed as output.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
            //android7.0适配
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full photo to uri instead of returning a
        // thumbnail; the result comes back to onActivityResult with request code 290.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 290);
    }

    //打开相册
    protected void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // This replaces ACTION_PICK while keeping the image data and type set above, so the intent
        // runs as ACTION_GET_CONTENT; its result arrives with request code 288.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 288);
    }

}
