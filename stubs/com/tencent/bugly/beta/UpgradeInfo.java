/*
 * Stand-in, not the real thing: Bugly's upgrade strategy (the new version and its package's url).
 */
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public int versionCode;
    public String versionName;
    public String newFeature;
    public String apkUrl;
}
