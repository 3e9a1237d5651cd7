/*
 * Stand-in, not the real thing: an Umeng push message, with the public fields the app and the
 * push JSON ("body" of a notification click) use.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String custom;
    public String after_open;
    public String url;
    public String activity;
    public Map<String, String> extra;
}
