/*
 * Turns push payloads into app actions. Each payload's custom JSON carries a "type" that selects
 * an EventBus event, a prescription cache write, or the opening of a chat screen. Every handler
 * first parses custom as BasePushMsg to read the type, then parses it again as the bean for that
 * type. handleMessage serves notification messages and handleMultiterminalMessage serves
 * pass-through login-conflict messages. handleNotification repeats part of handleMessage's
 * branching and adds a background flag. Most branches act only when UserCache holds a logged-in
 * user.
 */
package com.belvalin.android.healthcity_wonders.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.umeng.message.MessageNotificationQueue;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.umeng.message.entity.UNotificationItem;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.bean.BasePushMsg;
import com.belvalin.android.healthcity_wonders.bean.ConsultationPushMsg;
import com.belvalin.android.healthcity_wonders.bean.EndConsultationEvent;
import com.belvalin.android.healthcity_wonders.bean.EndConsultationPushMsg;
import com.belvalin.android.healthcity_wonders.bean.JoinConsultationEvent;
import com.belvalin.android.healthcity_wonders.bean.Medicines;
import com.belvalin.android.healthcity_wonders.bean.MultiterminalPushMsg;
import com.belvalin.android.healthcity_wonders.bean.OfflineEvent;
import com.belvalin.android.healthcity_wonders.bean.TeleTextMsg;
import com.belvalin.android.healthcity_wonders.bean.User;
import com.belvalin.android.healthcity_wonders.bean.event.PaySuccessEvent;
import com.belvalin.android.healthcity_wonders.bean.event.PrescriptionEvent;
import com.belvalin.android.healthcity_wonders.bean.event.SendPrescriptionEvent;
import com.belvalin.android.healthcity_wonders.bean.push.PaySuccessPushMsg;
import com.belvalin.android.healthcity_wonders.bean.push.PrescriptionPushMsg;
import com.belvalin.android.healthcity_wonders.cache.MedicineCache;
import com.belvalin.android.healthcity_wonders.cache.UserCache;
import com.belvalin.android.healthcity_wonders.cache.YysqdCache;
import com.belvalin.android.healthcity_wonders.ui.chatcache.EaseUserCache;
import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.SpUtils;

