/*
 * Stand-in, not the real thing: Easemob's chat client. There is no chat server: accounts live in
 * a local store kept by this stand-in (createAccount adds one), login checks the name and password
 * against it, and messages are kept in memory by the chat manager. Callbacks run on the caller's
 * thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final int INVALID_USER_NAME = 101;
    private static final int INVALID_PASSWORD = 102;
    private static final int USER_ALREADY_LOGIN = 200;
    private static final int USER_AUTHENTICATION_FAILED = 202;
    private static final int USER_ALREADY_EXIST = 203;
    private static final int USER_NOT_FOUND = 204;

    private static EMClient instance;

    private final Map<String, String> accounts = new HashMap<>();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser = "";

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** The stand-in has no server to configure. */
    public void init(Context context, EMOptions options) {
    }

    /** The stand-in writes no debug log. */
    public void setDebugMode(boolean debugMode) {
    }

    /** Adds an account to the local store; the server's registration in the real thing. */
    public synchronized void createAccount(String username, String password) {
        // Failures throw the unchecked IllegalArgumentException or IllegalStateException, and the
        // account exists only in this process's store, unlike Easemob, whose createAccount
        // registers the user on its server and throws the checked HyphenateException.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("user name and password are required");
        }
        if (accounts.containsKey(username)) {
            throw new IllegalStateException("error " + USER_ALREADY_EXIST + ": user already exists");
        }
        accounts.put(username, password);
    }

    public void login(String username, String password, EMCallBack callback) {
        int code = 0;
        String error = null;
        synchronized (this) {
            if (TextUtils.isEmpty(username)) {
                code = INVALID_USER_NAME;
                error = "invalid user name";
            } else if (TextUtils.isEmpty(password)) {
                code = INVALID_PASSWORD;
                error = "invalid password";
            } else if (!currentUser.isEmpty()) {
                code = USER_ALREADY_LOGIN;
                error = "user already logged in: " + currentUser;
            } else if (!accounts.containsKey(username)) {
                code = USER_NOT_FOUND;
                error = "user not found";
            } else if (!accounts.get(username).equals(password)) {
                code = USER_AUTHENTICATION_FAILED;
                error = "invalid user name or password";
            } else {
                currentUser = username;
            }
        }
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onError(code, error);
        }
    }

    /** Logs out and drops this user's conversations. */
    public synchronized int logout(boolean unbindToken) {
        currentUser = "";
        chatManager.clear();
        return 0;
    }

    /** The logged-in user, "" when none. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isLoggedInBefore() {
        return !currentUser.isEmpty();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
