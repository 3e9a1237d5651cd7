/*
 * Push message for ending a consultation. It has the same channel, content, title and user fields
 * as ConsultationPushMsg, but no doctor or queue item id.
 */
package com.belvalin.android.healthcity_wonders.bean;

public class EndConsultationPushMsg extends BasePushMsg {

    private String channelId;
    private String channelPwd;
    private String content;
    private String title;
    private String userid;


    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelPwd() {
        return channelPwd;
    }

    public void setChannelPwd(String channelPwd) {
        this.channelPwd = channelPwd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    /**
     * Returns channelPwd, the same value getChannelPwd gives, so both change together through
     * setChannelPwd.
     */
    public String getJcPwd() {
        return channelPwd;
    }
}
