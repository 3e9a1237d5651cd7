/*
 * Stand-in, not the real thing: the screen a push notification click opens. onMessage gets the
 * intent it was started (or restarted) with; the push JSON is in its "body" extra.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
        Log.i("UmengNotifyClick", "message " + intent.getStringExtra("body"));
    }
}
