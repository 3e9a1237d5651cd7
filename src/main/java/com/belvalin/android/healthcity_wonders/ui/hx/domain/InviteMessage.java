/*
 * Mutable bean for one invitation or application event: the sender, an optional group id, name and
 * inviter, an unread count, a reason text, a status and a long time value. Getters and setters
 * only copy fields and validate nothing. Until a setter runs, the strings and the status stay null
 * and the count and time stay zero.
 */
package com.belvalin.android.healthcity_wonders.ui.hx.domain;

public class InviteMessage {

  private String from;
  private String groupId;
  private String groupName;
  private String groupInviter;
  private int unreadCount;
  private String reason;
  private InviteStatus status;
  private long time;

  public String getFrom() {
    return from;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getGroupInviter() {
    return groupInviter;
  }

  public String getGroupName() {
    return groupName;
  }

  public int getUnreadCount() {
    return unreadCount;
  }

  public String getReason() {
    return reason;
  }

  public InviteStatus getStatus() {
    return status;
  }

  public long getTime() {
    return time;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setGroupInviter(String groupInviter) {
    this.groupInviter = groupInviter;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public void setUnreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public void setStatus(InviteStatus status) {
    this.status = status;
  }

  public void setTime(long time) {
    this.time = time;
  }

  /**
   * A new message's status is null until setStatus runs, and a switch on a null enum throws, so
   * callers must check it first.
   */
  public enum InviteStatus {
    BEINVITEED,
    BEREFUSED,
    BEAGREED,
    BEAPPLYED,
    AGREED,
    REFUSED,
    
    GROUPINVITATION, // 收到加群邀请
    GROUPINVITATION_ACCEPTED, // 接受了群邀请
    GROUPINVITATION_DECLINED // 拒绝了群邀请

  }

}
