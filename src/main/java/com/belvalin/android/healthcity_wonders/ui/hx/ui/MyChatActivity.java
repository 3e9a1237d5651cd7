/*
 * Hosts one chat: on first creation it passes the launching intent's "conversation" bundle
 * unchanged as the arguments of a new ChatFragment.
 */
package com.belvalin.android.healthcity_wonders.ui.hx.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.chat.ChatFragment;

/**
 * 普通的聊天界面
 *
 */
public class MyChatActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, because requesting a window feature after content is set
    // throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_my_chat);
    // On recreation the fragment manager restores the chat fragment, so adding it again is
    // skipped.
    if (savedInstanceState == null) {
      Bundle bundle = getIntent().getBundleExtra("conversation");
      ChatFragment chatFragment = new ChatFragment();
      chatFragment.setArguments(bundle);
      getSupportFragmentManager().beginTransaction().add(R.id.conversation_container, chatFragment).commit();
    }

  }

}
