/*
 * Chat screen built on the EaseUI chat fragment, which acts as its own helper for avatar, bubble,
 * menu and message-attribute callbacks. setUpView adds a gallery entry to the extension menu and,
 * in a single chat with a known robot user, sets the robot flag before the base view setup runs.
 * Each outgoing message carries the sender's stored nickname and photo, plus a robot flag in robot
 * chats. ChatRowProvider sorts text messages flagged as voice or video calls into row types 1 to 4
 * by direction.
 */
package com.belvalin.android.healthcity_wonders.ui.chat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.ui.chatcache.EaseChatHelper;
import com.belvalin.android.healthcity_wonders.ui.hx.domain.RobotUser;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.SpUtils;

import java.util.Map;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {
    private static final String TAG = "MyChatFragment";
    private static final int MENU_ITEM_CAMERA = 11;
    private static final int MENU_ITEM_PICK_IMAGE = 12;
    private static final int MENU_ITEM_LOCATION = 13;
    private static final int MENU_ITEM_FILE = 14;
    private static final int MENU_ITEM_GALLERY = 12;
    /**
     * These are the custom row types returned by ChatRowProvider; 0 is used for every other
     * message.
     */
    private static final int VOICE_CALL_SENT = 1;
    private static final int VOICE_CALL_RECEIVED = 2;
    private static final int VIDEO_CALL_SENT = 3;
    private static final int VIDEO_CALL_RECEIVED = 4;
    private static final int MENU_ITEM_VIDEO = 16;
    private static final int MENU_ITEM_VOICE = 17;
    /**
     * Only setUpView sets this flag, and this class never resets it; while it is true, every
     * message sent from this fragment carries em_robot_message.
     */
    private boolean isRobotChat;

    protected void openImagePicker() {
        Intent intent;
        // Below KitKat the intent asks for any openable file through ACTION_GET_CONTENT; from
        // KitKat on, it picks from images on external media.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // The result comes back with request code 12, the same value as MENU_ITEM_GALLERY.
        startActivityForResult(intent, MENU_ITEM_PICK_IMAGE);
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public void onAvatarLongClick(String username) {
        // A long press on an avatar hands that username to the base class's at-mention input.
        inputAtUsername(username);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onEnterToChatDetails() {

    }

    /**
     * 扩展菜单栏点击事件
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {

        LogUtils.i(TAG, "itemId:" + itemId);
        // Only the gallery id, 12, opens the picker; any other id is logged and does nothing here.
        switch (itemId) {
            case MENU_ITEM_GALLERY:
                openImagePicker();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {

        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new ChatRowProvider();
    }

    /**
     * 设置属性
     *
     * @param message 发送消息的property请在此方法里设置
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if (isRobotChat) {
            message.setAttribute("em_robot_message", isRobotChat);
        }
        // Both attributes are set on every outgoing message, robot chat or not. They are read from
        // preferences at send time, so a profile change applies from the next message on.
        String nickname = (String) SpUtils.get(AppApplication.getAppContext(),"easeNickname","");
        String photo = (String) SpUtils.get(AppApplication.getAppContext(),"easePhoto","");
        message.setAttribute("send_nickname", nickname);
        message.setAttribute("headImageUrl", photo);
    }

    @Override
    protected void setUpView() {
        // The fragment registers itself as helper before the base setup, so the menu and attribute
        // callbacks in this class are the ones the base class calls.
        setChatFragmentListener(this);
        registerExtendMenuItem("相册", MENU_ITEM_GALLERY);
        // Only one-to-one chats are checked, and a robot match needs the robots map to exist and
        // to hold the chat partner's name as a key.
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            Map<String, RobotUser> robotMap = EaseChatHelper.getInstance().getRobots();
            if (robotMap != null && robotMap.containsKey(toChatUsername)) {
                isRobotChat = true;
            }
        }
        // The base setup runs last, after the helper, the menu item and the robot flag are in
        // place.
        super.setUpView();

    }

    private final class ChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            return 12;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Voice is checked before video, so a message flagged as both counts as a voice call.
            // For example, a received text with is_voice_call true gives 2, and a sent one with
            // only is_video_call true gives 3.
            if (message.getType() == EMMessage.Type.TXT) {
                //voice call
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? VOICE_CALL_RECEIVED : VOICE_CALL_SENT;
                    //video call
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? VIDEO_CALL_RECEIVED : VIDEO_CALL_SENT;
                }
            }
            // Non-text messages, and text without either flag, get 0.
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {

            return null;
        }
    }
}
