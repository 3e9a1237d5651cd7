/*
 * Stand-in, not the real thing: loads a chat user's nickname and hands it to loadNike. There is no
 * profile server: the nickname comes from the latest message of that user carrying one (the
 * "send_nickname" attribute that senders attach), else from the user profiles that EaseUI's
 * profile provider knows ("" when neither has one), on the caller's thread.
 */
package com.hyphenate.easeui.net;

import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

public abstract class NetNikeLoadToUi {

    public abstract void loadNike(String nike);

    public void downloadNike(String userId) {
        EMConversation conversation = userId != null ? EMClient.getInstance().chatManager().getConversation(userId) : null;
        List<EMMessage> messages = conversation != null ? conversation.getAllMessages() : null;
        for (int i = messages != null ? messages.size() - 1 : -1; i >= 0; i--) {
            String nickname = messages.get(i).getStringAttribute("send_nickname", "");
            if (userId.equals(messages.get(i).getFrom()) && !TextUtils.isEmpty(nickname)) {
                loadNike(nickname);
                return;
            }
        }
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider != null && userId != null ? provider.getUser(userId) : null;
        String nickname = user != null ? user.getNickname() : null;
        loadNike(nickname != null ? nickname : "");
    }
}
