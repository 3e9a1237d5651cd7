/*
 * Declares the three accessors that every server answer type implements for error checks.
 */
package com.galdara.netconnect.actionParams;

/**
 * What every server answer tells: whether it failed, and its code and message.
 */
public interface IResponse {
    boolean hasError();

    String getErrorCode();

    String getErrorMsg();
}
