package com.belvalin.android.healthcity_wonders.bean;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * 用药字典TreeMap
 */
public class Medicines extends TreeMap<String,Object> implements Serializable
{
}
