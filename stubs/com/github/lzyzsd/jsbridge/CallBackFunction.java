/* Stand-in, not the real thing: part of JsBridge (com.github.lzyzsd), not served by Maven Central (see the class comment). */
package com.github.lzyzsd.jsbridge;

/**
 * JsBridge's callback that carries an answer across the bridge.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
