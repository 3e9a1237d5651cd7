/*
 * Application object that sets up the shared module with the server address. It starts the push
 * and chat SDKs at launch if privacy consent was saved on an earlier run, or later when
 * initAfterPrivacyAgreed is called. It also owns the process-wide list of pages waiting for a
 * refresh.
 */
package com.belvalin.android.healthcity_wonders;

import com.belvalin.android.healthcity_wonders.ui.chatcache.EaseChatHelper;
import com.belvalin.android.healthcity_wonders.util.PushInitializer;
import com.belvalin.android.module.BaseModuleApplication;
import com.belvalin.android.module.BaseModuleInitializer;
import com.belvalin.android.module.constant.PrefKeys;
import com.belvalin.android.module.entity.ConfigOption;
import com.belvalin.android.module.entity.RefreshPage;
import com.belvalin.android.module.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the pages waiting for a refresh and starts the SDKs once the user has
 * agreed to the privacy policy.
 */
public class AppApplication extends BaseModuleApplication {
    /**
     * Set in onCreate and null before that.
     */
    private static AppApplication instance;

    /**
     * Pages that asked (through the "refreshPage" bridge call) to be reloaded when shown again.
     */
    private final List<RefreshPage> refreshPages = new ArrayList<>();

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * Returns the live list, not a copy, so callers add and remove pages on it directly.
     */
    public List<RefreshPage> getRefreshPages() {
        return refreshPages;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the set-up below, so any code run from that set-up gets this object from
        // getInstance.
        instance = this;
        // Reading UrlConfig.host loads UrlConfig, whose fields read the saved server address at
        // that moment.
        BaseModuleInitializer.getInstance().initialize(this, new ConfigOption(UrlConfig.host, false));
        // Agreed on an earlier run: the SDKs start right away, otherwise after the page's
        // "privacyPolicy" call.
        if ("1".equals(SpUtils.get(this, PrefKeys.SP_AGREE_PRIVACY_POLICY, "0"))) {
            initAfterPrivacyAgreed();
        }
    }

    /**
     * The SDK set-up that waits for the privacy agreement: push and chat.
     */
    public void initAfterPrivacyAgreed() {
        // Push registration runs before chat set-up, and both receive the application as their
        // context.
        PushInitializer.register(this);
        EaseChatHelper.getInstance().init(this);
    }
}
