/*
 * Uses the same key layout as ContactDao, in the "chat_robots" file. The robot list comes from the
 * same scan but builds RobotUser objects, and saveContact on this class writes into the robot
 * file.
 */
package com.belvalin.android.healthcity_wonders.ui.chatcache.dao;

import android.content.Context;

import com.belvalin.android.healthcity_wonders.ui.hx.domain.RobotUser;

import java.util.Hashtable;
import java.util.Map;

/**
 * Chat robot accounts, kept like the contacts in a store of their own.
 */
public class RobotDao extends ContactDao {

    public RobotDao(Context context) {
        super(context, "chat_robots");
    }

    public Map<String, RobotUser> getRobotList() {
        Map<String, RobotUser> robots = new Hashtable<>();
        for (String key : prefs().getAll().keySet()) {
            if (key.endsWith("|nick")) {
                String name = key.substring(0, key.length() - "|nick".length());
                robots.put(name, read(new RobotUser(name)));
            }
        }
        return robots;
    }
}
