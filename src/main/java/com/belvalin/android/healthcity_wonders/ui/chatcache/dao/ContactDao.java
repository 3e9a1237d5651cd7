/*
 * Saves each contact as two SharedPreferences entries keyed by user name, "<name>|nick" and
 * "<name>|avatar". The contact list is rebuilt by scanning for the nickname keys. Subclasses reuse
 * this class with another file name.
 */
package com.belvalin.android.healthcity_wonders.ui.chatcache.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Hashtable;
import java.util.Map;

/**
 * Chat contacts (user name, nickname, avatar), kept in SharedPreferences.
 */
public class ContactDao {
    private final SharedPreferences prefs;

    public ContactDao(Context context) {
        this(context, "chat_contacts");
    }

    protected ContactDao(Context context, String store) {
        prefs = context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    /**
     * apply writes in the background. A null nickname removes the "|nick" key, because putString
     * with null acts as remove, so that user drops out of getContactList.
     */
    public void saveContact(EaseUser user) {
        prefs.edit()
                .putString(user.getUsername() + "|nick", user.getNickname())
                .putString(user.getUsername() + "|avatar", user.getAvatar())
                .apply();
    }

    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new Hashtable<>();
        for (String key : prefs.getAll().keySet()) {
            if (key.endsWith("|nick")) {
                // Strips the suffix, so "doc1|nick" gives "doc1". A user with only an avatar key
                // is not listed.
                String name = key.substring(0, key.length() - "|nick".length());
                users.put(name, read(new EaseUser(name)));
            }
        }
        return users;
    }

    /**
     * Generic so a subclass gets back its own user type, filled the same way.
     */
    protected <T extends EaseUser> T read(T user) {
        user.setNickname(prefs.getString(user.getUsername() + "|nick", null));
        user.setAvatar(prefs.getString(user.getUsername() + "|avatar", null));
        return user;
    }

    protected SharedPreferences prefs() {
        return prefs;
    }
}
