/*
 * Uses the EaseUI conversation list fragment as it is, adding no behavior of its own.
 */
package com.belvalin.android.healthcity_wonders.ui.chat;

import com.hyphenate.easeui.ui.EaseConversationListFragment;

public class ConversationListFragment extends EaseConversationListFragment {
}
