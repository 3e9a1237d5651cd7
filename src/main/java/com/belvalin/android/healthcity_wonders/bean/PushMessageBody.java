/*
 * Push message envelope read from JSON. @SerializedName maps the keys msg_id, display_type,
 * random_min and body onto its fields, and body becomes a Umeng UMessage. It has only getters.
 */
package com.belvalin.android.healthcity_wonders.bean;

import com.google.gson.annotations.SerializedName;
import com.umeng.message.entity.UMessage;

public class PushMessageBody extends BaseBean {

    @SerializedName("msg_id")
    private String msgId;

    /**
     * getType returns display_type. This class extends BaseBean, not BasePushMsg, so it is not the
     * type field used there.
     */
    @SerializedName("display_type")
    private String type;

    @SerializedName("random_min")
    private String randomMin;

    @SerializedName("body")
    private UMessage uMessage;

    public String getMsgId() {
        return msgId;
    }


    public String getType() {
        return type;
    }

    public String getRandomMin() {
        return randomMin;
    }

    public UMessage getuMessage() {
        return uMessage;
    }

}
