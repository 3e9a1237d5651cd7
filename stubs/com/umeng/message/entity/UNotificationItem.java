/*
 * Stand-in, not the real thing: one shown Umeng notification (its notification id and message).
 */
package com.umeng.message.entity;

public class UNotificationItem {
    public int id;
    public UMessage message;

    public UNotificationItem(int id, UMessage message) {
        this.id = id;
        this.message = message;
    }
}
