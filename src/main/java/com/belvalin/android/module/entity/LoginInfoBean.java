/*
 * Holds the account, saved-password and auto-login options, cover image, dysj and chat-account
 * data that the login page sends. The fields have only getters, so they start as null (0 for dysj)
 * until filled from outside.
 */
package com.belvalin.android.module.entity;

/**
 * The login page's "gotoHome" data: the account, its options and the chat account.
 */
public class LoginInfoBean {
    private String username;
    private String password;
    /**
     * A String, not a boolean, so callers compare its text.
     */
    private String isSavePass;
    private String isAutoLogin;
    private String coverUrl;
    private int dysj;
    /**
     * Null when the data has no chat account.
     */
    private EasemobBean easemobBean;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getIsSavePass() {
        return isSavePass;
    }

    public String getIsAutoLogin() {
        return isAutoLogin;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getDysj() {
        return dysj;
    }

    public EasemobBean getEasemobBean() {
        return easemobBean;
    }

    public static class EasemobBean {
        private String photo;
        private String nickname;

        public String getPhoto() {
            return photo;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
