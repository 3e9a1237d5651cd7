/* Stand-in, not the real thing: part of JsBridge (com.github.lzyzsd), not served by Maven Central (see the class comment). */
package com.github.lzyzsd.jsbridge;

/**
 * JsBridge's native handler for a message from the page.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
