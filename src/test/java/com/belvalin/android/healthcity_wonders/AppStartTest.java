/*
 * Checks that the launcher screen rejects this build: LoginActivity shows a refusal toast, never
 * lays out its container and finishes itself after a delay.
 */
package com.belvalin.android.healthcity_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvalin.android.healthcity_wonders.ui.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherRefusesAnUnofficialBuildAndFinishes() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("当前APP不是官方正版应用！！！即将退出！", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.fl_container));
        // The activity is not finished right away because the finish is posted. Idling the main
        // looper for one second runs it.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
