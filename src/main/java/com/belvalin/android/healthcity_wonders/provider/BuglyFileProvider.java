/*
 * Exposes the Android support FileProvider under its own class, with no added behaviour.
 */
package com.belvalin.android.healthcity_wonders.provider;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
