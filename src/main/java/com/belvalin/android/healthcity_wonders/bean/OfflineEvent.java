/*
 * Event carrying a single message string, set once in the constructor.
 */
package com.belvalin.android.healthcity_wonders.bean;

public class OfflineEvent {
    public final String message;

    public OfflineEvent(String message) {
        this.message = message;
    }
}
