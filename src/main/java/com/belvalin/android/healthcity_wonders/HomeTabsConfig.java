/*
 * Describes the main screen's five tabs as parallel arrays of titles, icons and web page
 * fragments, matched by index. createTabs builds the bottom bar entries from the titles and icons,
 * and the fragment at the same index is the page that tab shows.
 */
package com.belvalin.android.healthcity_wonders;

import android.content.Context;

import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcity_wonders.ui.main.HealthFragment;
import com.belvalin.android.healthcity_wonders.ui.main.HomeFragment;
import com.belvalin.android.healthcity_wonders.ui.main.PersonFragment;
import com.belvalin.android.healthcity_wonders.ui.main.TreatmentFragment;
import com.belvalin.android.module.widget.BottomBarTab;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The main screen's tabs: one web page of UrlConfig each, in the same order as their BottomBar
 * tabs. Each fragment class appears once, since a restored screen finds its tabs by class.
 */
public class HomeTabsConfig {
    /**
     * TITLES, ICONS and the fragment array must keep the same length and order. createTabs reads
     * ICONS at every TITLES index, so a shorter ICONS array throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = {R.string.tab_home, R.string.tab_treatment, R.string.tab_health,
            R.string.tab_self_test, R.string.tab_person};
    private static final int[] ICONS = {R.drawable.tab_home, R.drawable.tab_treatment, R.drawable.tab_health,
            R.drawable.tab_self_test, R.drawable.tab_person};

    /**
     * Built once when the class loads, from the UrlConfig addresses held at that moment.
     */
    public static SupportFragment[] fragments = createFragments();

    /**
     * Each call returns a new array of new fragments, built from the page addresses UrlConfig
     * holds at that call.
     */
    public static SupportFragment[] createFragments() {
        return new SupportFragment[]{
                HomeFragment.newInstance(UrlConfig.homeUrl, true),
                TreatmentFragment.newInstance(UrlConfig.treatmentUrl, true),
                HealthFragment.newInstance(UrlConfig.measurementUrl, true),
                BaseWebviewFragment.newInstance(UrlConfig.selfTestUrl, true),
                PersonFragment.newInstance(UrlConfig.personalUrl, true)};
    }

    /**
     * Index 0 is the home tab and index 4 is the personal tab; the same index picks the matching
     * fragment.
     */
    public static List<BottomBarTab> createTabs(Context context) {
        List<BottomBarTab> tabs = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            tabs.add(new BottomBarTab(context, ICONS[i], context.getString(TITLES[i])));
        }
        return tabs;
    }
}
