/*
 * Stand-in, not the real thing: loads a chat user's nickname and hands it to loadNike. There is no
 * profile server: the nickname comes from the user profiles that EaseUI's profile provider knows
 * ("" when it knows none), on the caller's thread.
 */
package com.hyphenate.easeui.net;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public abstract class NetNikeLoadToUi {

    public abstract void loadNike(String nike);

    public void downloadNike(String userId) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider != null && userId != null ? provider.getUser(userId) : null;
        String nickname = user != null ? user.getNickname() : null;
        loadNike(nickname != null ? nickname : "");
    }
}
