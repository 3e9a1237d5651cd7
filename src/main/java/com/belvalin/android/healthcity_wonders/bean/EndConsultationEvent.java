/*
 * Event that carries one EndConsultationPushMsg, fixed at construction in a final field.
 */
package com.belvalin.android.healthcity_wonders.bean;

public class EndConsultationEvent {
    public final EndConsultationPushMsg pushMsg;

    public EndConsultationEvent(EndConsultationPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }
}
