/*
 * Declares one action with no arguments and no result, called through run().
 */
package com.belvalin.android.healthcity_wonders.ui.base;

public interface Task{
    void run();
}
