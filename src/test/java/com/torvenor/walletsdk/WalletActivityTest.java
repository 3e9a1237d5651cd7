/*
 * Robolectric tests of WalletActivity. The activity reads a request type and a HashMap of request
 * data from its Intent and checks the fields. It then either finishes at once with an error map,
 * or starts the wallet screen for a result in a mode chosen by the type and hands back the map
 * that screen returns. The map helpers build requests from key/value pairs. outcome reduces one
 * run to a short string, so each routing or validation case is a single assert. Types here: 10001
 * verify, 10002 recharge, 10003 withdraw, 10004 pay, 10005 open account, 10006 pay with discount.
 * Type 99 neither finishes nor starts anything.
 */
package com.torvenor.walletsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.HashMap;

import walletapp.WalletScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException.
     * HashMap is used because it is Serializable and can travel as an Intent extra.
     */
    private static HashMap map(Object... kv) {
        HashMap m = new HashMap();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * extraMessage and tradeData may be null; the verify and open-account cases pass no tradeData.
     */
    private static HashMap request(String personUnionID, HashMap extraMessage, HashMap tradeData) {
        return map("openID", "o1", "personUnionID", personUnionID,
                "extraMessage", extraMessage, "tradeData", tradeData);
    }

    private static HashMap pay(String payAmt, String discountAmt, String payFee) {
        return request("p1", map(), map("payAmt", payAmt, "discountAmt", discountAmt, "payFee", payFee));
    }

    private static HashMap amount(String tranAmt) {
        return request("p1", map(), map("tranAmt", tranAmt));
    }

    private static WalletActivity start(int type, HashMap data) {
        Intent intent = new Intent().putExtra("type", type).putExtra("data", data);
        return Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
    }

    private static HashMap result(Activity activity) {
        // Only valid once the activity has set a result; otherwise getResultIntent is null and
        // this throws.
        return (HashMap) shadowOf(activity).getResultIntent().getSerializableExtra("data");
    }

    /** "code:<returnCode>" when finished, "mode:<MODE>" when the wallet screen opened, else "open". */
    private static String outcome(int type, HashMap data) {
        WalletActivity activity = start(type, data);
        // Finishing right after setup means validation ended the request without opening the
        // wallet screen.
        if (activity.isFinishing()) {
            return "code:" + result(activity).get("returnCode");
        }
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A missing mode extra shows as "mode:-1"; no started activity means the request was left
        // open.
        return started == null ? "open" : "mode:" + started.intent.getIntExtra("mode", -1);
    }

    @Test
    public void orderPayOpensWalletAndHandsItsResultBack() {
        HashMap data = pay("100.50", "20.25", "80.25");
        WalletActivity activity = start(10006, data);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(WalletNavigator.WALLET_ACTION, started.intent.getAction());
        assertEquals(WalletActivity.MODE_PAY_DISCOUNT, started.intent.getIntExtra("mode", -1));
        // The request map is forwarded to the wallet screen with equal contents.
        assertEquals(data, started.intent.getSerializableExtra("data"));
        assertFalse(activity.isFinishing());

        HashMap walletResult = map("returnCode", "00", "returnMsg", "ok");
        // receiveResult delivers the screen's answer through onActivityResult. The activity passes
        // that map back and finishes with RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", walletResult));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(walletResult, result(activity));

        // the wallet screen this device has: the user backs out of it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WalletActivity again = start(10006, data);
        Intent asked = shadowOf(again).getNextStartedActivityForResult().intent;
        Activity wallet = Robolectric.buildActivity(WalletScreenActivity.class, new Intent(asked)).setup().get();
        // Whatever result the wallet screen sets after setup is handed back as-is, and
        // WalletActivity answers it with ERROR_CODE.
        shadowOf(again).receiveResult(asked, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
        assertEquals(WalletNavigator.ERROR_CODE, result(again).get("returnCode"));
    }

    @Test
    public void emptyFieldEndsWithItsName() {
        HashMap data = pay("1", "0", "1");
        // An empty openID fails with returnMsg naming the field. An empty appAccessToken reports
        // its message under errorMsg instead.
        data.put("openID", "");
        WalletActivity activity = start(10006, data);
        assertEquals(WalletNavigator.ERROR_CODE, result(activity).get("returnCode"));
        assertEquals("openID为空", result(activity).get("returnMsg"));

        data = pay("1", "0", "1");
        data.put("appAccessToken", "");
        assertEquals("请先验证开发者", result(start(10006, data)).get("errorMsg"));
    }

    @Test
    public void errorCodeInOpenIdOrPersonUnionIdIsReturned() {
        HashMap data = pay("1", "0", "1");
        // When openID carries one of the ResultCodes values, that value comes back as errorCode
        // together with its message.
        data.put("openID", ResultCodes.CODE_SDK_NOT_INIT);
        HashMap result = result(start(10006, data));
        assertEquals(ResultCodes.CODE_SDK_NOT_INIT, result.get("errorCode"));
        assertEquals("未初始化SDK", result.get("returnMsg"));

        data.put("openID", "o1");
        data.put("personUnionID", ResultCodes.CODE_OPENID_MISMATCH);
        assertEquals("code:sdk010004", outcome(10006, data));
    }

    @Test
    public void fieldLengthRules() {
        // 21 characters pass for realName and 22 fail (sdk010007). cardNo passes at 19 digits and
        // fails at 5 or 20 (sdk010009). identity passes at 18 and fails at 19 (sdk010006). mobile
        // passes at 11 and fails at 12 (sdk010008).
        String name21 = "123456789012345678901";
        HashMap valid = map("realName", name21, "cardNo", "1234567890123456789",
                "identity", "123456789012345678", "mobile", "13800000000");
        // Verification wants an empty personUnionID; with "p1" it fails with sdk010001. Account
        // opening needs one, and "" there gives sdk010002.
        assertEquals("mode:" + WalletActivity.MODE_VERIFY, outcome(10001, request("", valid, null)));
        assertEquals("code:sdk010007", outcome(10001, request("", map("realName", name21 + "1"), null)));
        assertEquals("code:sdk010009", outcome(10001, request("", map("cardNo", "12345"), null)));
        assertEquals("code:sdk010009", outcome(10001, request("", map("cardNo", "12345678901234567890"), null)));
        assertEquals("code:sdk010006", outcome(10001, request("", map("identity", "1234567890123456789"), null)));
        assertEquals("code:sdk010008", outcome(10001, request("", map("mobile", "138000000001"), null)));
        // Account opening wants exactly 11 digits and checks the card the same way.
        assertEquals("mode:" + WalletActivity.MODE_OPEN_ACCOUNT, outcome(10005, request("p1", valid, null)));
        assertEquals("code:sdk010008", outcome(10005, request("p1", map("mobile", "1380000000"), null)));
        assertEquals("code:sdk010009", outcome(10005, request("p1", map("cardNo", "12345"), null)));
    }

    @Test
    public void amountRules() {
        // Accepted: a whole part with no leading zero unless it is exactly "0", at most 12 digits,
        // an optional dot, and at most two decimals. Rejected: "01", a bare ".5", three decimals,
        // a sign, 13 digits, empty and null.
        for (String ok : new String[] {"0", "12.5", "999999999999.99", "3."}) {
            assertTrue(ok, WalletUtils.isValidAmount(ok));
        }
        for (String bad : new String[] {"01", ".5", "1.234", "-1", "1000000000000", "", null}) {
            assertFalse(bad, WalletUtils.isValidAmount(bad));
        }
        // 100.50 - 20.25 = 80.25, so a payFee of 80.26 fails with sdk020004. A non-numeric
        // discount fails the amount format with sdk020005. A payFee of "0" is let through to the
        // wallet screen.
        assertEquals("code:sdk020004", outcome(10006, pay("100.50", "20.25", "80.26")));
        assertEquals("code:sdk020005", outcome(10006, pay("100.50", "x", "80.25")));
        assertEquals("mode:" + WalletActivity.MODE_PAY_DISCOUNT, outcome(10006, pay("100.50", "20.25", "0")));
        // A zero recharge gives sdk020001 and a zero withdrawal gives sdk020002. A three-decimal
        // amount fails the format check first, with sdk020005.
        assertEquals("code:sdk020001", outcome(10002, amount("0.00")));
        assertEquals("code:sdk020005", outcome(10002, amount("1.234")));
        assertEquals("code:sdk020002", outcome(10003, amount("0")));
    }

    @Test
    public void eachTypeRoutesToItsMode() {
        assertEquals("mode:" + WalletActivity.MODE_RECHARGE, outcome(10002, amount("10")));
        assertEquals("mode:" + WalletActivity.MODE_WITHDRAW, outcome(10003, amount("10")));
        assertEquals("mode:" + WalletActivity.MODE_PAY, outcome(10004, request("p1", map(), map())));
        assertEquals("code:sdk010001", outcome(10001, request("p1", map(), null)));
        assertEquals("code:sdk010002", outcome(10005, request("", map(), null)));
        assertEquals("open", outcome(99, request("p1", map(), map())));
    }

    @Test
    public void backFinishesOutsideVerificationOnly() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        WalletActivity verifying = start(10001, request("", map(), null));
        // During verification the back key is consumed (true) and the activity stays open.
        assertTrue(verifying.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(verifying.isFinishing());

        WalletActivity other = start(99, request("p1", map(), map()));
        other.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(other.isFinishing());
        // assertSame requires the very ERROR_CODE String instance, not just an equal string.
        assertSame(WalletNavigator.ERROR_CODE, result(other).get("returnCode"));
    }
}
