/*
 * Opens a TCP client socket on a background thread and reports what happens through four abstract
 * callbacks that subclasses implement. connect stores the target and starts a new thread running
 * run. run blocks while the socket connects, wraps it in a SocketConnection whose receive and loss
 * events go to onMessage and onDisconnected, starts listening, marks the client connected and
 * calls onConnected. A failure at any of these steps is logged and ends in onError instead.
 * onConnected and onError run on the thread that connect starts.
 */
package com.lorrevik.risk.df.android;

import java.net.InetAddress;
import java.net.Socket;

abstract class SocketClientThread implements Runnable {
	private SocketConnection connection;
    /**
     * Set true only after listening has started, and cleared when the connection reports loss.
     */
    private boolean isConnected = false;

    private String host;
    private int port;

    public void connect(String host, int port) {
        this.host = host;
        this.port = port;

        new Thread(this).start();
    }

    public boolean isConnected() {
        return isConnected;
    }

    public SocketConnection getConnection() {
        // Returns null until run has started listening and set the flag, and again after the
        // connection is lost.
        if(isConnected()) {
            return connection;
        }
        return null;
    }

    @Override
    public void run() {
        try {
            Socket sk = new Socket(this.host, this.port); //connecting to server, could take a second

            // after above line, sk connected
            connection = new SocketConnection(sk) {
                @Override
                public void onMessageReceived(InetAddress addr, String jsonString) {
                    SocketClientThread.this.onMessage(this, jsonString);
                }

                @Override
                public void onConnectionLost(InetAddress addr) {
                    // Cleared before onDisconnected so that getConnection already returns null
                    // inside that callback.
                    SocketClientThread.this.isConnected = false;
                    SocketClientThread.this.onDisconnected(this);
                }
            };

            connection.startListening(); // let connection start listening for incoming messages/entering loop

            isConnected = true;

            onConnected(this.connection);
        } catch (Exception e) {
            LogUtil.logException(e);

            SocketClientThread.this.onError();
        }
    }

    public abstract void onConnected(SocketConnection client);

    public abstract void onDisconnected(SocketConnection client);

    public abstract void onMessage(SocketConnection client, String message);

    public abstract void onError();
}
