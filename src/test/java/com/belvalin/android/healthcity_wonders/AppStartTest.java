package com.belvalin.android.healthcity_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.healthcity_wonders.ui.main.HomeFragment;
import com.belvalin.android.healthcity_wonders.ui.login.LoginActivity;
import com.belvalin.android.module.widget.BottomBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherRefusesAnUnofficialBuildAndFinishes() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("当前APP不是官方正版应用！！！即将退出！", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.fl_container));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainScreenShowsItsTabsAndTheFirstTabsPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        HomeFragment home = (HomeFragment) HomeTabsConfig.fragments[0];
        assertEquals(UrlConfig.homeUrl, shadowOf(home.webView).getLastLoadedUrl());
        MainActivity activity = controller.postCreate(null).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomBar bar = activity.findViewById(R.id.bottomBar);
        assertEquals(HomeTabsConfig.fragments.length, bar.getChildCount());
        assertEquals(0, bar.getCurrentItemPosition());
        assertTrue(home.isVisible());
        assertTrue(HomeTabsConfig.fragments[1].isHidden());
    }
}
