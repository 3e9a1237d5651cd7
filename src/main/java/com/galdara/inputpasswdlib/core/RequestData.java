/*
 * Holds the request fields as public strings with no defaults, so any field the request leaves out
 * stays null.
 */
package com.galdara.inputpasswdlib.core;

/**
 * The caller's request, passed as JSON under "request_data". encryptFlag "0" returns the PIN as
 * typed; any other value has it encrypted by the server.
 */
public class RequestData {
    public String encryptFlag;
    public String saltVal;
    public String cardNo;
    public String clientDateTime;
    public String sign;
    public String appid;
    public String userName;
}
