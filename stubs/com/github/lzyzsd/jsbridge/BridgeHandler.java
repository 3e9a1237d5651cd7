package com.github.lzyzsd.jsbridge;

/**
 * Stand-in, not the real thing: JsBridge's native handler for a message from the page.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
