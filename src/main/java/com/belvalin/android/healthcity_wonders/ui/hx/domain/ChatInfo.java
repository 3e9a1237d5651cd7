/*
 * Public-field holder for one chat entry's sort key, avatar, nickname, type and status.
 */
package com.belvalin.android.healthcity_wonders.ui.hx.domain;

public class ChatInfo {
  public int sortKey;
  public String avatarUrl;
  public String nickname;
  public int type;
  public int status;
}
