/*
 * Holds a server reply made of a code string, a message string and a nested DataBean payload of
 * fourteen string fields. Every field has a plain getter and setter that store and return the
 * value as given, with no validation, trimming or conversion.
 */
package com.belvalin.android.healthcity_wonders.entity;

/**
 * Fields start as null and stay null until their setter is called, so callers must null-check
 * before using any value.
 */
public class UserInfoEntity {
    /**
     * The code is a String rather than a number, so compare it with equals; == tests identity and
     * can fail even when the text matches.
     */
    private String code;
    /**
     * Null until setData is called; getData then returns that same DataBean instance, not a copy.
     */
    private DataBean data;
    /**
     * May be null even when a code is present, since nothing here ties the two together.
     */
    private String message;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * DataBean is a non-static inner class, so every instance is tied to an enclosing
     * UserInfoEntity; code outside this class must write outer.new DataBean() to create one.
     */
    public class DataBean {
        /**
         * Every payload field, including userid and the numeric-looking ones, is kept as a String,
         * so any parsing or format checks belong to the caller.
         */
        private String csrq;
        private String czd;
        private String gxlx;
        private String jmjbxxid;
        private String mrjzr;
        private String sfzh;
        private String sg;
        private String sj;
        private String txid;
        private String tz;
        private String userid;
        private String username;
        private String xb;
        private String xm;

        /**
         * Each getter in DataBean returns the stored reference directly, or null if its setter was
         * never called.
         */
        public String getCsrq() {
            return csrq;
        }

        public String getCzd() {
            return czd;
        }

        public String getGxlx() {
            return gxlx;
        }

        public String getJmjbxxid() {
            return jmjbxxid;
        }

        public String getMrjzr() {
            return mrjzr;
        }

        public String getSfzh() {
            return sfzh;
        }

        public String getSg() {
            return sg;
        }

        public String getSj() {
            return sj;
        }

        public String getTxid() {
            return txid;
        }

        public String getTz() {
            return tz;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getXb() {
            return xb;
        }

        public String getXm() {
            return xm;
        }

        public void setCsrq(String csrq) {
            this.csrq = csrq;
        }

        public void setCzd(String czd) {
            this.czd = czd;
        }

        public void setGxlx(String gxlx) {
            this.gxlx = gxlx;
        }

        public void setJmjbxxid(String jmjbxxid) {
            this.jmjbxxid = jmjbxxid;
        }

        public void setMrjzr(String mrjzr) {
            this.mrjzr = mrjzr;
        }

        public void setSfzh(String sfzh) {
            this.sfzh = sfzh;
        }

        public void setSg(String sg) {
            this.sg = sg;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public void setTxid(String txid) {
            this.txid = txid;
        }

        public void setTz(String tz) {
            this.tz = tz;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setXb(String xb) {
            this.xb = xb;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }
    }
}
