/*
 * Hosts one web page in a swipe-back fragment and connects its JavaScript bridge to native
 * features: the title bar, page navigation on the fragment stack, saved login data, chat login,
 * camera and gallery images, video, location, payment, push switches and app downloads. onCreate
 * reads the url and flags from the arguments, and onCreateView binds the views and restores
 * cookies. onActivityCreated then creates RxPermissions, loads the page and registers the bridge
 * handlers. The page sends requests through handlers such as forward, setHeader and
 * nativePermission. Answers go back to the page handler named by the shared callBackMethod field,
 * which later requests overwrite.
 */
package com.belvalin.android.healthcity_wonders.ui.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.BridgeHelper;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;
import com.umeng.message.PushAgent;
import com.belvalin.android.commonpayment.RxPayHelper;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.HomeTabsConfig;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.UrlConfig;
import com.belvalin.android.healthcity_wonders.bean.DtoIpsMap;
import com.belvalin.android.healthcity_wonders.util.ApkDownloadTask;
import com.belvalin.android.healthcity_wonders.util.Base64Helper;
import com.belvalin.android.healthcity_wonders.util.MapLocationHelper;
import com.belvalin.android.module.utils.StatusBarUtils;
import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.healthcity_wonders.ui.chatcache.EaseUserCache;
import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyConversationListActivity;
import com.belvalin.android.healthcity_wonders.ui.login.LoginActivity;
import com.belvalin.android.healthcity_wonders.ui.login.LoginFragment;
import com.belvalin.android.healthcity_wonders.ui.main.MainFragment;
import com.belvalin.android.healthcity_wonders.ui.map.DrugstoreMapFragment;
import com.belvalin.android.healthcity_wonders.ui.map.MapFragment;
import com.belvalin.android.healthcity_wonders.ui.mediarecorder.MediaRecorderActivity;
import com.belvalin.android.module.constant.CityConfig;
import com.belvalin.android.module.entity.DoForward;
import com.belvalin.android.module.entity.HeaderEntity;
import com.belvalin.android.module.entity.LoginInfoBean;
import com.belvalin.android.module.entity.Maps;
import com.belvalin.android.module.entity.PhotoLibraryBean;
import com.belvalin.android.module.entity.RefreshPage;
import com.belvalin.android.module.image.type.ImageLoaderType;
import com.belvalin.android.module.loader.ImageLoader;
import com.belvalin.android.module.imageloader.request.ImageRequest;
import com.belvalin.android.module.ui.activity.PhotoLibraryActivity;
import com.belvalin.android.module.utils.AppUtils;
import com.belvalin.android.module.utils.ChannelUtils;
import com.belvalin.android.module.utils.CookieUtils;
import com.belvalin.android.module.utils.DrawableUtils;
import com.belvalin.android.module.utils.FileNameUtils;
import com.belvalin.android.module.utils.FileUtils;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.RxTransformers;
import com.belvalin.android.module.utils.SpUtils;
import com.belvalin.android.module.utils.ToastUtils;
import com.belvalin.android.module.utils.UriUtils;
import com.belvalin.android.module.widget.BadgeView;
import com.belvalin.android.module.widget.LoadingDialog;
import com.belvalin.android.module.zxing.activity.CaptureActivity;

import homeland.wanda.com.kehulibrary.SDKMainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the app's page fragments; openUrl creates FormWebFragment instances typed as this
 * class, and subclasses can override the protected methods such as loadLoginInfo,
 * registerGotoHomeHandler and onHomeOpened.
 */
public class BaseWebviewFragment extends BaseBackFragment {
    private static final String TAG2 = BaseWebviewFragment.class.getSimpleName();
    /**
     * Argument keys; onCreate reads back KEY_URL, KEY_HAS_NAVIGATION and KEY_LOGIN_OUT, and only
     * newInstanceWithLoginOut writes KEY_LOGIN_OUT, so for other instances loginOut stays false.
     */
    public static final String KEY_URL = "URL";
    public static final String KEY_HAS_NAVIGATION = "hasNavigation";
    public static final String KEY_HX_BUNDLE = "HXBUNDLE";
    public static final String KEY_LOGIN_OUT = "LOGINOUT";
    public static final String KEY_ANIMATE = "animate";
    public static final String KEY_JPUSH_BUNDLE = "JPUSHBUNDLE";
    /**
     * Full page address, usually UrlConfig.host plus a relative path; popToBackUrl, refresh and
     * the pop branch of openUrl compare it as text against UrlConfig.host plus a path, so a url
     * stored in a different form never matches.
     */
    public String url = "";
    public boolean hasNavigation = true;
    protected String username = "";
    protected String password = "";
    String isSavePass = "";
    String coverUrl = "";
    /**
     * Starts at 180000 and is replaced by the login payload's dysj value in saveLoginInfo, which
     * also stores it under the dysj key.
     */
    int timeoutMillis = 180000;
    String autoLogin = "";
    /**
     * Created on first need by handleNativeForward before a chat login; the login callbacks
     * dismiss it, and onDestroy dismisses it if it is still showing.
     */
    private LoadingDialog loadingDialog = null;
    protected boolean loginOut = false;
    public String channel;
    /**
     * Captured in onCreateView; onResume registers logoutReceiver and onDestroy unregisters it
     * only when this is set.
     */
    private Activity hostActivity;
    /**
     * Relative page path from the left bean of setHeader; once it is non-empty, the back arrow,
     * back press and swipe all go through popToBackUrl instead of a single pop.
     */
    private String backUrl;
    private Handler handler = null;

    /**
     * Last header the page sent through setHeader; onClick and onSearchAction return without
     * acting while it is null.
     */
    protected HeaderEntity header;
    PageListener listener;
    /**
     * Name of the page handler that receives asynchronous results (images, location, payment, push
     * state). Every nativePermission message that carries callBackMethod overwrites it, so a slow
     * result goes to the most recent name.
     */
    String callBackMethod;
    CallBackFunction jsCallback;

    public interface PageListener {
        void onUrlChange(String url, boolean canGoBack);
    }

    public void setPageListener(PageListener listener) {
        this.listener = listener;
    }

    @BindView(R.id.webView) public BridgeWebView webView;
    @BindView(R.id.et_search) EditText etSearch;
    @BindView(R.id.ll_default) LinearLayout llDefault;
    @BindView(R.id.txt_title) protected TextView txtTitle;
    @BindView(R.id.txt_left) TextView txtLeft;
    @BindView(R.id.img_guide) protected ImageView imgGuide;
    @BindView(R.id.txt_right) TextView txtRight;
    @BindView(R.id.img_left) ImageView imgLeft;
    @BindView(R.id.img_right) ImageView imgRight;
    @BindView(R.id.tvLeftImgText) TextView tvLeftImgText;
    @BindView(R.id.tvRightImgText) TextView tvRightImgText;
    @BindView(R.id.img_default) ImageView imgDefault;
    @BindView(R.id.progressbar) ProgressBar progressbar;
    @BindView(R.id.txt_hint) TextView txtHint;
    @BindView(R.id.rl_et) protected RelativeLayout rlEt;
    @BindView(R.id.ll_title) protected LinearLayout llTitle;
    @BindView(R.id.ivSettings) protected ImageView ivSettings;

    protected Bundle pendingConversation;
    protected Bundle pendingPushBundle;
    private String chatState = "";
    /**
     * Receives the com.wonder.sendBroadCast action registered in onResume and returns the user to
     * LoginActivity with isLogout set. It finishes the host activity and clears the stored
     * isAutoLogin value, the same steps as the login forward target.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent mIntent = new Intent(getContext(), LoginActivity.class);
            mIntent.putExtra("isLogout", true);
            getActivity().startActivity(mIntent);
            getActivity().finish();
            SpUtils.put(AppApplication.getAppContext(), "isAutoLogin", "");
        }
    };
    /**
     * params object of the latest forward message, or null when it had none. handleNativeForward
     * and parseChatInfo read it, parseChatInfo also after an asynchronous chat login, so a newer
     * forward in between replaces what they see.
     */
    private JSONObject forwardParams;
    /**
     * Hands parsed forward messages to the throttled subscriber set up in registerForwardHandler.
     */
    private Subject<DoForward> forwardSubject = PublishSubject.create();
    private String chatDocId = "";
    private String chatDocName = "";
    /**
     * Photo target from the last openCamera call; request code 290 in onActivityResult reads it,
     * encodes it and deletes it.
     */
    private java.io.File pendingPhotoFile = null;
    /**
     * Created in onActivityCreated; every method that requests permissions through it relies on
     * that having run first.
     */
    private RxPermissions permissions;

