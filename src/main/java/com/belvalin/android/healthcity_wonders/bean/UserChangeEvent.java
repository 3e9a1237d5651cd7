/*
 * Event carrying the User that changed, held in a final field.
 */
package com.belvalin.android.healthcity_wonders.bean;

public class UserChangeEvent {
    public final User user;

    public UserChangeEvent(User user) {
        this.user = user;
    }
}
