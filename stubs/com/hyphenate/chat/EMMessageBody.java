/*
 * Stand-in, not the real thing: the body of an Easemob chat message.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
