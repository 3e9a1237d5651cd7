/*
 * Sets up EaseUI and the chat client once for the whole process, then answers its callbacks.
 * Profiles come from stored preferences for the signed-in user and from a lazily loaded contact
 * map for everyone else. Notification taps open either the login screen or the chat screen, chosen
 * by whether a login cookie is stored. A message listener posts a notification for each incoming
 * message only when no activity is in the foreground, and it logs command messages.
 */
package com.belvalin.android.healthcity_wonders.ui.chatcache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EMLog;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.ui.chatcache.dao.ContactDao;
import com.belvalin.android.healthcity_wonders.ui.chatcache.dao.RobotDao;
import com.belvalin.android.healthcity_wonders.ui.hx.domain.RobotUser;
import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcity_wonders.ui.login.LoginActivity;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.SpUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton around EaseUI. init must run first, because the other methods use the
 * context and easeUI it sets.
 */
public class EaseChatHelper {

    /**
     * Created on first getInstance. The method is synchronized, so concurrent first calls get the
     * same object.
     */
    private static EaseChatHelper instance = null;

    protected EMMessageListener messageListener = null;

    private Context context = null;

    /**
     * contactDao and robotDao are set only by initStores, which runs only after EaseUI init
     * succeeds.
     */
    private ContactDao contactDao;
    private RobotDao robotDao;
    private EaseUI easeUI;
    /**
     * Rebuilt on every init call, even when EaseUI init then returns false.
     */
    private EaseUserCache userDataProvider = null;
    private String tag = "HxEaseuiHelper";

    /**
     * Read once from preferences and then kept. Later changes to the stored value are not seen.
     */
    private String currentUserId;

    public static synchronized EaseChatHelper getInstance() {
        if(instance == null){
            instance = new EaseChatHelper();
        }
        return instance;
    }

    /**
     * Initializes EaseUI and registers the profile provider, notifier and message listener.
     */
    public void init(Context context) {
        userDataProvider = new EaseUserCache(context);
        EMOptions options = createOptions();
        // Everything below runs only when EaseUI init returns true. Otherwise context, easeUI and
        // the stores stay unset.
        if (EaseUI.getInstance().init(context, options)) {
            this.context = context;
            easeUI = EaseUI.getInstance();
            easeUI.init(this.context,options);
            //设置调式开关   true:开启  false:关闭
            EMClient.getInstance().setDebugMode(false);

            // easeUI is assigned above first because the provider, notifier and listener setup all
            // dereference it.
            setupProfileProvider(); //设置昵称：如果聊天界面显示要设置
            setupListeners();
            initStores();
        }
    }

    private void initStores(){
        contactDao = new ContactDao(context);
        robotDao = new RobotDao(context);
    }

