/*
 * Push message for a prescription that adds a picking code and a state string to the inherited
 * fields; both are plain mutable strings with no checks.
 */
package com.belvalin.android.healthcity_wonders.bean.push;

import com.belvalin.android.healthcity_wonders.bean.BasePushMsg;

public class PrescriptionPushMsg extends BasePushMsg {
    private String pickingCode;
    private String state;

    public String getPickingCode() {
        return pickingCode;
    }

    public String getState() {
        return state;
    }

    public void setPickingCode(String pickingCode) {
        this.pickingCode = pickingCode;
    }

    public void setState(String state) {
        this.state = state;
    }
}
