/*
 * Carries one message string as an event, fixed at construction.
 */
package com.belvalin.android.healthcity_wonders.bean.event;

public class SendPrescriptionEvent {
    public final String message;
    public SendPrescriptionEvent(String message) {
        this.message = message;
    }
}
