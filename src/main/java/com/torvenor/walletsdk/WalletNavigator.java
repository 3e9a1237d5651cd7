/*
 * Keeps one pending WalletActivity in a static field between launching the wallet screen and
 * receiving its answer. startWallet or startUserVerify records the caller and launches the screen.
 * handleActivityResult or handleBackKey then clears the caller and finishes that activity with a
 * result map. Because the caller is cleared, a later handleActivityResult with nothing pending
 * does nothing.
 */
package com.torvenor.walletsdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * Opens the wallet screen for WalletActivity and hands its result back to WalletActivity's caller.
 * The wallet screen belongs to the wallet program: it is reached by the WALLET_ACTION intent,
 * gets the request map under "data" and the MODE under "mode", and answers with its result map
 * under "data".
 */
public class WalletNavigator {
    /**
     * returnCode/errorCode of a request that ends without a wallet result (empty field, cancel).
     */
    public static final String ERROR_CODE = "sdk999999";
    public static final String WALLET_ACTION = "com.torvenor.walletsdk.action.WALLET";
    private static final String MSG_CANCELED = "用户取消";

    /**
     * The WalletActivity waiting for the wallet screen's result.
     */
    private static WalletActivity caller;

    public static void startWallet(WalletActivity activity, HashMap data, int mode) {
        caller = activity;
        Intent intent = new Intent(WALLET_ACTION);
        intent.putExtra("mode", mode);
        intent.putExtra("data", data);
        // The request map travels as the serializable "data" extra under the fixed request code 1.
        // startUserVerify is this same call with MODE_VERIFY.
        activity.startActivityForResult(intent, 1);
    }

    public static void startUserVerify(WalletActivity activity, HashMap data) {
        startWallet(activity, data, WalletActivity.MODE_VERIFY);
    }

    /**
     * Hands the wallet screen's result map on; a screen left without one counts as canceled.
     */
    public static void handleActivityResult(int resultCode, Intent data) {
        if (caller == null) {
            return;
        }
        HashMap result = null;
        // Any other result code, a null intent or a missing "data" extra leaves result null, which
        // yields the canceled map.
        if (resultCode == Activity.RESULT_OK && data != null) {
            result = (HashMap) data.getSerializableExtra("data");
        }
        WalletActivity activity = caller;
        // The field is cleared before finishing, so a second delivery finds no caller and returns
        // early.
        caller = null;
        activity.finishWithResult(result != null ? result : canceledResult());
    }

    public static void handleBackKey(WalletActivity activity) {
        caller = null;
        // Finishes the given activity even when no launch is pending, and drops any pending caller
        // so that a late result is ignored.
        activity.finishWithResult(canceledResult());
    }

    private static HashMap canceledResult() {
        // The return pair and the error pair carry the same code and message, so a caller reading
        // either pair sees a cancel.
        HashMap result = new HashMap();
        result.put("returnCode", ERROR_CODE);
        result.put("returnMsg", MSG_CANCELED);
        result.put("errorCode", ERROR_CODE);
        result.put("errorMsg", MSG_CANCELED);
        return result;
    }
}
