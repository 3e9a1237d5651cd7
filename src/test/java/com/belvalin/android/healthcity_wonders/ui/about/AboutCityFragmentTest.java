/*
 * Checks AboutCityFragment started on top of a bare SupportFragment root. Once the start
 * transaction has run on the main looper, the title bar shows its title text and a QR code image.
 * Clicking the left image then removes the fragment and leaves the root shown.
 */
package com.belvalin.android.healthcity_wonders.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belvalin.android.healthcity_wonders.NativeScreensHelper;

import me.yokeyword.fragmentation.SupportFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutCityFragmentTest {

    @Test
    public void showsItsTitleBarAndPopsOnBack() {
        SupportFragment root = new SupportFragment();
        NativeScreensHelper.host(root);
        AboutCityFragment about = new AboutCityFragment();
        // start commits asynchronously, so the looper must be idled before the views exist.
        root.start(about);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, about.llTitle.getVisibility());
        assertEquals("关于城市", about.txtTitle.getText().toString());
        assertNotNull(about.ivQrCode.getDrawable());
        NativeScreensHelper.click(about.imgLeft);
        assertFalse(about.isAdded());
        assertFalse(root.isHidden());
    }
}
