/*
 * Front for the chat user stores, with contacts in one SharedPreferences file and robots in
 * another, each read back as a fresh map.
 */
package com.belvalin.android.healthcity_wonders.ui.chatcache;

import android.content.Context;

import com.belvalin.android.healthcity_wonders.ui.chatcache.dao.ContactDao;
import com.belvalin.android.healthcity_wonders.ui.chatcache.dao.RobotDao;
import com.belvalin.android.healthcity_wonders.ui.hx.domain.RobotUser;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.Map;

/**
 * The chat users known on this device (doctors' nicknames and avatars), read by the chat screens.
 */
public class EaseUserCache {
    private final ContactDao contactDao;
    private final RobotDao robotDao;

    public EaseUserCache(Context context) {
        contactDao = new ContactDao(context);
        robotDao = new RobotDao(context);
    }

    /**
     * Writes only to the contact store; this class never saves robots.
     */
    public void saveUser(EaseUser user) {
        contactDao.saveContact(user);
    }

    /**
     * Each call rebuilds the map from storage, so changing the returned map does not change what
     * is saved.
     */
    public Map<String, EaseUser> getContactList() {
        return contactDao.getContactList();
    }

    public Map<String, RobotUser> getRobotList() {
        return robotDao.getRobotList();
    }
}
