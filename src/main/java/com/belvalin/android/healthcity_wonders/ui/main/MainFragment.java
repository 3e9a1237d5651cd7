/*
 * Hosts the bottom-tab screen. It creates or restores one child fragment per tab from
 * HomeTabsConfig and shows the one at initialTabIndex. When the bottom bar reports a selection, it
 * swaps which child is visible. While its view exists it is registered on the activity-scoped
 * event bus. On that bus it reposts a reselected tab as a TabSelectedEvent and starts any fragment
 * posted to it. Pressing back on this screen closes the whole activity.
 */
package com.belvalin.android.healthcity_wonders.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvalin.android.healthcity_wonders.HomeTabsConfig;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.module.entity.eventbus.TabSelectedEvent;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.widget.BottomBar;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends SupportFragment {
    private static final String TAG = "MainFragment";
    @BindView(R.id.bottomBar)
    public BottomBar mBottomBar;

    /**
     * Index of the tab shown first, passed to loadMultipleRootFragment.
     */
    public static final int initialTabIndex = 0;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        initChildFragments(savedInstanceState);
        initView();
        return view;
    }

    private void initView() {
        // Registered here and unregistered in onDestroyView, so each view creation has one
        // matching registration.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        mBottomBar.addTabs(HomeTabsConfig.createTabs(_mActivity));
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int current, int tab) {
                LogUtils.i(TAG, "current===" + current + "," + tab);

                // showHideFragment shows its first argument and hides its second. Here
                // fragments[current] becomes visible and fragments[tab] is hidden.
                showHideFragment(HomeTabsConfig.fragments[current], HomeTabsConfig.fragments[tab]);
            }

            @Override
            public void onTabUnselected(int tab) {
            }

            @Override
            public void onTabReselected(int tab) {
                // A reselect only posts the tab index, for subscribers on this activity's bus.
                EventBusActivityScope.getDefault(_mActivity).post(new TabSelectedEvent(tab));
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks the back press as handled, so no fragment is popped. The only
        // effect is that the activity finishes.
        _mActivity.finish();
        return true;
    }

    private void initChildFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring relies on each slot of HomeTabsConfig.fragments still holding a fragment,
            // because findChildFragment searches the restored children for that slot's class.
            for (int i = 0; i < HomeTabsConfig.fragments.length; i++) {
                HomeTabsConfig.fragments[i] = findChildFragment(HomeTabsConfig.fragments[i].getClass());
            }
        } else {
            // On first start, all tabs are added, initialTabIndex is shown and the rest are
            // hidden. Each start gets its own tab fragments.
            HomeTabsConfig.fragments = HomeTabsConfig.createFragments();
            loadMultipleRootFragment(R.id.fl_tab_container, initialTabIndex, HomeTabsConfig.fragments);
        }
    }

    @Override
    public void onDestroyView() {
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
        super.onDestroyView();
    }


    @Subscribe
    public void startBrotherFragment(SupportFragment targetFragment) {
        start(targetFragment);
    }

    @Subscribe
    public void startBrotherFragment(SupportFragment targetFragment, int launchMode) {
        start(targetFragment, launchMode);
    }
}
