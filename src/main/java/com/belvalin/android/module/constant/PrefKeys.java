/*
 * Fixed string keys for stored entries, grouped by topic. Readers and writers must use the same
 * constant, since entries are matched by the exact string.
 */
package com.belvalin.android.module.constant;

/**
 * PrefKeys
 */

public class PrefKeys {
    public static final String SP_AGREE_PRIVACY_POLICY = "sp_agree_privacy_policy"; //是否同意隐私政策

    /**
     * Changing any value below would leave entries already saved under the old string unreachable
     * through the new key.
     */
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    public static final String IS_SAVE_PASS = "isSavePass";
    public static final String IS_AUTO_LOGIN = "isAutoLogin";
    public static final String COOKIE = "cookie";
    public static final String IS_LOGIN_HX = "isLoginHx";
    public static final String COVER_URL = "cover_url";
    /**
     * The stored string omits the KEY_ prefix of the constant name.
     */
    public static final String KEY_DYSJ = "dysj";
    /**
     * The EASE_ keys form a separate group of user id, name, password, photo and nickname, apart
     * from the plain login keys above.
     */
    public static final String EASE_USER_ID = "easeUserId";
    public static final String EASE_USER_NAME = "easeUserName";
    public static final String EASE_PASSWORD = "easePassword";
    public static final String EASE_PHOTO = "easePhoto";
    public static final String EASE_NICKNAME = "easeNickname";
    public static final String SERVER_URL = "serverUrl";
    public static final String GESTURE_ENABLE = "gestureEnable";
    public static final String GESTURE_CODE = "gestureCode";
    public static final String LOGIN_TIMEOUT = "loginTimeout";
    public static final String IS_LOGIN = "isLogin";//用户是否登陆

    /**
     * 测量仪器MAC值
     */
    public static final String THERMOMETER_MAC = "ThermometerMac";//体温计
    public static final String WEIGHING_SCALE_MAC = "WeighingScaleMac";//体脂称
    public static final String BLOOD_PRESSURE_MAC = "BloodPressureMac";//血压计
    public static final String GLUCOMETER_MAC = "GlucometerMac";//血糖仪

    //时间
    public static final String TOUCH_TIME = "touchTime";
    /**
     * The stored string is spelled "onLineTime", differing in case from the constant name; any
     * raw-string lookup must match it exactly.
     */
    public static final String ONLINE_TIME = "onLineTime";//上下线时间
    public static final String ON_RESUME_TIME = "onResumeTime";
    public static final String ON_PAUSE_TIME = "onPauseTime";

}