    protected void setupProfileProvider(){
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

            @Override
            public EaseUser getUser(String username) {
                return getEaseUser(username);
            }
        });
        setupNotifier();
    }

    /**
     * The signed-in user is built fresh on each call from the "easePhoto" and "userName"
     * preferences, both defaulting to an empty string. It is never taken from the contact map.
     */
    private EaseUser getEaseUser(String username){
        if(username.equals(EMClient.getInstance().getCurrentUser())) {
            EaseUser easeUser = new EaseUser(username);
            easeUser.setAvatar((String) SpUtils.get(context,"easePhoto",""));
            easeUser.setNickname((String) SpUtils.get(context,"userName",""));
            return easeUser;
        }
        Map<String, EaseUser> users;
        // A name missing from the cache reloads it, so contacts cached since the last load are
        // found. A name still missing falls through to the placeholder below.
        if (easeUsers != null && easeUsers.containsKey(username)) {
            users = easeUsers;
        } else {
            easeUsers = null;
            users = getContacts();
        }

        // Example: "bob" is absent from the cache, so the map is reloaded. If he is still absent,
        // a new EaseUser named "bob" with its initial letter set is returned and is not cached.
        EaseUser user = users.get(username);
        if(user == null){
            user = new EaseUser(username);
            EaseCommonUtils.setUserInitialLetter(user);
        }else {
            // Only for a contact without an avatar: an empty nickname is replaced by the username.
            if (TextUtils.isEmpty(user.getAvatar())) {
                String nick = !TextUtils.isEmpty(user.getNickname()) && user.getNickname() != user.getUsername() ? user.getNickname() : user.getUsername();

                user.setNickname(nick);
            }
        }
        return user;
    }
    private Map<String,EaseUser> easeUsers ;
    /**
     * The map loads only when logged in and not yet loaded. Otherwise a new empty Hashtable is
     * returned, so callers never get null, but that empty map is not kept.
     */
    public Map<String, EaseUser> getContacts() {
        if(isLoggedIn()&&easeUsers ==null){
            easeUsers = userDataProvider.getContactList();
        }
        return  easeUsers!=null?easeUsers:new Hashtable<>();
    }



    private Map<String,RobotUser> robotUsers ;
    /**
     * Unlike getContacts, this returns null when not logged in and nothing has been loaded.
     */
    public Map<String, RobotUser> getRobots() {
        if(isLoggedIn()&&robotUsers ==null){
            robotUsers = userDataProvider.getRobotList();
        }
        return  robotUsers;
    }
    /**
     * A missing key yields an empty string, which is non-null and so is cached like a real id.
     */
    public String getCurrentUserId() {
        if(currentUserId == null){
            currentUserId = (String) SpUtils.get(context, ChatConstants.currentUserId, "") ;
        }
        return currentUserId;
    }

    /**
     * 通知栏
     */
    private void setupNotifier(){
        // Only the launch intent is customised. The other callbacks return null or 0.
        easeUI.getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                return null;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // The cookie is read through the application context, not the one passed to init.
                String cookie =  (String) SpUtils.get(AppApplication.getAppContext(), "cookie", "");
                Intent intent=null;
                LogUtils.i("==ll2",cookie+"====");
                // Without a stored login cookie the notification opens the login screen
                if(cookie ==null||"".equals(cookie)){
                     intent = new Intent(context, LoginActivity.class);
                }else{
                     intent = new Intent(context, MyChatActivity.class);
                }
                // chatType is 1 for single chat, 2 for group and 3 for anything else. toUserId is
                // set only for single chats; a group or room opens by its id, the message's "to".
                EMMessage.ChatType chatType = message.getChatType();
                Bundle b =new Bundle();
                if (chatType == EMMessage.ChatType.Chat) {
                    b.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
                    b.putString("userId", message.getFrom());
                    b.putString("toUserId", message.getTo());
                } else {
                    b.putString("userId", message.getTo());
                    if (chatType == EMMessage.ChatType.GroupChat) {
                        b.putInt("chatType", EaseConstant.CHATTYPE_GROUP);
                    }else {
                        b.putInt("chatType", EaseConstant.CHATTYPE_CHATROOM);
                    }
                }
                // All routing data travels in one Bundle under the "conversation" extra, whichever
                // activity opens.
                intent.putExtra("conversation", b);
                return intent;
            }
        });

    }

    /**
     * Builds the chat SDK options.
     */
    private EMOptions createOptions() {
        EMOptions options = new EMOptions();
        // Invitations are not accepted automatically, and read acks are requested but delivery
        // acks are not.
        options.setAcceptInvitationAlways(false);
        options.setRequireAck(true);
        options.setRequireDeliveryAck(false);

        return options;
    }

    /**
     * MessageListener
     */
    protected void setupListeners(){
        setupMessageListener();
    }

    protected void setupMessageListener() {
        messageListener = new EMMessageListener() {
            private BroadcastReceiver receiver = null;
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // 循环遍历当前收到的消息
                for (EMMessage message : messages) {
                    EMLog.d(tag, "onMessageReceived id : " + message.getMsgId());
                    // With an activity in the foreground, no notification is posted, so the
                    // message reaches the user only through the open screens.
                    if(!easeUI.hasForegroundActivies()){
                        getNotifier().onNewMsg(message);
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    EMLog.d(tag, "receive command message");
                    // Command messages carry an EMCmdMessageBody, whose action string picks the
                    // handling below.
                    final String action = ((EMCmdMessageBody) message.getBody()).action();
                    easeUI.hasForegroundActivies();
                    if (action.equals("__Call_ReqP2P_ConferencePattern")) {
                        // Shows the "em_apns_ext" attribute, or "conference call" when it is
                        // absent, as a long toast.
                        String confName = message.getStringAttribute("em_apns_ext", "conference call");
                        Toast.makeText(context,confName, Toast.LENGTH_LONG).show();
                    }
                    EMLog.d(tag, String.format("Command：action:%s,message:%s", action,message.toString()));
                }
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                EMLog.d(tag, "change:");
                EMLog.d(tag, "change:" + change );
            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {

            }

            @Override
            public void onMessageRead(List<EMMessage> list) {

            }

        };

        // Registers with the chat manager. Each successful init adds another listener.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public EaseNotifier getNotifier(){
        return easeUI.getNotifier();
    }

    /**
     * Reports whether the client still holds a previous login. It gates the lazy contact and robot
     * loads.
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }
}
