package com.belvalin.android.module.entity.eventbus;

/**
 * Event: the bottom bar's tab at position was tapped again.
 */
public class TabSelectedEvent {
    public final int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
