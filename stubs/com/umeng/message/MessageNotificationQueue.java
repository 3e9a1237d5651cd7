/*
 * Stand-in, not the real thing: Umeng's queue of the notifications it has shown, filled by the
 * stand-in UmengMessageHandler.
 */
package com.umeng.message;

import com.umeng.message.entity.UNotificationItem;

import java.util.LinkedList;

public class MessageNotificationQueue {
    private static final MessageNotificationQueue INSTANCE = new MessageNotificationQueue();

    private final LinkedList<UNotificationItem> queue = new LinkedList<>();

    public static MessageNotificationQueue getInstance() {
        return INSTANCE;
    }

    public LinkedList<UNotificationItem> getQueue() {
        return queue;
    }

    public synchronized void addLast(UNotificationItem item) {
        queue.addLast(item);
    }
}
