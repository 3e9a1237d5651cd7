/*
 * Push message whose JSON keys differ from its field names and are mapped with @SerializedName.
 * chatId and the inherited type have no annotation, so their own names serve as keys.
 */
package com.belvalin.android.healthcity_wonders.bean;

import com.google.gson.annotations.SerializedName;

public class TeleTextMsg  extends BasePushMsg {


    @SerializedName("name")
    private String docName;

    /**
     * The JSON key userid fills doctorId, not userId. userId is filled from jmUserid instead, so
     * code that reads this class must not mix the two up.
     */
    @SerializedName("userid")
    private String doctorId;

    @SerializedName("jmUserid")
    private String userId;

    @SerializedName("jmPassword")
    private String userPassword;

    private String chatId;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }
}
