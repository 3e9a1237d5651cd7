/*
 * Stand-in, not the real thing: EaseUI's view for one message row, which a custom row provider may
 * hand to the chat list in place of the stand-in's plain text row.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {
    protected final EMMessage message;

    protected EaseChatRow(Context context, EMMessage message) {
        super(context);
        this.message = message;
    }
}