    /**
     * Factory for a plain page; the url is loaded as given, so callers pass a full address.
     */
    public static BaseWebviewFragment newInstance(String url, boolean hasNavigation) {
        BaseWebviewFragment fragment = new BaseWebviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_HAS_NAVIGATION, hasNavigation);
        fragment.setArguments(args);
        return fragment;
    }

    public static BaseWebviewFragment newInstanceWithLoginOut(String url, boolean hasNavigation, boolean loginOut) {
        BaseWebviewFragment fragment = new BaseWebviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_HAS_NAVIGATION, hasNavigation);
        args.putBoolean(KEY_LOGIN_OUT, loginOut);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments the field defaults stay: an empty url, the title bar shown and loginOut
     * false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(KEY_URL);
            hasNavigation = getArguments().getBoolean(KEY_HAS_NAVIGATION);
            loginOut = getArguments().getBoolean(KEY_LOGIN_OUT);
        }
    }

    /**
     * Called by setHeader whenever the left bean has a backUrl; every call adds another listener
     * to the swipe layout.
     */
    protected void enableSwipeBack() {
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.OnSwipeListener() {
            @Override
            public void onEdgeTouch(int viewState) {

            }

            @Override
            public void onDragScrolled(float scrollPercent) {
                // Every scroll event past 30% of the drag calls popToBackUrl(true), which also
                // pops the current top page.
                if (scrollPercent > 0.3) {
                    popToBackUrl(true);
                }
            }

            @Override
            public void onDragStateChange(int state) {
                LogUtils.info("onDragStateChange", "" + state);
            }
        });
    }

    /**
     * Turns a resource name sent by the page into a drawable id in the app package; getIdentifier
     * returns 0 for an unknown name.
     */
    public int getDrawableId(String name) {
        return getResources().getIdentifier(name, "drawable", AppApplication.getAppContext().getPackageName());
    }

    /**
     * FileUtils.compressUri writes a compressed copy limited by maxSize, and toBase64 encodes that
     * file. An IOException leaves the empty string, so callers still send a payload, just with no
     * image data.
     */
    private String compressToBase64(Uri uri, int maxSize) {
        String content = "";
        try {
            File file = FileUtils.compressUri(hostActivity, uri, maxSize);
            content = FileUtils.toBase64(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Registers setHeader. The page sends a HeaderEntity JSON and the handler rebuilds the title
     * bar from it. A missing type becomes update, and only type init hides every control first, so
     * an update changes only the parts it names and leaves the rest as the previous header set
     * them.
     */
    public void registerSetHeaderHandler() {
        webView.registerHandler("setHeader", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.info("=====setHeader====", "" + data);
                // A null payload leaves both the title bar and the header field unchanged.
                if (data == null) {
                    return;
                }
                // Kept in the header field so that onClick and onSearchAction can look up the
                // callback names later.
                header = new Gson().fromJson(data, HeaderEntity.class);
                if (header.getType() == null) {
                    header.setType("update");
                }
                //init类型，上下左右设置为不展示
                if ("init".equals(header.getType())) {
                    imgLeft.setVisibility(View.GONE);
                    txtLeft.setVisibility(View.GONE);
                    imgRight.setVisibility(View.GONE);
                    txtTitle.setVisibility(View.GONE);
                    txtRight.setVisibility(View.GONE);
                    rlEt.setVisibility(View.GONE);
                }
                //设置左边按钮
                HeaderEntity.LeftBean left = header.getLeft();
                // Without a left bean, the white arrow is shown only when this fragment manager's
                // back stack has entries, since a pop needs somewhere to go back to.
                if (left == null) {
                    if (getFragmentManager().getBackStackEntryCount() != 0) {
                        imgLeft.setVisibility(View.VISIBLE);
                    } else {
                        imgLeft.setVisibility(View.GONE);
                    }
                    imgLeft.setImageDrawable(DrawableUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.arrow_right, R.color.white));
                }
                if (header.getLeft() != null) {
                    // A title type whose text is null or empty leaves the left controls as they
                    // were.
                    if ("title".equals(left.getType())) {
                        if (left.getTitle() != null && !"".equals(left.getTitle())) {
                            txtLeft.setVisibility(View.VISIBLE);
                            txtLeft.setText(left.getTitle());
                            imgLeft.setVisibility(View.GONE);
                        }
                    } else if ("image".equals(left.getType())) {//左边类型
                        String imgname = left.getImgName();
                        if (!TextUtils.isEmpty(imgname)) {
                            imgLeft.setVisibility(View.VISIBLE);
                            txtLeft.setVisibility(View.GONE);
                            imgLeft.setImageResource(getDrawableId(imgname));
                            // The name erweima shows the extra caption tvLeftImgText; any other
                            // name hides it.
                            if ("erweima".equals(imgname)) {
                                tvLeftImgText.setVisibility(View.VISIBLE);
                            } else {
                                tvLeftImgText.setVisibility(View.GONE);
                            }
                            if (left.getImgUrl() != null && !"".equals(left.getImgUrl())) {
                                imgLeft.setVisibility(View.VISIBLE);
                                txtLeft.setVisibility(View.GONE);
                                ImageRequest request = new ImageRequest.Builder(imgLeft, left.getImgUrl()).build();
                                ImageLoader.getInstance().dispatchTo(request, ImageLoaderType.GLIDE);
                            }
                        }
                    } else if ("back".equals(left.getType())) {
                        imgLeft.setVisibility(View.VISIBLE);
                        txtLeft.setVisibility(View.GONE);
                        imgLeft.setImageDrawable(DrawableUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.arrow_right, R.color.white));
                    }
                    // A non-empty backUrl is remembered and turns on swipe-back; an empty one
                    // keeps the value from an earlier header.
                    if (!TextUtils.isEmpty(left.getBackUrl())) {
                        backUrl = left.getBackUrl();
                        enableSwipeBack();
                    }

                    // isMark adds a badge on the left image; each header with isMark creates
                    // another BadgeView.
                    if (left.isMark()) {
                        BadgeView badge = new BadgeView(AppApplication.getAppContext(), imgLeft);
                        badge.setText("");
                        badge.setTextSize(3);
                        badge.show();
                    }
                    //设置右边按钮，上面逻辑基本一样，唯一不同的是右边没向左的情况
                }
                // The right side follows the left, except that the title and image checks are
                // separate ifs, imgUrl applies even without imgName, and there is no back type.
                if (header.getRight() != null) {
                    HeaderEntity.RightBean right = header.getRight();
                    if ("title".equals(right.getType()) && right.getTitle() != null && !"".equals(right.getTitle())) {
                        txtRight.setVisibility(View.VISIBLE);
                        txtRight.setText(right.getTitle());
                        imgRight.setVisibility(View.GONE);
                    }
                    if ("image".equals(right.getType())) {
                        String imgname = right.getImgName();
                        if (!TextUtils.isEmpty(imgname)) {
                            imgRight.setVisibility(View.VISIBLE);
                            txtRight.setVisibility(View.GONE);
                            imgRight.setImageResource(getDrawableId(imgname));
                            // The name xinxi shows the caption tvRightImgText; other names hide
                            // it.
                            if ("xinxi".equals(imgname)) {
                                tvRightImgText.setVisibility(View.VISIBLE);
                            } else {
                                tvRightImgText.setVisibility(View.GONE);
                            }
                        }
                        if (right.getImgUrl() != null && !"".equals(right.getImgUrl())) {
                            imgRight.setVisibility(View.VISIBLE);
                            ImageRequest request = new ImageRequest.Builder(imgRight, right.getImgUrl()).build();
                            ImageLoader.getInstance().dispatchTo(request, ImageLoaderType.GLIDE);
                        }
                    }
                    if (right.isMark()) {
                        new BadgeView(AppApplication.getAppContext(), imgRight).show();
                    }

                }
                Resources resources = AppApplication.getAppContext().getResources();
                // The yunnan channel uses the bg_top background. Type title shows white title text
                // only when the text is non-empty; type search shows the search box with the
                // placeholder as hint.
                if (header.getTitleView() != null) {
                    //适应于云南网
                    if (CityConfig.City.yunnan.toString().equals(channel)) {
                        llTitle.setBackgroundResource(R.drawable.bg_top);
                    }

                    HeaderEntity.TitleViewBean titleView = header.getTitleView();
                    if ("title".equals(titleView.getType())) {
                        txtTitle.setTextColor(resources.getColor(R.color.white));
                        if (titleView.getTitle() != null && !"".equals(titleView.getTitle())) {
                            txtTitle.setVisibility(View.VISIBLE);
                            txtTitle.setText(titleView.getTitle());
                        }
                    }
                    if ("search".equals(titleView.getType())) {
                        if (titleView.getPlaceholder() != null && !"".equals(titleView.getPlaceholder())) {
                            rlEt.setVisibility(View.VISIBLE);
                            txtHint.setText(titleView.getPlaceholder());
                        }
                        // With a callBackMethod the field can't take focus, so a tap reaches the
                        // et_search case of onClick, which sends the text to that handler, instead
                        // of opening the keyboard.
                        if (titleView.getCallBackMethod() != null) {
                            etSearch.setFocusable(false);
                        }
                        // searchMethods names page handlers: editingdidbegin runs on focus gain
                        // (after hiding llDefault), editingdidend on focus loss, and
                        // editingchanged on the keyboard search key. A null name skips that call.
                        if (titleView.getSearchMethods() != null) {
                            HeaderEntity.TitleViewBean.SearchMethodsBean searchMethods = titleView.getSearchMethods();
                            //输入框获取焦点
                            etSearch.setOnFocusChangeListener((View v, boolean hasFocus) -> {
                                if (hasFocus) {
                                    llDefault.setVisibility(View.GONE);
                                    if (searchMethods.getEditingdidbegin() == null) {
                                        return;
                                    }
                                    webView.callHandler(searchMethods.getEditingdidbegin(), "", null);
                                } else {
                                    if (searchMethods.getEditingdidend() == null) {
                                        return;
                                    }
                                    webView.callHandler(searchMethods.getEditingdidend(), "", null);
                                }
                            });
                            //监听搜索事件
                            etSearch.setOnEditorActionListener((v, actionId, event) -> {
                                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                    if (searchMethods.getEditingchanged() != null) {
                                        try {
                                            // The page receives {"inputValue": text}, with the
                                            // text trimmed, e.g. "  aspirin " arrives as
                                            // "aspirin".
                                            JSONObject input = new JSONObject();
                                            input.put("inputValue", etSearch.getText().toString().trim());
                                            webView.callHandler(searchMethods.getEditingchanged(), input.toString(), null);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Returning false leaves the editor action to the default handling
                                // as well.
                                return false;
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Pops fragments from the top until the one whose url equals UrlConfig.host + backUrl is on
     * top; the loop stops at index 1, so index 0 is never popped here. When popCurrent is true, a
     * match at the very top is still popped. Example: stack [main, A, B, C] with backUrl matching
     * A and popCurrent true: C and B are popped and A stays. With popCurrent false and C matching,
     * nothing is popped.
     */
    private void popToBackUrl(boolean popCurrent) {
        if (!TextUtils.isEmpty(backUrl)) {
            FragmentManager fm = getFragmentManager();
            List<Fragment> fs = fm.getFragments();
            for (int i = fs.size() - 1; i > 0; i--) {
                BaseWebviewFragment frag = (BaseWebviewFragment) fs.get(i);
                if (frag.url.equals(UrlConfig.host + backUrl) && (!popCurrent || i < fs.size() - 1)) {
                    return;
                }
                fm.popBackStackImmediate();
            }
        }
    }

    /**
     * Opens an H5 target in one of three modes chosen by type: pop goes back down the stack,
     * present reloads this WebView, and any other value pushes a new fragment.
     * registerForwardHandler passes the forward message's animate value in as type.
     */
    public void openUrl(String url, String refreshUrl, String animate, boolean hasNavigation, String type, JSONObject params) {
        LogUtils.info(TAG2, "url===" + url);
        // With a url, the loop scans from the top for the fragment whose url matches and pops the
        // ones above it, and targetIndex becomes the match. If nothing matches, targetIndex stays
        // at the old top index. Without a url it pops once and targets the fragment below.
        if ("pop".equals(type)) {
            FragmentManager fm = getFragmentManager();
            List<Fragment> fs = fm.getFragments();
            int targetIndex = fs.size() - 1;
            LogUtils.info("fs==", "" + fs.size());
            if (!"".equals(url)) {
                for (int i = fm.getFragments().size() - 1; i >= 0; i--) {
                    String[] split = (UrlConfig.host + url).split("\\?");
                    String temUrl = getFragmentAt(fm, i).url;
                    // Only the part before ? is compared, e.g. a request for a.html?x=1 matches a
                    // page loaded as host + a.html?y=2.
                    if (temUrl.split("\\?")[0].equals(split[0])) {
                        targetIndex = i;
                        break;
                    } else if (!TextUtils.isEmpty(temUrl)) {
                        // A page whose url ends with /html/gzd/navigation/index.html is stepped
                        // over without being popped.
                        if (!temUrl.endsWith("/html/gzd/navigation/index.html")) {
                            fm.popBackStackImmediate();
                        }
                    }
                }
            } else {
                pop();
                // targetIndex started at the old top, so subtracting one points at the fragment
                // that is now on top.
                targetIndex -= 1;
            }
            LogUtils.info("fs1==", fm.getFragments().size() + "," + targetIndex);
            // A refreshUrl of * reloads the target's own url through loadPage; any other value
            // loads host + refreshUrl into the target's WebView; an empty value leaves the target
            // alone.
            if (!TextUtils.isEmpty(refreshUrl)) {
                if ("*".equals(refreshUrl)) {
                    LogUtils.info("fs*==", refreshUrl);
                    getFragmentAt(fm, targetIndex).loadPage();
                } else {
                    LogUtils.info(TAG2, "refreshUrl===" + refreshUrl);
                    getFragmentAt(fm, targetIndex).webView.loadUrl(UrlConfig.host + refreshUrl);
                }
            }
        } else if ("present".equals(type)) {
            webView.loadUrl(UrlConfig.host + url);
        } else {
            LogUtils.verbose("push====");
            // Relative paths get UrlConfig.host in front; full http or https addresses are used
            // unchanged.
            if (!isHttpUrl(url)) {
                url = UrlConfig.host + url;
            }
            BaseWebviewFragment fragment;
            // FormWebFragment is used only when params holds both from and title. A null params or
            // a missing key throws, and the code falls back to a plain instance.
            try {
                fragment = FormWebFragment.newInstance(url, hasNavigation, params.getString("from"), params.getString("title"));
            } catch (Exception e) {
                fragment = newInstance(url, hasNavigation);
            }
            startFragment(fragment);
        }
    }

    /**
     * Index 0 holds LoginFragment or MainFragment. For MainFragment the page is the tab selected
     * in its bottom bar, taken from HomeTabsConfig.fragments, because the tab pages are not direct
     * entries of this manager. Every other index is cast directly.
     */
    private BaseWebviewFragment getFragmentAt(FragmentManager fm, int index) {
        Fragment f = fm.getFragments().get(index);
        if (index == 0 && !f.getClass().getSimpleName().equals("LoginFragment")) {
            int selectedTabPosition = ((MainFragment) f).mBottomBar.getCurrentItemPosition();
            return (BaseWebviewFragment) HomeTabsConfig.fragments[selectedTabPosition];
        } else {
            return (BaseWebviewFragment) f;
        }
    }

    /**
     * With an empty back stack the new page is handed to the parent fragment, LoginFragment or
     * MainFragment depending on what sits at index 0, which starts it as a sibling. Otherwise it
     * is started on this fragment's own stack.
     */
    private void startFragment(BaseWebviewFragment fragment) {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            if ("LoginFragment".equals(getFragmentManager().getFragments().get(0).getClass().getSimpleName())) {
                ((LoginFragment) getParentFragment()).startBrotherFragment(fragment);
            } else {
                ((MainFragment) getParentFragment()).startBrotherFragment(fragment);
            }
        } else {
            start(fragment);
        }
    }

    public void setTitleVisible(boolean visible) {
        llTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears cookies, loads the saved credentials and flags from SpUtils, and pushes them to the
     * page through sendLoginInfoToJs.
     */
    protected void loadLoginInfo() {
        CookieUtils.clear();
        username = (String) SpUtils.get(AppApplication.getAppContext(), "userName", "");
        password = (String) SpUtils.get(AppApplication.getAppContext(), "password", "");
        autoLogin = (String) SpUtils.get(AppApplication.getAppContext(), "isAutoLogin", "");
        isSavePass = (String) SpUtils.get(AppApplication.getAppContext(), "isSavePass", "");

        // On the deqing channel an empty or false isSavePass is reported as true; only the field
        // changes and the stored value stays as it was.
        if ((TextUtils.isEmpty(isSavePass) || "false".equals(isSavePass)) && "deqing".equals(channel)) {
            isSavePass = "true";
        }

        sendLoginInfoToJs(false);
    }

    // Hook for subclasses, called after the main page has been started
    protected void onHomeOpened() {
    }

    /**
     * BridgeHelper sets up the WebView together with the progress bar.
     */
    protected void initWebView() {
        //settingWebView
        BridgeHelper.setupWebView(webView, progressbar);

        // Every page except the login page gets the cookie string that the gotoHome handler saved,
        // synced back into the WebView cookie store.
        if (!UrlConfig.loginUrl.equals(url)) {
            String cookieStr = (String) SpUtils.get(AppApplication.getAppContext(), "cookie", "");
            CookieUtils.sync(AppApplication.getAppContext(), cookieStr);
        }
    }

    /**
     * The gallery opens only for emissions that pass RxTransformers.permissionTransformer after
     * the READ_EXTERNAL_STORAGE request.
     */
    private void requestReadStorage() {
        disposables.add(
                permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .compose(RxTransformers.permissionTransformer())
                        .subscribe(vo -> {
                            openGallery();
                        }));
    }

    /**
     * Starts CaptureActivity with request code 289; onActivityResult shows the qr_scan_result
     * extra as a toast.
     */
    private void openQrCodeScan() {
        disposables.add(
                permissions.request(Manifest.permission.CAMERA)
                        .compose(RxTransformers.permissionTransformer())
                        .subscribe(vo -> {
                            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 289);
                        }));
    }

    /**
     * After CAMERA and WRITE_EXTERNAL_STORAGE are requested, a timestamped jpg path is made and
     * stored in pendingPhotoFile, turned into a Uri and given to takePicture. onActivityResult
     * reads the file back under request code 290.
     */
    private void openCamera() {
        disposables.add(
                permissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(RxTransformers.permissionTransformer())
                        .map(vo -> createTempImageFile())
                        .map(file -> {
                            pendingPhotoFile = file;
                            return getImageUri(file);
                        })
                        .filter(uri -> uri != null)
                        .subscribe(this::takePicture));
    }

    private java.io.File createTempImageFile() {
        // The name is the current time in milliseconds, e.g. 1234567890123.jpg in the external
        // storage root; only the path is built here, the file is not created.
        return new File(Environment.getExternalStorageDirectory().getPath()+"/"+System.currentTimeMillis() + ".jpg");
    }

    /**
     * Returns null when external storage is not mounted. From Android N a content Uri from the
     * <package>.FileProvider authority is used, because file Uris can't be handed to other apps
     * there; older versions use a plain file Uri.
     */
    @Nullable
    private Uri getImageUri(java.io.File file) {
        Uri outUri = null;
        //判断是否有SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = AppApplication.getAppContext().getPackageName() + ".FileProvider";
                outUri = FileProvider.getUriForFile(getContext(), authority, file);
            } else {
                outUri = Uri.fromFile(file);
            }
        }
        return outUri;
    }

    /**
     * Copies the gotoHome payload into the fields and stores each under its SpUtils key, which
     * loadLoginInfo reads later. easePhoto and easeNickname are written only when the payload has
     * an easemob bean, so otherwise the earlier values stay.
     */
    private void saveLoginInfo(String object) {
        LoginInfoBean infoBean = new Gson().fromJson(object, LoginInfoBean.class);
        username = infoBean.getUsername();
        password = infoBean.getPassword();
        isSavePass = infoBean.getIsSavePass();
        autoLogin = infoBean.getIsAutoLogin();
        coverUrl = infoBean.getCoverUrl();
        timeoutMillis = infoBean.getDysj();
        LoginInfoBean.EasemobBean easemobBean = infoBean.getEasemobBean();

        SpUtils.put(AppApplication.getAppContext(), "userName", username);
        SpUtils.put(AppApplication.getAppContext(), "password", password);
        SpUtils.put(AppApplication.getAppContext(), "isSavePass", isSavePass);
        SpUtils.put(AppApplication.getAppContext(), "isAutoLogin", autoLogin);
        SpUtils.put(AppApplication.getAppContext(), "cover_url", coverUrl);
        SpUtils.put(AppApplication.getAppContext(), "dysj", timeoutMillis);
        if (easemobBean != null) {
            SpUtils.put(AppApplication.getAppContext(), "easePhoto", easemobBean.getPhoto());
            SpUtils.put(AppApplication.getAppContext(), "easeNickname", easemobBean.getNickname());
        }
    }

    /**
     * Registered only on the login page. It first pushes the saved credentials to the page and
     * then waits for gotoHome: the login data is saved, the cookies the WebView holds for the
     * login url are stored under cookie for initWebView, MainActivity starts, the onHomeOpened
     * hook runs and this activity finishes.
     */
    protected void registerGotoHomeHandler() {
        loadLoginInfo();
        webView.registerHandler("gotoHome", (data, callback) -> {
            LogUtils.info(TAG2, "gotoHome:" + data);
            saveLoginInfo(data);
            //save cookie
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String cookieStr = cookieManager.getCookie(UrlConfig.loginUrl);
            LogUtils.info(TAG2, "cookieStr saved:" + !TextUtils.isEmpty(cookieStr));

            SpUtils.put(AppApplication.getAppContext(), "cookie", cookieStr);

            startActivity(new Intent(AppApplication.getAppContext(), MainActivity.class));
            onHomeOpened();
            getActivity().finish();
            // Clearing isLoginHx makes the next chat request from handleNativeForward log in to
            // EMClient again.
            SpUtils.put(AppApplication.getAppContext(), "isLoginHx", "");
        });
    }

    /**
     * gotoHome exists only on the login page; all other handlers are registered for every page.
     */
    private void initJsBridge() {
        LogUtils.debug("initJsBridgeMethod", UrlConfig.loginUrl);
        LogUtils.debug("initJsBridgeMethod", url);

        if (UrlConfig.loginUrl.equals(url)) {
            registerGotoHomeHandler();
            LogUtils.debug("initJsBridgeMethod", url);
        }
        registerForwardHandler();
        registerSetHeaderHandler();
        registerRequestDataHandler();
        registerNativePermissionHandler();
        registerRefreshHandler();
    }

    /**
     * Adds the RefreshPage to the app-wide list. The fragment whose url matches its pageUrl takes
     * it off the list in refresh when it next becomes visible.
     */
    private void registerRefreshHandler() {
        webView.registerHandler("refreshPage", (data, callback) -> {
            LogUtils.info("refreshPage====", data + "");
            RefreshPage refreshPage = new Gson().fromJson(data, RefreshPage.class);
            if (refreshPage != null) {
                AppApplication.getInstance().getRefreshPages().add(refreshPage);
            }
        });
    }

    /**
     * Forward messages go through forwardSubject so that throttleFirst can drop any that arrive
     * within 300 ms of the last one taken, e.g. a double tap that would push two pages. H5 targets
     * go to openUrl and all others to handleNativeForward.
     */
    private void registerForwardHandler() {
        disposables.add(
                forwardSubject
                        .throttleFirst(300, TimeUnit.MILLISECONDS)
                        .subscribe(doForward -> {
                            if ("H5".equals(doForward.type)) {
                                openUrl(doForward.toPage, doForward.refreshUrl, null, doForward.hasNavigation, doForward.animate, forwardParams);
                            } else {
                                handleNativeForward(doForward.toPage, doForward.hasNavigation, doForward.animate, forwardParams);
                            }
                        }));

        webView.registerHandler("forward", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.info(TAG2, "doForward===" + data);
                // Reset first so that a message without params does not reuse the previous one; a
                // parse error also leaves it null.
                forwardParams = null;
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.has("params")) {
                        forwardParams = object.getJSONObject("params");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Gson reads the same text separately, and the message is emitted even when the
                // params parsing above failed.
                DoForward doForward = new Gson().fromJson(data, DoForward.class);
                forwardSubject.onNext(doForward);
            }
        });
    }

    /**
     * Dispatches on toPage with separate ifs, so an unknown value does nothing. Map pages start as
     * siblings through MainFragment when the back stack is empty, and otherwise on this stack, as
     * startFragment does.
     */
    private void handleNativeForward(String toPage, boolean hasNavigation, String animate, JSONObject forwardParams) {
        // Needs longitude, latitude and hosName in params; a missing key throws JSONException,
        // which is logged, and no map opens.
        if ("gotoMap".equals(toPage)) {
            try {
                double longitude = forwardParams.getDouble("longitude");
                double latitude = forwardParams.getDouble("latitude");
                String hosName = forwardParams.getString("hosName");
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    ((MainFragment) getParentFragment()).startBrotherFragment(MapFragment.newInstance(latitude, longitude, hosName));
                } else {
                    start(MapFragment.newInstance(latitude, longitude, hosName));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if ("gotoDrugstoreMap".equals(toPage)) {
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                ((MainFragment) getParentFragment()).startBrotherFragment(DrugstoreMapFragment.newInstance("药店"));
            } else {
                start(DrugstoreMapFragment.newInstance("药店"));
            }
        }
        if ("MedicalRecommendation".equals(toPage)) {
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                ((MainFragment) getParentFragment()).startBrotherFragment(DrugstoreMapFragment.newInstance("医院"));
            } else {
                start(DrugstoreMapFragment.newInstance("医院"));
            }
        }
        if ("easemob".equals(toPage)) {
            String isLoginHx = (String) SpUtils.get(AppApplication.getAppContext(), "isLoginHx", "");
            // isLoginHx holds the chat user name after a successful EMClient login. When it is
            // empty the code shows the loading dialog and logs in first, and loginEaseMobAndChat
            // then opens the chat.
            if (TextUtils.isEmpty(isLoginHx)) {
                LogUtils.info(TAG2, "环信未登录！");
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext(), R.style.LoadDialog);
                }
                loadingDialog.show();
                requestEaseLoginForChat();
            } else {
                LogUtils.info(TAG2, "环信已经登录！");
                parseChatInfo();

                // The doctor id comes from the forward params; without it a toast is shown and no
                // chat opens.
                if (TextUtils.isEmpty(chatDocId)) {
                    ToastUtils.show(getContext(), "医生聊天账号不存在！");
                    return;
                }
                final Bundle conversationBundle = new Bundle();
                conversationBundle.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
                conversationBundle.putString("userId", chatDocId);
                conversationBundle.putString("chatState", chatState);
                // A doctor name is passed as extraUserNike and cached with the id in
                // EaseUserCache.
                if (!TextUtils.isEmpty(chatDocName)) {
                    conversationBundle.putString("extraUserNike", chatDocName);
                    EaseUserCache cache = new EaseUserCache(AppApplication.getAppContext());
                    EaseUser easeUser = new EaseUser(chatDocId);
                    easeUser.setNickname(chatDocName);
                    cache.saveUser(easeUser);
                }

                Intent intent = new Intent(AppApplication.getAppContext(), MyChatActivity.class);
                intent.putExtra("conversation", conversationBundle);
                startActivity(intent);
            }
        }
        // Same login check as the chat branch, but a successful login ends at the conversation
        // list.
        if ("getConversationList".equals(toPage)) {
            String isLoginHx = (String) SpUtils.get(AppApplication.getAppContext(), "isLoginHx", "");
            if (TextUtils.isEmpty(isLoginHx)) {
                LogUtils.info(TAG2, "环信未登录！");
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext(), R.style.LoadDialog);
                }
                loadingDialog.show();
                requestEaseLoginForList();
            } else {
                LogUtils.info(TAG2, "环信已经登录！");
                openConversationList();
            }
        }
        // Passes the identifyNum param to SDKMainActivity as idCard, together with an empty cookie
        // extra.
        if ("provideAged".equals(toPage)) {
            try {
                String identifyNum = forwardParams.getString("identifyNum");
                LogUtils.info(TAG2, "identifyNum===" + identifyNum);
                Intent intent = new Intent(getContext(), SDKMainActivity.class);
                intent.putExtra("idCard", identifyNum);
                intent.putExtra("cookie", "");
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same steps as logoutReceiver: back to LoginActivity marked isLogout, this activity
        // finishes, and isAutoLogin is cleared.
        if ("login".equals(toPage)) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra("isLogout", true);
            getActivity().startActivity(intent);
            getActivity().finish();
            SpUtils.put(AppApplication.getAppContext(), "isAutoLogin", "");
        }
    }

    /**
     * All three request WRITE_EXTERNAL_STORAGE and then log in to EMClient. They differ only in
     * what follows success: nothing here, the chat in requestEaseLoginForChat, the conversation
     * list in requestEaseLoginForList.
     */
    public void requestEaseLoginSilently() {
        disposables.add(
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(RxTransformers.permissionTransformer())
                        .subscribe(vo -> {
                            loginEaseMobSilently();
                        }));
    }

    public void requestEaseLoginForChat() {
        disposables.add(
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(RxTransformers.permissionTransformer())
                        .subscribe(vo -> {
                            loginEaseMobAndChat();
                        }));
    }

    public void requestEaseLoginForList() {
        disposables.add(
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(RxTransformers.permissionTransformer())
                        .subscribe(vo -> {
                            loginEaseMobForConversations();
                        }));
    }

    /**
     * Reads docId, docName and chatState in that order. The first missing key stops the reads, so
     * the fields after it keep values from an earlier chat.
     */
    private void parseChatInfo() {
        try {
            chatDocId = forwardParams.getString("docId");
            chatDocName = forwardParams.getString("docName");
            chatState = forwardParams.getString("chatState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG2, "docId:" + chatDocId + ",docName:" + chatDocName + ",chatState:" + chatState);
    }


    //视频采集
    private void handleVideoResult(Intent data) {
        // Encodes the file named by the video_path extra on the io scheduler and, on the main
        // thread, calls the page function finishShoot with {"video": base64}. An empty encoding
        // becomes an error. Errors become toasts, with one text for a missing file, one for other
        // IO errors and one that includes the message for anything else.
        if (data == null) {
            return;
        }
        final String videoPath = data.getStringExtra("video_path");
        Observable<String> base64Obs = Observable.create(emitter -> {
            String videoBase64 = Base64Helper.encodeFile(videoPath);
            LogUtils.info(TAG2, "base64 length:" + videoBase64.length());
            if (TextUtils.isEmpty(videoBase64)) {
                emitter.onError(new RuntimeException("转码为空"));
            } else {
                HashMap<String, String> map = Maps.newHashMapWithExpectedSize(1);
                map.put("video", videoBase64);
                emitter.onNext(new Gson().toJson(map));
                emitter.onComplete();
            }
        });

        // doOnSubscribe shows the waiting toast when the work is subscribed, before the encoding
        // starts on the io thread.
        Observable<String> obs = base64Obs.subscribeOn(Schedulers.io());
        disposables.add(obs.observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(vo -> ToastUtils.show(getContext(), "等待转码：" + videoPath))
                .subscribe(videoBase64 -> {
                    LogUtils.warn(TAG2, "video base64 string length:" + videoBase64.length());
                    // The JSON object text goes into the javascript: url as the literal argument
                    // of finishShoot.
                    webView.loadUrl("javascript:finishShoot(" + videoBase64 + ")");
                }, error -> {
                    String text;
                    if (error instanceof FileNotFoundException) {
                        text = "转码失败，视频不存在";
                    } else if (error instanceof IOException) {
                        text = "转码失败";
                    } else {
                        text = "转码失败：" + error.getMessage();
                    }
                    ToastUtils.show(getContext(), text);
                }));
    }

    private void registerRequestDataHandler() {
        webView.registerHandler("requestData", (data, callback) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = jsonObject.getString("type");
                String url = jsonObject.getString("url");
                String params = jsonObject.getString("params");
                String callBackMethod = jsonObject.getString("callBackMethod");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Order matters: bridge handlers can trigger permission requests, so permissions must exist
     * before initJsBridge, and loadPage needs the WebView bound in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        permissions = new RxPermissions(this);
        loadPage();
        initJsBridge();
    }

    /**
     * Loads the fragment's own url; openUrl calls it on the target page when refreshUrl is *.
     */
    public void loadPage() {
        LogUtils.info(TAG2, "url===" + url);
        webView.loadUrl(url);
    }

    /**
     * Request codes match those passed to startActivityForResult in this class: 289 from
     * openQrCodeScan and 292 from the video request. Codes 288 and 290 bring an image that is
     * compressed to maxBytes and sent to the page as an avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG2, "requestCode:" + requestCode + ",resultCode:" + resultCode);

        switch (requestCode) {
            case 288:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri selectedImageUri = data.getData();
                        // The returned content Uri is resolved to a file path. From Android N that
                        // path is wrapped again as a FileProvider Uri before it is compressed.
                        String selectedImagePath = UriUtils.getPath(getContext(), selectedImageUri);
                        Uri uri = Uri.parse(selectedImagePath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String authority = AppApplication.getAppContext().getPackageName() + ".FileProvider";
                            uri = FileProvider.getUriForFile(_mActivity, authority, new File(uri.getPath()));
                        }
                        String content = resolveUri(uri);
                        sendAvatarToJs(content);
                    }
                }
                break;
            case 290:
                // Only a photo started by openCamera is read. The file is deleted after encoding,
                // and whether the delete worked is only logged.
                if (resultCode == Activity.RESULT_OK && pendingPhotoFile != null) {
                    String content = resolveUri(Uri.fromFile(pendingPhotoFile));
                    sendAvatarToJs(content);

                    if (pendingPhotoFile != null) {
                        boolean result = pendingPhotoFile.delete();
                        LogUtils.warn(TAG2, "delete:" + result);
                    }
                }
                break;
            case 289:
                Bundle bundle = null;
                if (data != null) {
                    bundle = data.getExtras();
                }
                // With no result data the toast text is empty.
                String scanNum = bundle != null ? bundle.getString("qr_scan_result") : "";
                ToastUtils.show(getContext(), scanNum);
                break;
            case 292:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a successful recording is encoded; a cancelled one ends here.
                    handleVideoResult(data);
                }
                break;
        }
    }

    /**
     * maxBytes is whatever the last camera or photoLibrary params set, and 0 when none were sent.
     */
    private String resolveUri(Uri uri) {
        return compressToBase64(uri, maxBytes);
    }

    /**
     * Limits taken from the page's camera or photoLibrary params, kept across requests until new
     * params replace them.
     */
    private int maxCount;
    private int maxBytes;

    /**
     * Tag list opens PhotoLibraryActivity with the count and size limits and forwards every base64
     * result to callBackMethod. Any other tag, including empty params, goes through
     * requestReadStorage.
     */
    private void openPhotoLibrary(String paramsString) {
        PhotoLibraryBean entity;
        String tag = "";
        if (!TextUtils.isEmpty(paramsString)) {
            entity = new Gson().fromJson(paramsString, PhotoLibraryBean.class);
            maxCount = entity.getMaxCount();
            maxBytes = entity.getMaxBytes();
            tag = entity.getTag();
        }
        if ("list".equals(tag)) {
            PhotoLibraryActivity.start(getActivity(), maxCount, maxBytes, base64String -> {
                BridgeHelper.callPageHandler(webView, callBackMethod, base64String);
            });

        } else {
            requestReadStorage();
        }
    }

    /**
     * Sends {"avatar": "data:image/png;base64," + content} to callBackMethod; an empty content
     * still sends the bare prefix.
     */
    private void sendAvatarToJs(@Nullable String content) {
        HashMap<String, String> map = Maps.newHashMapWithExpectedSize(1);
        map.put("avatar", "data:image/png;base64," + content);
        String msg = new Gson().toJson(map);
        LogUtils.info(TAG2, "avatar===" + msg);
        BridgeHelper.callPageHandler(webView, callBackMethod, msg);
    }

    /**
     * The message has the form {type, params?, callBackMethod?}. params is read with getString, so
     * a nested object arrives as its JSON text, which the branches parse again. Each type is
     * checked in its own if, and an unknown type does nothing.
     */
    private void registerNativePermissionHandler() {
        webView.registerHandler("nativePermission", (data, callback) -> {
            LogUtils.info("nativePermission======", data);
            jsCallback = callback;
            String type = "";
            String paramsString = "";
            String callBackMethodString = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                type = jsonObject.getString("type");
                if (jsonObject.has("params")) {
                    paramsString = jsonObject.getString("params");
                }
                if (jsonObject.has("callBackMethod")) {
                    callBackMethodString = jsonObject.getString("callBackMethod");
                    // Without callBackMethod in the message the field keeps the earlier name while
                    // the local string stays empty. Branches that reply at once with the local
                    // string then call an empty name, and asynchronous results go to the earlier
                    // handler.
                    callBackMethod = callBackMethodString;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("location".equals(type)) {
                requestLocation();
            }
            if ("qrCodeScan".equals(type)) {
                openQrCodeScan();
            }
            // maxCount and maxBytes come from params when present. A missing key stops the reads,
            // so the value after it keeps its earlier setting.
            if ("camera".equals(type)) {
                if (!TextUtils.isEmpty(paramsString)) {
                    try {
                        JSONObject paramsObj = new JSONObject(paramsString);
                        maxCount = paramsObj.getInt("maxCount");
                        maxBytes = paramsObj.getInt("maxBytes");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                openCamera();
            }
            if ("photoLibrary".equals(type)) {
                openPhotoLibrary(paramsString);
            }
            if ("contacts".equals(type)) {
                LogUtils.error(TAG2, "this function not be implementation!");
            }
            if ("pay".equals(type)) {
                handlePay(paramsString);
            }
            // Reports the total EMClient unread count; isLoginHx is only logged here.
            if ("getUnReadMsgCount".equals(type)) {
                String hxname = (String) SpUtils.get(AppApplication.getAppContext(), "isLoginHx", "");
                LogUtils.info(TAG2, "hxUsername===" + hxname);
                HashMap<String, Integer> map = Maps.newHashMapWithExpectedSize(1);
                map.put("unReadMsgCount", EMClient.getInstance().chatManager().getUnreadMessageCount());
                BridgeHelper.callPageHandler(webView, callBackMethodString, new Gson().toJson(map));

            }
            if ("version".equals(type)) {
                String name = AppUtils.getVersionName(AppApplication.getAppContext());
                HashMap<String, String> map = Maps.newHashMapWithExpectedSize(1);
                map.put("version", name);
                BridgeHelper.callPageHandler(webView, callBackMethodString, new Gson().toJson(map));
            }
            if ("macAddress".equals(type)) {
                String macAddress = AppUtils.getMacAddress(getContext());
                HashMap<String, String> map = Maps.newHashMapWithExpectedSize(1);
                map.put("macAddress", macAddress);
                BridgeHelper.callPageHandler(webView, callBackMethodString, new Gson().toJson(map));
            }
            if ("phone".equals(type)) {
                handlePhoneAction(paramsString);
            }
            // Durations are passed on as strings. Missing keys or empty params leave them null for
            // MediaRecorderActivity.createIntent, and the result comes back as request 292.
            if ("video".equals(type)) {
                String maxDuration = null, minDuration = null;
                try {
                    JSONObject jsonObject = new JSONObject(paramsString);
                    maxDuration = jsonObject.getString("maxDuration");
                    minDuration = jsonObject.getString("minDuration");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivityForResult(MediaRecorderActivity.createIntent(getContext(), minDuration, maxDuration), 292);
            }
            if ("toIpsmap".equals(type)) {
                // DtoIpsMap parses params and handles the request itself.
                DtoIpsMap info = new Gson().fromJson(paramsString, DtoIpsMap.class);
                info.handle(getContext());
            }
            // Replies with the stored PushDeviceToken, empty when none was stored, to the
            // callBackMethod field.
            if ("pushDeviceToken".equals(type)) {
                String deviceToken = (String) SpUtils.get(AppApplication.getAppContext(), "PushDeviceToken", "");
                LogUtils.info(TAG2, "deviceToken:" + deviceToken);
                HashMap<String, String> map = Maps.newHashMapWithExpectedSize(1);
                map.put("deviceToken", deviceToken);
                BridgeHelper.callPageHandler(webView, callBackMethod, new Gson().toJson(map));
            }
            if ("getUpgradeInfo".equals(type)) {
                HashMap<String, String> map = getUpgradeInfoMap();
                BridgeHelper.callPageHandler(webView, callBackMethodString, new Gson().toJson(map));
            }
            // Starts the Beta upgrade download and shows a toast for the task's status at that
            // moment; a null task shows nothing.
            if ("downloadUpdateApp".equals(type)) {
                DownloadTask downloadTask = Beta.startDownload();
                showDownloadStatus(downloadTask);
            }
            // Downloads the downloadUrl in params as an app package through downloadApk.
            if ("download".equals(type)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramsString);
                    downloadApk(jsonObject.getString("downloadUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // turnOn and turnOff switch both PushAgent and JPushInterface; other values do
            // nothing. The PushAgent callbacks are given this fragment.
            if ("pushSetting".equals(type)) {
                try {
                    String settingType = new JSONObject(paramsString).getString("settingType");
                    if ("turnOn".equals(settingType)) {
                        PushAgent.getInstance(AppApplication.getAppContext()).enable(new PushEnabledCallback(this));
                        JPushInterface.resumePush(AppApplication.getAppContext());
                    } else if ("turnOff".equals(settingType)) {
                        PushAgent.getInstance(AppApplication.getAppContext()).disable(new PushDisabledCallback(this));
                        JPushInterface.stopPush(AppApplication.getAppContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // pushStatus is true only when JPush is not stopped and umPushStatus is true; a
            // missing umPushStatus counts as enabled.
            if ("pushStatus".equals(type)) {
                boolean isJPushStopped = JPushInterface.isPushStopped(AppApplication.getAppContext());
                boolean isPushEnabled = (boolean) SpUtils.get(getActivity(), "umPushStatus", true);
                HashMap<String, String> map = Maps.newHashMapWithExpectedSize(1);
                String pushStatus = !isJPushStopped && isPushEnabled ? "true" : "false";
                map.put("pushStatus", pushStatus);
                BridgeHelper.callPageHandler(webView, callBackMethod, new Gson().toJson(map));
            }
            // The agree value is stored as sent, and only "1" runs the app's deferred
            // initialisation.
            if ("privacyPolicy".equals(type)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramsString);
                    String agree = jsonObject.getString("agree");
                    SpUtils.put(AppApplication.getAppContext(), "sp_agree_privacy_policy", agree);
                    //是否同意隐私政策（0:未同意，1:同意）
                    if (!"0".equals(agree) && "1".equals(agree)) {
                        AppApplication.getInstance().initAfterPrivacyAgreed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Without upgrade info the map holds only newFeature with a fixed notice. Otherwise it holds
     * versionCode as text, versionName and newFeature.
     */
    private HashMap<String, String> getUpgradeInfoMap() {
        HashMap<String, String> map = Maps.newHashMapWithExpectedSize(1);
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        String newFeature;
        if (upgradeInfo == null) {
            newFeature = "无升级信息";
        } else {
            int versionCode = upgradeInfo.versionCode;
            String versionName = upgradeInfo.versionName;
            newFeature = upgradeInfo.newFeature;
            map.put("versionCode", String.valueOf(versionCode));
            map.put("versionName", versionName);
        }
        map.put("newFeature", newFeature);
        return map;
    }

    /**
     * params has the form {mode, phoneNumber, content}. Keys are read in order, so a missing
     * content still leaves mode and phoneNumber set. Mode call goes through the CALL_PHONE
     * permission and a confirm dialog; any other mode, including a missing one, opens an SMS
     * composer with content as the body.
     */
    private void handlePhoneAction(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject jsonObject = null;
        String mode = "", phoneNumber = "", content = "";
        try {
            jsonObject = new JSONObject(param);
            mode = jsonObject.getString("mode");
            phoneNumber = jsonObject.getString("phoneNumber");
            content = jsonObject.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("call".equals(mode)) {
            // Dashes are removed before dialling, e.g. 12-34-56 becomes 123456.
            final String phoneNumberExc = phoneNumber.replace("-", "");
            disposables.add(
                    new RxPermissions(this)
                            .request(Manifest.permission.CALL_PHONE)
                            .subscribe(granted -> {
                                if (granted) {
                                    showCallDialog(phoneNumberExc);
                                } else {
                                    ToastUtils.show(getContext(), "您拒绝了打电话权限！");
                                }
                            })
            );
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("smsto:" + phoneNumber));
            sendIntent.putExtra("sms_body", content);
            startActivity(sendIntent);
        }
    }

    /**
     * ACTION_CALL dials at once, so this dialog is the user's only confirmation;
     * setCancelable(false) keeps back from dismissing it.
     */
    private void showCallDialog(final String phone) {
        new AlertDialog.Builder(getContext())
                .setTitle("是否需要呼叫")
                .setCancelable(false)
                .setMessage(phone)
                .setPositiveButton("确定", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * RxPayHelper.pay gets the raw params text. Its result goes unchanged to callBackMethod on the
     * main thread, and an error becomes a toast with its message.
     */
    private void handlePay(String params) {
        disposables.add(RxPayHelper.pay(getContext(), params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            BridgeHelper.callPageHandler(webView, callBackMethod, result);
                        }, error -> {
                            ToastUtils.show(getContext(), error.getMessage());
                        }
                ));
    }

    /**
     * Sends the search text to the title view's callBackMethod when the current header is a search
     * header; it always returns false.
     */
    public boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (header != null) {
            if (header.getTitleView() != null) {
                HeaderEntity.TitleViewBean titleView = header.getTitleView();
                if (titleView.getType() != null && "search".equals(titleView.getType())) {
                    if (titleView.getSearchMethods() != null && !"".equals(titleView.getSearchMethods())) {
                        webView.callHandler(titleView.getCallBackMethod(), etSearch.getText().toString(), null);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing until the page has sent a header. Right controls call the right callback with
     * no data, and the title calls its callback only for type title.
     */
    @OnClick({R.id.et_search, R.id.img_right, R.id.txt_right, R.id.img_left, R.id.txt_left, R.id.txt_title})
    public void onClick(View view) {
        if (header == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.et_search:
                if (header.getTitleView() != null) {
                    HeaderEntity.TitleViewBean titleView = header.getTitleView();
                    if (titleView.getType() != null && "search".equals(titleView.getType())) {
                        if (titleView.getCallBackMethod() != null && !"".equals(titleView.getCallBackMethod())) {
                            webView.callHandler(titleView.getCallBackMethod(), etSearch.getText().toString(), null);
                        }
                    }
                }
                break;
            case R.id.img_right:
            case R.id.txt_right:
                if (header.getRight() != null) {
                    HeaderEntity.RightBean right = header.getRight();
                    if (right.getCallBackMethod() != null && !"".equals(right.getCallBackMethod())) {
                        webView.callHandler(right.getCallBackMethod(), null, null);
                    }
                }
                break;
            case R.id.img_left:
                if (header.getLeft() != null) {
                    HeaderEntity.LeftBean left = header.getLeft();
                    // Back and the callback are not exclusive: a left bean of type back that also
                    // has a callback pops and then calls the page.
                    if (!TextUtils.isEmpty(left.getType()) && "back".equals(left.getType())) {
                        if (!TextUtils.isEmpty(backUrl)) {
                            popToBackUrl(true);
                        } else {
                            pop();
                        }
                    }
                    if (left.getCallBackMethod() != null && !"".equals(left.getCallBackMethod())) {
                        webView.callHandler(left.getCallBackMethod(), null, null);
                    }
                } else {
                    // Without a left bean, both left controls pop and then hide the keyboard
                    // opened from this view's window.
                    pop();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm == null) break;
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
            case R.id.txt_left:
                if (header.getLeft() != null) {
                    HeaderEntity.LeftBean left = header.getLeft();
                    if (left.getCallBackMethod() != null && !"".equals(left.getCallBackMethod())) {
                        webView.callHandler(left.getCallBackMethod(), null, null);
                    }
                } else {
                    pop();
                    InputMethodManager imm2 = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm2 == null) break;
                    imm2.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
            case R.id.txt_title:
                if (header.getTitleView() != null) {
                    HeaderEntity.TitleViewBean titleView = header.getTitleView();
                    if (titleView.getCallBackMethod() != null) {
                        if (titleView.getType() != null && "title".equals(titleView.getType())) {
                            if (titleView.getCallBackMethod() != null && !"".equals(titleView.getCallBackMethod())) {
                                webView.callHandler(titleView.getCallBackMethod(), null, null);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * ButterKnife must bind before StatusBarUtils, setTitleVisible and initWebView, since all
     * three use bound views. channel is read here, so the yunnan check in setHeader and the deqing
     * check in loadLoginInfo depend on this having run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_webview, container, false);
        ButterKnife.bind(this, view);
        StatusBarUtils.applyTo(llTitle);
        this.hostActivity = getActivity();
        channel = ChannelUtils.getChannel(_mActivity, "SD");
        LogUtils.info(TAG2, "channel===" + channel);
        setTitleVisible(hasNavigation);
        initWebView();
        // attachToSwipeBack wraps the view, which is what gives enableSwipeBack a swipe layout to
        // listen to.
        return attachToSwipeBack(view);
    }

    /**
     * Releases the payment helper and the WebView, dismisses a showing loading dialog and
     * unregisters the receiver that onResume registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxPayHelper.releasePayServer();
        releaseWebView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (hostActivity != null) {
            hostActivity.unregisterReceiver(logoutReceiver);
        }
    }


    /**
     * Registers logoutReceiver for com.wonder.sendBroadCast on every resume while the host
     * activity is known.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hostActivity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.wonder.sendBroadCast");
            hostActivity.registerReceiver(logoutReceiver, filter);
        }
    }

    /**
     * Calls the page handler initLoginInfo with username, password, isAutoLogin and the key
     * isSavaPass, which the page must read with that spelling.
     */
    protected void sendLoginInfoToJs(boolean initLoginInfo) {
        HashMap<String, String> map = Maps.newHashMapWithExpectedSize(4);
        map.put("username", username);
        map.put("password", password);
        map.put("isAutoLogin", autoLogin);
        map.put("isSavaPass", isSavePass);
        String msg = new Gson().toJson(map);
        BridgeHelper.callPageHandler(webView, "initLoginInfo", msg);
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE again before it starts MyConversationListActivity.
     */
    public void openConversationList() {
        disposables.add(permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.permissionTransformer())
                .subscribe(vo -> {
                    startActivity(new Intent(AppApplication.getAppContext(), MyConversationListActivity.class));
                }));
    }

    /**
     * Reads easeUserName and easePassword from SpUtils and does nothing when either is empty.
     * Success stores the user under isLoginHx; failure logs out locally, and nothing is shown to
     * the user either way.
     */
    private void loginEaseMobSilently() {
        final String user = (String) SpUtils.get(AppApplication.getAppContext(), "easeUserName", "");
        final String password = (String) SpUtils.get(AppApplication.getAppContext(), "easePassword", "");
        LogUtils.info(TAG2, "easeUserName:" + user);
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
            EMClient.getInstance().login(user, password, new EMCallBack() {
                @Override
                public void onError(int code, final String error) {
                    LogUtils.info(TAG2, "登录聊天服务器失败！" + error);
                    EMClient.getInstance().logout(false);
                }

                @Override
                public void onProgress(int progress, String status) {
                    LogUtils.info(TAG2, "onProgress():" + progress + ",status:" + status);
                }

                @Override
                public void onSuccess() {
                    LogUtils.info(TAG2, "登录聊天服务器成功！");
                    SpUtils.put(AppApplication.getAppContext(), "isLoginHx", user);
                }
            });
        }
    }

    /**
     * Same login, but the loading dialog that handleNativeForward showed is dismissed on every
     * path, and success opens the conversation list. The error path uses runOnUiThread for its
     * dialog and toast work.
     */
    private void loginEaseMobForConversations() {
        final String user = (String) SpUtils.get(AppApplication.getAppContext(), "easeUserName", "");
        final String password = (String) SpUtils.get(AppApplication.getAppContext(), "easePassword", "");
        LogUtils.info(TAG2, "easeUserName:" + user);
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
            EMClient.getInstance().login(user, password, new EMCallBack() {
                @Override
                public void onError(int code, final String error) {
                    LogUtils.info(TAG2, "登录聊天服务器失败！" + error);
                    getActivity().runOnUiThread(() -> {
                        loadingDialog.dismiss();

                        EMClient.getInstance().logout(false);
                        ToastUtils.show(getContext(), "登录聊天服务器失败：" + error);
                    });
                }


                @Override
                public void onProgress(int progress, String status) {
                    LogUtils.info(TAG2, "onProgress():" + progress + ",status:" + status);
                }

                @Override
                public void onSuccess() {
                    LogUtils.info(TAG2, "登录聊天服务器成功！");
                    loadingDialog.dismiss();
                    SpUtils.put(AppApplication.getAppContext(), "isLoginHx", user);
                    openConversationList();
                }
            });
        } else {
            loadingDialog.dismiss();
            ToastUtils.show(getContext(), "聊天账号不存在！");
        }
    }

    /**
     * After a successful login, parseChatInfo reads the doctor from forwardParams as they stand
     * when the callback runs. MyChatActivity then opens as in the logged-in path of
     * handleNativeForward, but without chatState.
     */
    private void loginEaseMobAndChat() {
        LogUtils.info("tryHxLtLogin", "在登录之后，环信没成功再次登录时");
        final String user = (String) SpUtils.get(AppApplication.getAppContext(), "easeUserName", "");
        final String password = (String) SpUtils.get(AppApplication.getAppContext(), "easePassword", "");
        LogUtils.info(TAG2, "easeUserName:" + user);
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
            EMClient.getInstance().login(user, password, new EMCallBack() {
                @Override
                public void onError(int code, final String error) {
                    EMClient.getInstance().logout(false);
                    LogUtils.info(TAG2, "登录聊天服务器失败！" + error);
                    hostActivity.runOnUiThread(() -> {
                        loadingDialog.dismiss();
                        ToastUtils.show(getContext(), "登录聊天服务器失败：" + error);
                    });
                }


                @Override
                public void onProgress(int progress, String status) {
                    LogUtils.info(TAG2, "onProgress():" + progress + ",status:" + status);
                }

                @Override
                public void onSuccess() {
                    LogUtils.info(TAG2, "登录聊天服务器成功！");
                    loadingDialog.dismiss();
                    SpUtils.put(AppApplication.getAppContext(), "isLoginHx", user);
                    parseChatInfo();
                    if (chatDocId == null || "".equals(chatDocId)) {
                        ToastUtils.show(getContext(), "聊天账号不存在！");
                        return;
                    }
                    Intent intent = new Intent(AppApplication.getAppContext(), MyChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
                    bundle.putString("userId", chatDocId);
                    if (!TextUtils.isEmpty(chatDocName)) {
                        bundle.putString("extraUserNike", chatDocName);
                        EaseUserCache cache = new EaseUserCache(AppApplication.getAppContext());
                        EaseUser easeUser = new EaseUser(chatDocId);
                        easeUser.setNickname(chatDocName);
                        cache.saveUser(easeUser);
                    }
                    intent.putExtra("conversation", bundle);
                    startActivity(intent);
                }
            });
        } else {
            loadingDialog.dismiss();
            ToastUtils.show(getContext(), "聊天账号不存在！");
        }
    }

    /**
     * Each time the fragment becomes visible, queued refreshes for this url run first, and then
     * the page's visibleRefresh handler gets an empty JSON object. The null check covers
     * visibility after releaseWebView has cleared the WebView.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        refresh();
        JSONObject object = new JSONObject();
        LogUtils.info("webview==",""+webView);
        if(webView != null){
            webView.callHandler("visibleRefresh", object.toString(), null);
        }

    }

    /**
     * Compares UrlConfig.host + pageUrl of each queued RefreshPage with this url and loads host +
     * refreshUrl for each match. remove(i--) keeps the index on the element that moves into the
     * gap. Example: [X, Y, Z] with Y matching: at i=1, Y is removed, i becomes 0 and then 1 again,
     * so Z is checked next.
     */
    private void refresh() {
        List<RefreshPage> refreshPages = AppApplication.getInstance().getRefreshPages();
        LogUtils.info(TAG2, "refreshPageListSize:" + refreshPages.size());
        for (int i = 0; i < refreshPages.size(); i++) {
            String currentUrl = refreshPages.get(i).getPageUrl();
            String refreshUrl = refreshPages.get(i).getRefreshUrl();
            LogUtils.info("refreshPageList", UrlConfig.host + currentUrl + "," + this.url);
            String urlTemp = UrlConfig.host + currentUrl;
            boolean needRe = this.url.equals(urlTemp);
            LogUtils.info("needRe====", needRe + "===");
            if (this.url.equals(urlTemp)) {
                AppApplication.getInstance().getRefreshPages().remove(i--);
                webView.loadUrl(UrlConfig.host + refreshUrl);

            }
        }
    }

    /**
     * With a backUrl, the back press pops down to that page and is consumed. popCurrent is false,
     * so a top page that matches stays.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (!TextUtils.isEmpty(backUrl)) {
            popToBackUrl(false);
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * 释放WebView
     */
    private void releaseWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            webView = null;
        }
    }

    /**
     * Maps the task status to toast text. Statuses 0, 4 and 5 share one message, and an unlisted
     * status gives an empty toast.
     */
    public void showDownloadStatus(DownloadTask task) {
        if (task == null) {
            return;
        }
        int status = task.getStatus();
        String text;
        switch (status) {
            case 1:
                text = "下载完成";
                break;
            case 2:
                text = "下载中...";
                break;
            case 3:
                text = "下载暂停";
                break;
            case 0:
            case 4:
            case 5:
                text = "下载失败";
                break;
            default:
                text = "";
                break;
        }
        ToastUtils.show(AppApplication.getAppContext(), text);
    }

    /**
     * Saves to the public Downloads directory under the file name FileNameUtils takes from the
     * url. Nothing starts when permission is refused or the url is empty, and an error from the
     * chain is shown as a toast.
     */
    protected void downloadApk(String downloadUrl) {
        disposables.add(
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(RxTransformers.permissionTransformer())
                        .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted && !TextUtils.isEmpty(downloadUrl)) {
                                        String fileName = FileNameUtils.getFileName(downloadUrl);
                                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + fileName;
                                        new ApkDownloadTask(_mActivity).execute(downloadUrl, path);
                                    }
                                }
                            },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        ToastUtils.show(_mActivity, e.toString());
                                    }
                                }));
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Static, so every instance shares the last fix for the life of the process. 0 means no fix,
     * so a coordinate that is exactly 0 is treated as missing.
     */
    protected static double cachedLatitude = 0, cachedLongitude = 0;

    /**
     * Uses the cached fix when both coordinates are non-zero. Otherwise it asks for location
     * permission, and a refusal answers with empty coordinates.
     */
    private void requestLocation() {
        if (cachedLatitude != 0 && cachedLongitude != 0) {
            sendLocationToJs(cachedLatitude, cachedLongitude);
        } else {
            disposables.add(
                    new RxPermissions(this)
                            .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(granted -> {
                                if (granted) {
                                    startLocation();
                                } else {
                                    ToastUtils.show(getContext(), "您拒绝了定位权限！");
                                    sendLocationToJs(0, 0);
                                }
                            }));
        }
    }

    /**
     * A successful fix is cached and sent. A permission error opens a dialog that answers empty
     * coordinates once confirmed, and other errors answer empty at once.
     */
    private void startLocation() {
        new MapLocationHelper(getContext()).startLocation(new MapLocationHelper.LocationCallback() {
            @Override
            public void onLocationSuccess(double latitude, double longitude, String address) {
                cachedLatitude = latitude;
                cachedLongitude = longitude;
                sendLocationToJs(latitude, longitude);
            }

            @Override
            public void onLocationError(int errorCode, String errorInfo) {
                LogUtils.error(TAG2, "定位失败！errorCode:" + errorCode + ",errorInfo:" + errorInfo);
                if (errorCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    showLocationFailedDialog();
                } else {
                    sendLocationToJs(0, 0);
                }
            }
        });
    }

    /**
     * A zero becomes an empty string, e.g. (0, 0) sends {"latitude": "", "longitude": ""} to
     * callBackMethod.
     */
    private void sendLocationToJs(double latitude, double longitude) {
        HashMap<String, String> map = Maps.newHashMapWithExpectedSize(2);
        map.put("latitude", latitude != 0 ? String.valueOf(latitude) : "");
        map.put("longitude", longitude != 0 ? String.valueOf(longitude) : "");
        BridgeHelper.callPageHandler(webView, callBackMethod, new Gson().toJson(map));
    }

    /**
     * The empty answer reaches the page only when the user taps the confirm button.
     */
    private void showLocationFailedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("定位失败")
                .setMessage("请手动在手机设置中开启定位服务开关！")
                .setPositiveButton("确定", (dialog, which) -> {
                    sendLocationToJs(0, 0);
                }).show();
    }

}
