/*
 * Stand-in, not the real thing: Bugly's upgrade module. There is no upgrade server: the strategy
 * is what setUpgradeInfo was given (none at start), and startDownload fetches its apkUrl into the
 * temporary directory.
 */
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.download.DownloadTask;

import java.io.File;

public class Beta {
    private static UpgradeInfo upgradeInfo;
    private static DownloadTask task;

    /** The upgrade strategy as the upgrade check would deliver it; null clears it. */
    public static synchronized void setUpgradeInfo(UpgradeInfo info) {
        upgradeInfo = info;
        task = null;
    }

    public static synchronized UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /** Starts (or resumes after a failure) the download of the new version; null with no strategy. */
    public static synchronized DownloadTask startDownload() {
        if (upgradeInfo == null || upgradeInfo.apkUrl == null) {
            return null;
        }
        if (task == null) {
            String name = "upgrade-" + upgradeInfo.versionCode + ".apk";
            task = new DownloadTask(upgradeInfo.apkUrl, new File(System.getProperty("java.io.tmpdir"), name));
        }
        task.download();
        return task;
    }
}
