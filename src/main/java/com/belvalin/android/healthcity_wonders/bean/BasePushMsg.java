/*
 * Base of the push message beans. It holds the message kind in type and names the known kinds as
 * String constants.
 */
package com.belvalin.android.healthcity_wonders.bean;

public class BasePushMsg extends BaseBean {

    public static final String OPENPAGE = "openPage";

    public static final String MULTITERMINAL = "multiterminal";

    public static final String CONSULTATION = "consultation";

    public static final String ORDER = "order";

    public static final String TELETEXT = "teletext";


    public static final String PRESCRIPTION = "prescription";
    public static final String PRESCIPTION = "toCfxq";

    /**
     * Kept exactly as set. It is not checked against the constants above, so any string or null is
     * stored.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
