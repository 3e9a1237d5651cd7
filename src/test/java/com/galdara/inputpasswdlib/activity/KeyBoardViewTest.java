/*
 * Robolectric tests of the KeyBoardView PIN-entry activity against a LocalBackend that each test
 * starts on a free port. setUp writes that server's address into the NetConnectManager preferences
 * before any activity is built. Each test starts the activity with a JSON request_data extra and
 * presses keys through the grid's adapter. It then checks both the activity result and what
 * ResultCallbackHolder's callback received, which setUp records in two fields. With encryptFlag
 * "1" the six digits go to the server and its encrypted value comes back. With flag "0" the typed
 * PIN is returned. Failure, close and missing input each end differently.
 */
package com.galdara.inputpasswdlib.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.galdara.inputpasswdlib.R;
import com.galdara.inputpasswdlib.core.ResultCallbackHolder;
import com.galdara.inputpasswdlib.shrink.KeyBoardAdapter;
import com.galdara.inputpasswdlib.view.PasswdEditText;
import com.galdara.netconnect.manager.NetConnectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.LocalBackend;
import backend.PinRoutes;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardViewTest {
    private static final String CARD = "6222020200112233";
    private LocalBackend backend;
    /**
     * -1 means the callback never ran; serverFailureClearsInputAndToasts relies on it staying -1.
     */
    private int callbackCode = -1;
    /**
     * Stays null unless the callback runs with data; closeReportsCancel checks that closing passes
     * null.
     */
    private Bundle callbackData;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, so parallel or repeated runs do not clash.
        backend = LocalBackend.start(0);
        // commit() writes synchronously, so the activity built afterwards already reads the local
        // address.
        RuntimeEnvironment.getApplication().getSharedPreferences(NetConnectManager.PREFS, 0).edit()
                .putString(NetConnectManager.KEY_BASE_URL, backend.baseUrl()).commit();
        // The callback lives in static holder state, so tearDown clears it to keep one test's
        // callback from reaching the next.
        ResultCallbackHolder.setCallback((code, data) -> {
            callbackCode = code;
            callbackData = data;
        });
    }

    @After
    public void tearDown() {
        backend.stop();
        ResultCallbackHolder.setCallback(null);
    }

    private static String request(String flag, String cardNo) {
        // Only encryptFlag and cardNo vary between tests; an empty cardNo makes the server reject
        // the request.
        return "{\"encryptFlag\":\"" + flag + "\",\"saltVal\":\"5a1t\",\"cardNo\":\"" + cardNo
                + "\",\"appid\":\"app01\",\"userName\":\"u1\",\"sign\":\"s\",\"clientDateTime\":\"20240101120000\"}";
    }

    private static KeyBoardView start(String requestData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyBoardView.class);
        // A null argument leaves the extra out entirely, which is the case
        // missingRequestDataGives10011 needs.
        if (requestData != null) {
            intent.putExtra("request_data", requestData);
        }
        return Robolectric.buildActivity(KeyBoardView.class, intent).setup().get();
    }

    /** Presses keys on the panel: digits, 'C' clear, '<' backspace. */
    private static void press(KeyBoardView activity, String keys) {
        GridView grid = activity.findViewById(R.id.gv_key_board);
        KeyBoardAdapter adapter = (KeyBoardAdapter) grid.getAdapter();
        for (char k : keys.toCharArray()) {
            // 'C' and '<' sit at fixed grid positions 9 and 11. Any other character is looked up
            // by its "num" entry in adapter.keys, so a digit is found wherever the adapter placed
            // it. A character with no key runs past the list and throws IndexOutOfBoundsException.
            int pos = k == 'C' ? 9 : k == '<' ? 11 : -1;
            for (int i = 0; pos < 0; i++) {
                pos = String.valueOf(k).equals(adapter.keys.get(i).get("num")) ? i : -1;
            }
            grid.performItemClick(null, pos, pos);
            // Idling after every key lets anything posted by that key run before the next key is
            // pressed.
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, 10 ms apart. On timeout it returns quietly and leaves the failure
        // to the asserts that follow.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void sixDigitsAreEncryptedByTheServer() throws Exception {
        KeyBoardView activity = start(request("1", CARD));
        press(activity, "123456");
        // The activity finishes only after the server's answer has come back to the main thread.
        waitUntil(activity::isFinishing);

        // PinRoutes computes the same value the local server returns for this app id, card and
        // PIN. 10010 is the success result code.
        String expected = PinRoutes.encryptedData("app01", CARD, "123456");
        assertEquals(10010, shadowOf(activity).getResultCode());
        assertEquals(expected, shadowOf(activity).getResultIntent().getStringExtra("encry_data"));
        assertEquals(10010, callbackCode);
        assertEquals(expected, callbackData.getString("encry_data"));
    }

    @Test
    public void flagZeroReturnsThePinAsTyped_backspaceAndClearEdit() {
        KeyBoardView activity = start(request("0", CARD));
        // Trace: 9 is typed, '<' removes it, 12345 is typed, then 'C' clears everything, leaving
        // an empty field.
        press(activity, "9<12345C");
        assertEquals("", ((TextView) activity.findViewById(R.id.edit_passwd_input)).getText().toString());
        press(activity, "12345");
        // Five digits are not enough to submit; the sixth key completes the PIN. With flag "0" no
        // server call is made, so no wait is needed.
        assertFalse(activity.isFinishing());
        press(activity, "6");

        assertEquals(10010, shadowOf(activity).getResultCode());
        assertEquals("123456", shadowOf(activity).getResultIntent().getStringExtra("encry_data"));
        assertEquals("123456", callbackData.getString("encry_data"));
    }

    @Test
    public void editTextKeepsDigitsOnlyUpToTheLength() {
        TextView edit = start(request("0", CARD)).findViewById(R.id.edit_passwd_input);
        // The letter is rejected and "1234567" is cut to six digits, so only "123456" remains.
        edit.getEditableText().append("a");
        edit.getEditableText().append("1234567");
        assertEquals("123456", edit.getText().toString());
        // made in code, the field draws its cells the same way
        PasswdEditText inCode = new PasswdEditText(edit.getContext());
        inCode.layout(0, 0, 600, 100);
        inCode.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void serverFailureClearsInputAndToasts() throws Exception {
        // An empty card number makes the backend answer with an error, so the test waits for the
        // toast instead of for finishing.
        KeyBoardView activity = start(request("1", ""));
        press(activity, "123456");
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.edit_passwd_input)).getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(-1, callbackCode);
    }

    @Test
    public void closeReportsCancel() {
        KeyBoardView activity = start(request("1", CARD));
        // Closing gives result code 0 and calls the callback with code 0 and no Bundle.
        activity.findViewById(R.id.iv_close_icon).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultCode());
        assertEquals(0, callbackCode);
        assertNull(callbackData);
    }

    @Test
    public void missingRequestDataGives10011() {
        // With no request_data, setup itself ends the activity with 10011 and an error_Info
        // message.
        KeyBoardView activity = start(null);

        assertEquals(10011, shadowOf(activity).getResultCode());
        assertEquals("输入参数错误", shadowOf(activity).getResultIntent().getStringExtra("error_Info"));
    }
}
