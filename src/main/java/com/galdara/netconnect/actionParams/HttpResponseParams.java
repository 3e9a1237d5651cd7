/*
 * Adds a typed payload field to BaseResponse, and getData returns that public field unchanged.
 */
package com.galdara.netconnect.actionParams;

/**
 * A server answer that carries its payload under "data".
 */
public class HttpResponseParams<T> extends BaseResponse {
    public T data;

    public T getData() {
        return data;
    }
}
