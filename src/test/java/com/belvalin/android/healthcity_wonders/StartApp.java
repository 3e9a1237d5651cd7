/*
 * Launches one activity under Robolectric as a manual tool. It uses the manifest launcher or the
 * activity named by the "activity" property, and advances the looper by half a second. It then
 * prints every shown non-empty text and each toast's text, and advances two more seconds. Finally
 * it reports whether the activity is finishing and, in native graphics mode, saves a PNG of the
 * window.
 */
package com.belvalin.android.healthcity_wonders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric (not a test; the normal test run skips it):
 * mvn -B -ntp test -Dtest=StartApp [-Dactivity=MainActivity] [-Drobolectric.graphicsMode=NATIVE]
 * launches the activity given by name (default: the manifest's launcher), prints the texts on
 * screen and the toasts shown and, with native graphics, writes target/screenshots/<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty or missing property keeps the launcher intent. Otherwise the name may be a full
        // class name or a dotted suffix of one; for example, "MainActivity" matches any activity
        // whose name ends in ".MainActivity".
        String name = System.getProperty("activity", "").trim();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = pm.getLaunchIntentForPackage(pkg);
        if (!name.isEmpty()) {
            intent = null;
            // Every match overwrites intent, so when several activities match, the last one in the
            // manifest is used.
            for (ActivityInfo info : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.equals(name) || info.name.endsWith("." + name)) {
                    intent = new Intent().setClassName(pkg, info.name);
                }
            }
            if (intent == null) {
                throw new IllegalArgumentException("no activity " + name + " in the manifest");
            }
        }
        String className = intent.getComponent().getClassName();
        System.out.println("== starting " + className);
        Class<? extends Activity> cls = Class.forName(className).asSubclass(Activity.class);
        Activity app = Robolectric.buildActivity(cls, intent).setup().get();
        // idleFor advances the looper clock by 500 ms and runs the tasks that fall due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        System.out.println("== texts on screen");
        printTexts(app.getWindow().getDecorView());
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // ShadowToast keeps the text in a private field named text, so it is read by
            // reflection.
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("toast: " + text.get(Shadow.extract(toast)));
        }
        // Two more looper seconds pass before isFinishing is read, so an activity that closes
        // itself after a delay is reported as finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("== finishing: " + app.isFinishing());
        screenshot(app, cls.getSimpleName());
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped with its whole subtree. isShown also requires every
        // ancestor to be visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(Activity activity, String name) {
        if (!"NATIVE".equalsIgnoreCase(System.getProperty("robolectric.graphicsMode", ""))) {
            return;
        }
        try {
            View decor = activity.getWindow().getDecorView();
            // Each side is at least 1, because createBitmap rejects a zero size and a decor view
            // that was never laid out measures 0.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/" + name + ".png");
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("== screenshot: " + out.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("== no screenshot: " + e);
        }
    }
}
