package com.belvalin.android.module.entity.eventbus;

/**
 * Event: close the native detail page.
 */
public class FinishPageMessage {
}
