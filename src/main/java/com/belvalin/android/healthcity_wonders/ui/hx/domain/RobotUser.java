/*
 * Chat user type for robot accounts; it adds nothing to EaseUser except the type itself.
 */
package com.belvalin.android.healthcity_wonders.ui.hx.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * A chat robot account; chats with one are marked as robot chats.
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }
}
