/*
 * Shows the chat conversation list and opens a chat when an entry is clicked. A click resolves the
 * peer's nickname through NetNikeLoadToUi and caches it as an EaseUser. It then starts
 * MyChatActivity with a "conversation" bundle holding the chat type, user id and nickname. A
 * message listener, added in onResume and removed in onStop, refreshes the list on the UI thread
 * when messages arrive; other message events are ignored.
 */
package com.belvalin.android.healthcity_wonders.ui.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.net.NetNikeLoadToUi;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.chat.ConversationListFragment;
import com.belvalin.android.healthcity_wonders.ui.chatcache.EaseUserCache;

import java.util.List;

/**
 * 聊天会话列表
 *
 */
public class MyConversationListActivity extends AppCompatActivity {

  /**
   * Kept so the message listener can refresh the list; it is null until init runs in onCreate.
   */
  private EaseConversationListFragment conversationListFragment;
  private ActionBar actionBar;

  private void init() {
    // After a recreation the restored list is kept; only its click listener is set again.
    conversationListFragment = (EaseConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.my_conversation_list);
    boolean restored = conversationListFragment != null;
    if (!restored) conversationListFragment = new ConversationListFragment();
    // Clicking an entry opens a chat keyed by that conversation's id.
    conversationListFragment.setConversationListItemClickListener(conversation -> openChat(conversation.conversationId()));

    if (!restored) getSupportFragmentManager().beginTransaction().add(R.id.my_conversation_list, conversationListFragment).commit();
  }

  /**
   * The chat intent is built inside the loadNike callback, so nothing opens until downloadNike
   * calls back for this userId.
   */
  private void openChat(final String userId) {
    new NetNikeLoadToUi() {
      @Override
      public void loadNike(String nike) {

        Intent intent = new Intent(MyConversationListActivity.this, MyChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
        bundle.putString("userId", userId);
        // With an empty or null nickname the bundle carries only chatType and userId, and nothing
        // is written to the cache.
        if (!TextUtils.isEmpty(nike)) {
          bundle.putString("extraUserNike", nike);

          // Stores the nickname under this userId in EaseUserCache, which is built on the
          // application context rather than this activity.
          EaseUserCache easeUserCache = new EaseUserCache(AppApplication.getAppContext());
          EaseUser easeUser = new EaseUser(userId);
          easeUser.setNickname(nike);
          easeUserCache.saveUser(easeUser);
        }
        intent.putExtra("conversation", bundle);
        MyConversationListActivity.this.startActivity(intent);
      }
    }.downloadNike(userId);
  }

  private void refreshConversationList() {
    // runOnUiThread moves the refresh onto the main thread whichever thread calls the listener,
    // and the null check skips the refresh if no list exists.
    runOnUiThread(() -> {
      if (conversationListFragment != null) {
        conversationListFragment.refresh();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_conversation_list);
    init();
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle("会话列表");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    EMClient.getInstance().chatManager().addMessageListener(messageListener);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EMClient.getInstance().chatManager().removeMessageListener(messageListener);
  }

  /**
   * Only onMessageReceived acts; the other callbacks are empty, so read, delivered, recalled and
   * changed events leave the list as it is.
   */
  EMMessageListener messageListener = new EMMessageListener() {
    @Override
    public void onMessageReceived(List<EMMessage> emMessages) {
      refreshConversationList();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> emMessages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> emMessages) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> emMessages) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> emMessages) {
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {
    }
  };

}
