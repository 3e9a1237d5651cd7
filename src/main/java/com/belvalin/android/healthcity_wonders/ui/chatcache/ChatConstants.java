/*
 * String keys shared by the chat screens: list item ids, user attribute names, broadcast action
 * names and stored preference keys. Extending EaseConstant lets callers reach these and the EaseUI
 * constants through one class.
 */
package com.belvalin.android.healthcity_wonders.ui.chatcache;

import com.hyphenate.easeui.EaseConstant;

public class ChatConstants extends EaseConstant{

	/**
	 * One declaration defines six list item and account state keys.
	 */
	public static final String itemNewFriends = "item_new_friends",
        itemGroups = "item_groups",
        itemChatroom = "item_chatroom",
        accountRemoved = "account_removed",
        conflict = "conflict",
        userForbidden = "user_forbidden";

	public static final String itemRobots = "item_robots";

	public static final String msgType = "msgtype";

	public static final String actionGroupChanged = "action_group_changed";
	public static final String actionContactChanged = "action_contact_changed";

	/**
	 * Preference key under which EaseChatHelper.getCurrentUserId looks up the stored user id.
	 */
	public final static String currentUserId = "hx_current_user_id";
	public static final String headImageUrl="headImageUrl";
	public static final String userId = "userid";
	public static final String sendNickname = "send_nickname";
	public static final String sex = "sex";

	//关联类型
	public static final String objectHeadImageUrl="objectHeadImageUrl";
	/**
	 * The stored key is "objectUserid", with a lowercase "id". Matching goes by this value, not by
	 * the constant's name.
	 */
	public static final String objectUserId="objectUserid";
	public static final String objectUserName="objectUserName";
	public static final String objectUserSex="objectUserSex";


	public static final String messageRecall = "message_recall";
}
