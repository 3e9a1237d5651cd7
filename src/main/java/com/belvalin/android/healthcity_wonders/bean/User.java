/*
 * User record kept as a TreeMap of string keys, with typed accessors over fixed keys. Each getter
 * casts the stored value to String, so a missing key gives null and a non-String value throws
 * ClassCastException. The user id is not stored; it is derived from the token.
 */
package com.belvalin.android.healthcity_wonders.bean;

import com.belvalin.android.healthcity_wonders.util.PairSplitter;

import java.io.Serializable;
import java.util.TreeMap;

public class User extends TreeMap<String, Object> implements Serializable {
    public String getToken() {
        return (String) get("token");
    }

    public void setToken(String token) {
        put("token", token);
    }

    public String getRefreshToken() {
        // The key is spelled refersh_token, and getter and setter must keep the same spelling to
        // reach the same entry.
        return (String) get("refersh_token");
    }

    public void setRefreshToken(String refreshToken) {
        put("refersh_token", refreshToken);
    }

    public String getUserid() {
        // Takes the first part of the token through PairSplitter.getFirstPart, so it follows every
        // setToken call.
        return PairSplitter.getFirstPart(getToken());
    }

    public String getJcUserid() {
        return getUserid();
    }

    public String getJcPwd() {
        return "123456";
    }

    public String getJmjbxxid() {
        return (String) get("jmjbxxid");
    }

    public void setJmjbxxid(String jmjbxxid) {
        put("jmjbxxid", jmjbxxid);
    }

    public String getXm() {
        return (String) get("xm");
    }

    public void setXm(String xm) {
        put("xm", xm);
    }

    public String getCsrq() {
        return (String) get("csrq");
    }

    public void setCsrq(String csrq) {
        put("csrq", csrq);
    }

    public String getXb() {
        return (String) get("xb");
    }

    public void setXb(String xb) {
        put("xb", xb);
    }

    public String getZjlx() {
        return (String) get("zjlx");
    }

    public void setZjlx(String zjlx) {
        put("zjlx", zjlx);
    }

    public String getZjhm() {
        return (String) get("zjhm");
    }

    public void setZjhm(String zjhm) {
        put("zjhm", zjhm);
    }

    public String getSj() {
        return (String) get("sj");
    }

    public void setSj(String sj) {
        put("sj", sj);
    }
}
