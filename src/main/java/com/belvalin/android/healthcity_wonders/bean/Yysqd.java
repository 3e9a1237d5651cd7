/*
 * Map-backed record whose getters cast the values under the keys id, zplj and ysmc to String, and
 * return null when a key is absent.
 */
package com.belvalin.android.healthcity_wonders.bean;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * 预约申请单
 */
public class Yysqd extends TreeMap<String,Object> implements Serializable {

    public String getYysqdid() {
        return (String) get("id");
    }

    public String getyszp() {
        return (String) get("zplj");
    }

    public String getysmc() {
        return (String) get("ysmc");
    }
}
