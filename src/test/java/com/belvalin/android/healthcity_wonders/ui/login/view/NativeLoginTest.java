/*
 * Tests the native login screen: the local check on an empty password, a login against the local
 * backend that either shows the server's error or opens MainActivity and stores the account and
 * session cookie, and the screen's small controls and links. The login helper builds a fresh
 * activity for each attempt and clicks the login button, and alertText reads back any alert that
 * attempt produced. Tests that use the backend poll with await because the answer arrives
 * asynchronously.
 */
package com.belvalin.android.healthcity_wonders.ui.login.view;

import static com.belvalin.android.healthcity_wonders.NativeScreensHelper.await;
import static com.belvalin.android.healthcity_wonders.NativeScreensHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.AppUrls;
import com.belvalin.android.healthcity_wonders.NativeScreensHelper;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.healthcity_wonders.ui.login.SetServerActivity;
import com.belvalin.android.healthcity_wonders.ui.register.RegisterActivity;
import com.belvalin.android.module.utils.SpUtils;

import backend.LocalBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeLoginTest {

    /**
     * Returns the latest dialog's message only while that dialog is showing, otherwise null, so
     * await can poll it until an alert appears and a dismissed earlier alert is not taken for a
     * new one.
     */
    private static String alertText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /**
     * Every call builds its own activity, so the wrong and right attempts in one test share no
     * fields, progress bar or finishing state.
     */
    private static NativeLoginActivity login(String account, String password) {
        NativeLoginActivity activity = Robolectric.buildActivity(NativeLoginActivity.class).setup().get();
        activity.etAccount.setText(account);
        activity.etPassword.setText(password);
        click(activity.btnLogin);
        return activity;
    }

    @Test
    public void emptyPasswordIsRefusedWithAnAlert() {
        // An empty password is refused before any request is made: no backend is started, the
        // alert shows phone_pwd_not_empty and the progress bar stays GONE.
        NativeLoginActivity activity = login("13800000001", "");
        assertEquals(activity.getString(R.string.phone_pwd_not_empty), alertText());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void loginAgainstTheBackendAlertsAnErrorOrOpensTheMainScreen() throws Exception {
        // The backend is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        LocalBackend backend = NativeScreensHelper.startBackend();
        try {
            // A wrong password must show the backend's message, hide the progress bar again and
            // leave the screen open so the user can retry.
            NativeLoginActivity wrong = login("13800000001", "wrong");
            await(() -> alertText() != null);
            assertEquals("账号或密码错误", alertText());
            assertEquals(View.GONE, wrong.progressBar.getVisibility());
            assertFalse(wrong.isFinishing());

            // On success the screen finishes itself and starts MainActivity; userName holds the
            // typed account and the stored cookie must begin with SESSION=.
            NativeLoginActivity right = login("13800000001", "123456");
            await(right::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
            assertEquals("13800000001", SpUtils.get(AppApplication.getAppContext(), "userName", ""));
            assertTrue(((String) SpUtils.get(AppApplication.getAppContext(), "cookie", "")).startsWith("SESSION="));
        } finally {
            NativeScreensHelper.stopBackend(backend);
        }
    }

    @Test
    public void deleteIconPasswordToggleSettingsAndPageLinks() {
        NativeLoginActivity activity = Robolectric.buildActivity(NativeLoginActivity.class).setup().get();
        // Typing any text shows the delete icon; clicking it clears the account and hides the icon
        // again.
        activity.etAccount.setText("138");
        assertEquals(View.VISIBLE, activity.ivDelete.getVisibility());
        click(activity.ivDelete);
        assertEquals("", activity.etAccount.getText().toString());
        assertEquals(View.GONE, activity.ivDelete.getVisibility());

        // Checking the toggle shows the password as plain text by dropping
        // PasswordTransformationMethod, and unchecking it restores the mask.
        activity.togglePwd.setChecked(true);
        assertFalse(activity.etPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        activity.togglePwd.setChecked(false);
        assertTrue(activity.etPassword.getTransformationMethod() instanceof PasswordTransformationMethod);

        // the manifest's channel is "city", which shows the server settings icon
        assertEquals(View.VISIBLE, activity.ivSettings.getVisibility());
        click(activity.ivSettings);
        assertEquals(SetServerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The forget-password link opens RegisterActivity with the forget URL in its url extra;
        // the register link is checked only by its url extra.
        click(activity.tvForgetPass);
        Intent forget = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals(AppUrls.getForgetPasswordUrl(), forget.getStringExtra("url"));
        click(activity.tvRegister);
        assertEquals(AppUrls.getRegisterUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
