/*
 * Test helpers for screens shown as fragments under Robolectric. host puts a fragment into a fresh
 * SupportActivity and drives it to visible. click and await run the main looper so that posted
 * work and replies land. startBackend and stopBackend point the app's server address at a
 * LocalBackend and then put it back. The address is shared global state, so every startBackend
 * call must be paired with stopBackend.
 */
package com.belvalin.android.healthcity_wonders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.LocalBackend;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Hosts a native screen's fragment, starts the local backend as the server address, waits for replies. */
public final class NativeScreensHelper {

    public static ActivityController<SupportActivity> host(SupportFragment fragment) {
        // The activity is created before the layout is set, so loadRootFragment can find
        // R.id.fl_container. start, postCreate, resume and visible then follow the normal
        // lifecycle order.
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class).create();
        controller.get().setContentView(R.layout.activity_jpush);
        controller.get().loadRootFragment(R.id.fl_container, fragment);
        controller.start().postCreate(null).resume().visible();
        // One idle round flushes the fragment transaction and any view work posted during the
        // lifecycle steps, so callers can reach the fragment's view as soon as this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Clicks and runs the main looper (ButterKnife's debounced clicks re-enable through it). */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The backend, made the "serverUrl" setting the way SetServerActivity does it. */
    public static LocalBackend startBackend() throws Exception {
        // Port 0 lets the backend choose a free port.
        LocalBackend backend = LocalBackend.start(0);
        // One trailing slash is removed from the base URL before it is stored; a URL without one
        // is stored unchanged.
        AppUrls.setServerAddress(backend.baseUrl().replaceAll("/$", ""));
        return backend;
    }

    /** Stops the backend and puts the default server address back, so no later test inherits it. */
    public static void stopBackend(LocalBackend backend) {
        backend.stop();
        AppUrls.setServerAddress(AppApplication.getAppContext().getString(R.string.serverUrl));
    }

    /** Runs the main looper until the condition holds (replies come back on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds, each an idle plus a 10 ms real sleep, so it waits
        // about five seconds. The condition is read once more in the assertion, so a success in
        // the last round still passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
