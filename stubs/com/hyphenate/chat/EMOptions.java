/*
 * Stand-in, not the real thing: Easemob chat options. Nothing in the stand-in depends on them, as
 * there is no server to ask for acks or invitations, so the setters keep nothing.
 */
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setRequireAck(boolean value) {
    }

    public void setRequireDeliveryAck(boolean value) {
    }
}
