/*
 * Empty Serializable root type, so every bean that extends it can be serialized.
 */
package com.belvalin.android.healthcity_wonders.bean;

import java.io.Serializable;

public class BaseBean implements Serializable
{
}
