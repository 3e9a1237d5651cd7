/*
 * Push message with the fields of a consultation on top of the inherited type: channel id and
 * password, content, title, user id, doctor id and queue item id. JoinConsultationEvent carries
 * one of these.
 */
package com.belvalin.android.healthcity_wonders.bean;

public class ConsultationPushMsg extends BasePushMsg {

    private String channelId;
    private String channelPwd;
    private String content;
    private String title;
    private String userid;
    private String doctorId;
    private String queueItemId;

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
     * Reads the same channelPwd field as getChannelPwd, with no separate field behind it, so
     * setChannelPwd changes what both return.
     */
    public String getJcPwd() {
        return channelPwd;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getQueueItemId() {
        return queueItemId;
    }

    public void setQueueItemId(String queueItemId) {
        this.queueItemId = queueItemId;
    }
}
