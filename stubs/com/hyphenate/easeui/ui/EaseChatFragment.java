/*
 * Stand-in, not the real thing: EaseUI's chat screen as a plain support-library fragment built in
 * code: a title, the conversation's messages in a list, and an input with a send button that sends
 * through the stand-in chat client. Arguments: "chatType" (1 single, 2 group, 3 chat room) and
 * "userId" (the peer or group). Views carry tags for lookup: ease_title, ease_messages, ease_input,
 * ease_send, and ease_menu_<itemId> for each extend-menu item that a subclass registers (a click
 * goes to the helper's onExtendMenuItemClick).
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {

    /**
     * In this stub, onEnterToChatDetails, onAvatarClick and onAvatarLongClick are never called,
     * because it draws no avatars or title buttons. The returned booleans of onMessageBubbleClick
     * and onExtendMenuItemClick are ignored. EaseUI's chat screen differs: it calls these methods
     * when those views are tapped.
     */
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected int chatType;
    protected String toChatUsername;
    protected EaseChatFragmentHelper chatFragmentHelper;

    private final List<EMMessage> messages = new ArrayList<>();
    private EaseCustomChatRowProvider rowProvider;
    private TextView titleView;
    private EditText inputView;
    private LinearLayout inputBar;
    private MessageAdapter adapter;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            for (EMMessage message : list) {
                if (TextUtils.equals(message.conversationId(), toChatUsername) && getActivity() != null) {
                    getActivity().runOnUiThread(() -> refresh());
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    public void setChatFragmentListener(EaseChatFragmentHelper helper) {
        chatFragmentHelper = helper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(inflater.getContext());
        titleView.setTag("ease_title");
        titleView.setPadding(24, 24, 24, 24);
        root.addView(titleView);
        ListView listView = new ListView(inflater.getContext());
        listView.setTag("ease_messages");
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.onMessageBubbleClick(messages.get(position));
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.onMessageBubbleLongClick(messages.get(position));
            }
            return true;
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        inputBar = new LinearLayout(inflater.getContext());
        inputView = new EditText(inflater.getContext());
        inputView.setTag("ease_input");
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(inflater.getContext());
        send.setTag("ease_send");
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = inputView.getText().toString();
            if (!TextUtils.isEmpty(text.trim())) {
                sendTextMessage(text);
                inputView.setText("");
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        setUpView();
    }

    /** Shows the peer's name and the conversation so far. */
    protected void setUpView() {
        titleView.setText(nickname(toChatUsername));
        rowProvider = chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null;
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /** Adds an item to the extend menu beside the input; call from setUpView. */
    protected void registerExtendMenuItem(String name, final int itemId) {
        Button item = new Button(inputBar.getContext());
        item.setTag("ease_menu_" + itemId);
        item.setText(name);
        item.setOnClickListener(v -> {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.onExtendMenuItemClick(itemId, v);
            }
        });
        inputBar.addView(item, 0);
    }

    /** In a group chat, puts "@nickname " into the input. */
    protected void inputAtUsername(String username) {
        if (chatType != EaseConstant.CHATTYPE_GROUP || inputView == null
                || TextUtils.equals(username, EMClient.getInstance().getCurrentUser())) {
            return;
        }
        inputView.append("@" + nickname(username) + " ");
    }

    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    private void refresh() {
        if (adapter == null || toChatUsername == null) {
            return;
        }
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
    }

    private static String nickname(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider != null && username != null ? provider.getUser(username) : null;
        return user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : username;
    }

    private final class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            EaseChatRow row = rowProvider != null ? rowProvider.getCustomChatRow(message, position, this) : null;
            if (row != null) {
                return row;
            }
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            text.setPadding(24, 12, 24, 12);
            String body = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]";
            text.setText(nickname(message.getFrom()) + ": " + body);
            return text;
        }
    }
}
