/*
 * Three states, success, failure and loading, named for a push device token.
 */
package com.belvalin.android.healthcity_wonders.bean;

public enum PushDeviceTokenState {
    SUCCESS,
    FAILURE,
    LOADING
}
