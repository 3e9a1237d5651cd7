/*
 * Robolectric test of TestAccountActivity. It first sets up the base module with a loopback
 * config, then opens the activity. Each of the activity's two tabs fills one RecyclerView with an
 * area header row followed by that area's account rows. Tapping an account row, but not a header,
 * finishes the activity with RESULT_OK and that account's phone and password. awaitRows polls
 * until the tab's first account is bound, and text then reads labels out of rows that are already
 * bound.
 */
package com.belvalin.android.module.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvalin.android.base_module.R;
import com.belvalin.android.module.BaseModuleInitializer;
import com.belvalin.android.module.entity.ConfigOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestAccountActivityTest {

    /** Rows are loaded on the io scheduler and shown on the main thread. */
    private static RecyclerView awaitRows(Activity activity, String firstAccount) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Up to 500 rounds with a 10 ms sleep each gives roughly five seconds before the
        // AssertionError.
        for (int i = 0; i < 500; i++) {
            // Runs the tasks already posted to the main looper, so rows delivered to the main
            // thread are bound before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // Position 1 is the first account, because position 0 is its area header. Matching its
            // phone tells the new tab's rows apart from the rows the previous tab left behind.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
            if (row != null && firstAccount.equals(((TextView) row.itemView.findViewById(R.id.tvAccountPhone)).getText().toString())) {
                return list;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("rows of " + firstAccount + " not shown");
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws a NullPointerException unless the position is already bound.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAccountsPerAreaAndReturnsTheTappedOne() throws Exception {
        // Must run before the activity is built, because the activity reads the module's setup
        // while it is created.
        BaseModuleInitializer.getInstance().initialize(RuntimeEnvironment.getApplication(), new ConfigOption("http://127.0.0.1/", false));
        Activity activity = Robolectric.buildActivity(TestAccountActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());

        // Customer tab: header per area, then its accounts.
        RecyclerView list = awaitRows(activity, "13800000001");
        // Five items in the customer tab: headers at positions 0 and 3, accounts at 1, 2 and 4.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("南通", text(list, 0, R.id.tvSectionHeader));
        assertEquals("烟台", text(list, 3, R.id.tvSectionHeader));

        // Doctor tab replaces the rows.
        tabs.getTabAt(1).select();
        list = awaitRows(activity, "13900000001");
        assertEquals("德阳", text(list, 2, R.id.tvSectionHeader));

        // A header row returns nothing; an account row returns its phone and password.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // A header click leaves the activity running and sets no result.
        assertFalse(activity.isFinishing());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("13900000003", result.getStringExtra("phone"));
        assertEquals("doctor1234", result.getStringExtra("password"));
    }
}