import java.util.LinkedList;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHelper {

	private static final String TAG = "PushHelper";

	/**
	 * 处理友盟通知消息
	 * @return 始终为 null
	 */
	public static Intent handleNotification(Context context, UMessage msg, boolean appBackground) {

		String title = msg.title;
		String content = msg.text;
		String custom = msg.custom;
		LogUtils.i(TAG, "接收到友盟推送的通知消息:\n" + custom);
		if (!TextUtils.isEmpty(custom)) {
			String type = JsonUtils.fromJson(custom, BasePushMsg.class).getType();
			if ("consultation".equals(type)) {
				// 接收到远程接诊消息
				User user = UserCache.getUser();
				if (user == null) {
					return null;
				}
				ConsultationPushMsg consultationPushMsg = JsonUtils.fromJson(custom, ConsultationPushMsg.class);
				String yysqdId = YysqdCache.getYysqd().getYysqdid();
				consultationPushMsg.setTitle(title);
				consultationPushMsg.setContent(content);
				String userId = consultationPushMsg.getUserid();
				String queueItemId=consultationPushMsg.getQueueItemId();
				// The token holds "userId-loginTime", so token "u1-T0" yields "u1" for the
				// comparison. A token without exactly one dash yields "", which matches no
				// non-empty userid.
				if(userId.equals(PairSplitter.split(user.getToken())[0]) && queueItemId.equals(yysqdId)){
					if(!appBackground){
						EventBus.getDefault().post(new JoinConsultationEvent(consultationPushMsg));
					}
				}else{
					EndConsultationPushMsg endConsultationPushMsg = JsonUtils.fromJson(custom, EndConsultationPushMsg.class);
					// 推送消息处理
					EventBus.getDefault().post(new EndConsultationEvent(endConsultationPushMsg));
				}
			} else if ("toCfxq".equals(type)) {
				// 下处方到患者消息

				Medicines medicines= JsonUtils.fromJson(custom,Medicines.class);
				TreeMap user=UserCache.getUser();
				//区分处方来源：区分是否是处方流转
				if(user!=null){
					// Before saving to MedicineCache, the prescription gets a ygjxx object with
					// csdm "2" and the user's ygjid, converted to a map. A JSONException leaves
					// the object partly filled, and it is still attached.
					JSONObject ygjxx=new JSONObject();
					try {
						ygjxx.put("csdm","2");
						ygjxx.put("ygjid",user.get("ygjid"));
					}catch (JSONException e) {

					}
					medicines.put("ygjxx", JsonUtils.mapFromJson(ygjxx.toString()));
					MedicineCache.save(medicines, null);
					EventBus.getDefault().post(new SendPrescriptionEvent(custom));
				}
			} else if("order".equals(type)){
				//接收配送成功消息
				PaySuccessPushMsg paySuccessPushMsg=JsonUtils.fromJson(custom,PaySuccessPushMsg.class);
				// A delivery message produces PaySuccessEvent only while a user is logged in;
				// otherwise it is dropped.
				TreeMap user=UserCache.getUser();
				if(user==null){
					return null;
				}else{
					EventBus.getDefault().post(new PaySuccessEvent(paySuccessPushMsg));
				}
			}
		}
		return null;
	}

	/**
	 * Reports every pass-through message to UTrack exactly once. A message that forces this device
	 * offline is reported as a click, and every other message, including one with an empty or
	 * unrelated payload, is reported as dismissed.
	 */
	public static void handleMultiterminalMessage(UMessage msg, UTrack track) {
		String custom = msg.custom;
		LogUtils.i(TAG, "接收到友盟推送的穿透消息:\n" + custom);
		if (!TextUtils.isEmpty(custom)) {
			String type = JsonUtils.fromJson(custom, BasePushMsg.class).getType();
			if ("multiterminal".equals(type)) {
				// 接收到多终端登录消息
				User user = UserCache.getUser();
				if (user != null) {
					// 如果用户已经登录, 则进入"顶号操作"
					MultiterminalPushMsg multiterminalPushMsg = JsonUtils.fromJson(custom, MultiterminalPushMsg.class);
					String userId = multiterminalPushMsg.getUserid();
					String loginTime = multiterminalPushMsg.getTimestamp();
					// The token must be "userId-loginTime". With no dash or extra dashes, both
					// parts become "".
					String[] split = PairSplitter.split(user.getToken());
					String currentUserId = split[0];
					String currentLoginTime = split[1];
					// 同一账号在不早于当前登录的时间再次登录, 则当前终端下线
					if (userId.equals(currentUserId) && TimeUtils.parseTimestamp(loginTime) >= TimeUtils.parseTimestamp(currentLoginTime)) {
						track.trackMsgClick(msg);
						OfflineEvent offlineEvent = new OfflineEvent("您的账号在其他地方登陆，非您本人操作请尽快修改密码");
						EventBus.getDefault().post(offlineEvent);
						return;
					}
				}
			}
		}
		track.trackMsgDismissed(msg);
	}

	/**
	 * The whole body sits in a catch-all, so a malformed payload, an empty cache or a failed cast
	 * only prints a stack trace and nothing is posted. silence is true while the main screen is
	 * resumed. It only changes the teletext branch: the message is posted to an open chat when
	 * true, and a chat session is opened when false.
	 */
	public static void handleMessage(Context context, UMessage msg, boolean clear, boolean silence) {
		String title = msg.title;
		String content = msg.text;
		String custom = msg.custom;
		LogUtils.i(TAG, "接收到友盟推送的通知消息:\n" + custom);
		try {
			if (!TextUtils.isEmpty(custom)) {
				String type = JsonUtils.fromJson(custom, BasePushMsg.class).getType();
				if ("consultation".equals(type)) {
					// Only the consultation and teletext types remove their system notification.
					// The other types leave it showing.
					cancelNotification(context, msg);
					// 接收到远程接诊消息
					User user = UserCache.getUser();
					if (user == null) {
						return;
					}
					// 接诊开启消息
					ConsultationPushMsg consultationPushMsg = JsonUtils.fromJson(custom, ConsultationPushMsg.class);
					String yysqdId = YysqdCache.getYysqd().getYysqdid();
					consultationPushMsg.setTitle(title);
					consultationPushMsg.setContent(content);
					String userId = consultationPushMsg.getUserid();
					String queueItemId=consultationPushMsg.getQueueItemId();
					// The match uses the same rule as handleNotification, the token's user part
					// plus the cached yysqd id, but here JoinConsultationEvent is posted
					// regardless of foreground state.
					if(userId.equals(PairSplitter.split(user.getToken())[0]) && yysqdId.equals(queueItemId)){
						EventBus.getDefault().post(new JoinConsultationEvent(consultationPushMsg));
					}else{
						EndConsultationPushMsg endConsultationPushMsg = JsonUtils.fromJson(custom, EndConsultationPushMsg.class);
						// 推送消息处理
						EventBus.getDefault().post(new EndConsultationEvent(endConsultationPushMsg));
					}
					// 图文消息的处理: 静默时推送到聊天界面; 否则登录并打开聊天会话
				} else if ("teletext".equals(type)) {
					cancelNotification(context, msg);
					if (silence) {
						TeleTextMsg teleTextMsg = JsonUtils.fromJson(custom, TeleTextMsg.class);
						EventBus.getDefault().post(teleTextMsg);
					} else {
						openTeletextChat(custom);
					}
				} else if ("toCfxq".equals(type)) {
					// 下处方到患者消息
					Medicines medicines = JsonUtils.fromJson(custom, Medicines.class);
					User user = UserCache.getUser();
					if (user != null) {
						// Unlike handleNotification, this branch attaches a Gson JsonObject
						// directly. The cast requires ygjid to be a String; any other type throws,
						// and the outer catch then skips both the save and the event.
						JsonObject ygjxx = new JsonObject();
						ygjxx.addProperty("csdm", "2");
						ygjxx.addProperty("ygjid", (String) user.get("ygjid"));
						medicines.put("ygjxx", ygjxx);
						MedicineCache.save(medicines, null);
						EventBus.getDefault().post(new SendPrescriptionEvent(custom));
					}
				} else if("order".equals(type)){
					//接收配送成功消息
					PaySuccessPushMsg paySuccessPushMsg = JsonUtils.fromJson(custom, PaySuccessPushMsg.class);
					User user = UserCache.getUser();
					if(user!=null) {
						EventBus.getDefault().post(new PaySuccessEvent(paySuccessPushMsg));
					}
				}else if("prescription".equals(type)){
					//处方流转消息
					PrescriptionPushMsg prescriptionPushMsg = JsonUtils.fromJson(custom, PrescriptionPushMsg.class);
					User user = UserCache.getUser();
					if(user!=null) {
						EventBus.getDefault().post(new PrescriptionEvent(prescriptionPushMsg));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans the library's queue of displayed notifications for the item with the same msg_id and
	 * cancels that system notification by its id. Only the first match is cancelled. No match does
	 * nothing, and errors are only printed.
	 */
	public static void cancelNotification(Context context, UMessage msg) {
		try {
			LinkedList<UNotificationItem> queue = MessageNotificationQueue.getInstance().getQueue();
			for (int i = 0; i < queue.size(); i++) {
				UNotificationItem item = queue.get(i);
				if (item.message.msg_id.equals(msg.msg_id)) {
					// the matched one
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(item.id);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开图文聊天会话窗口
	 * @param custom
	 */
	private static void openTeletextChat(String custom) {
		// 图文咨询
		TeleTextMsg teleTextMsg = JsonUtils.fromJson(custom, TeleTextMsg.class);
		final String userId = teleTextMsg.getUserId();
		final String userPassword = teleTextMsg.getUserPassword();
		final String chatId = teleTextMsg.getChatId();
		final String docName = teleTextMsg.getDocName();
		LogUtils.i(TAG, "userId:" + userId + ",doctorId:" + chatId + ",docName:" + docName);
		// 写入环信登陆信息
		SpUtils.put(AppApplication.getAppContext(), "easeUserName", userId);
		SpUtils.put(AppApplication.getAppContext(), "easePassword", userPassword);
		// 环信登陆
		if (!TextUtils.isEmpty(EMClient.getInstance().getCurrentUser())) {
			EMClient.getInstance().logout(true);
		}
		EMClient.getInstance().login(userId, userPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtils.i(TAG, "登录聊天服务器成功！");
				SpUtils.put(AppApplication.getAppContext(), "isLoginHx", userId);
				Bundle bundle = new Bundle();
				bundle.putInt("chatType", 1);
				bundle.putString("userId", chatId);
				bundle.putString("chatState", "1");
				if (!TextUtils.isEmpty(docName)) {
					bundle.putString("extraUserNike", docName);
					EaseUserCache easeUserCache = new EaseUserCache(AppApplication.getAppContext());
					EaseUser doctor = new EaseUser(chatId);
					doctor.setNickname(docName);
					easeUserCache.saveUser(doctor);
				}
				Intent intent = new Intent(AppApplication.getAppContext(), MyChatActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("conversation", bundle);
				AppApplication.getAppContext().startActivity(intent);

			}

			@Override
			public void onProgress(int progress, String status) {
				LogUtils.i(TAG, "onProgress():" + progress + ",status:" + status);
			}

			@Override
			public void onError(int code, final String message) {
				// On failure, the session is logged out and no chat screen opens.
				EMClient.getInstance().logout(false);
				LogUtils.i(TAG, "登录聊天服务器失败！" + message);
			}
		});
	}

}
