/*
 * Event that carries one ConsultationPushMsg, fixed at construction in a final field.
 */
package com.belvalin.android.healthcity_wonders.bean;

public class JoinConsultationEvent {
    public final ConsultationPushMsg pushMsg;

    public JoinConsultationEvent(ConsultationPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }
}
