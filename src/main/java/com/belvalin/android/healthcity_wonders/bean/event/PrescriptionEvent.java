/*
 * Wraps a prescription push message in a final field, set once at construction, so it travels as a
 * single event.
 */
package com.belvalin.android.healthcity_wonders.bean.event;

import com.belvalin.android.healthcity_wonders.bean.push.PrescriptionPushMsg;

public class PrescriptionEvent {
    public final PrescriptionPushMsg prescriptionPushMsg;
    public PrescriptionEvent(PrescriptionPushMsg prescriptionPushMsg) {
        this.prescriptionPushMsg = prescriptionPushMsg;
    }
}
