/*
 * Holds static helpers with no shared state. One helper checks a request and, when a string field
 * is empty, finishes the activity with an error map, using shouldSkipKey to let some keys stay
 * empty and getErrorMessage to word the reply. The others validate amount strings and convert
 * bitmaps to and from Base64.
 */
package com.torvenor.walletsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WalletUtils {
    /**
     * Returns true only after it has set the result and finished the activity. Only String values
     * are checked, so nested maps such as tradeData are skipped, and a key that is not a String
     * fails the cast. HashMap iteration order is unspecified, so when several fields are empty,
     * which one is reported is not fixed.
     */
    public static boolean handleErrorResponse(HashMap requestData, int requestType, Activity activity) {
        /* 完全由于某些字段赋值不当导致的某个参数为空的情况, 统一进行错误拦截，发现错误直接返回错误信息 */
        if (!requestData.isEmpty()) {
            boolean hasError = false;
            for (Object key : requestData.keySet()) {
                if (WalletUtils.shouldSkipKey((String) key)) {
                    continue;
                }
                Object object = requestData.get(key);
                if (object instanceof String) { /* 检查是否输入了空的输入框 */
                    hasError = WalletUtils.isNullOrEmpty((String) requestData.get(key));
                    if (hasError) {
                        HashMap result = new HashMap();
                        result.put("returnCode", WalletNavigator.ERROR_CODE);
                        result.put("returnMsg", getErrorMessage((String) key));
                        result.put("errorCode", WalletNavigator.ERROR_CODE);
                        result.put("errorMsg", getErrorMessage((String) key));
                        Intent intent = new Intent();
                        intent.putExtra("data", result);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        return hasError;
                    }
                }
            }
            // Reaching this line means no checked string was empty, so the value returned is
            // always false.
            return hasError;
        }
        return false;
    }

    public static String encodeBitmapToBase64(Bitmap icon) {
        if (icon == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        String headImageString = null;
        try {
            outputStream = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after
            // close. Base64.DEFAULT inserts line breaks into the encoded text.
            byte[] buffer = outputStream.toByteArray();
            headImageString  = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return headImageString;
    }

    public static Bitmap decodeBase64Bitmap(String base64) {
        Bitmap bitmap = null;
        try{
            byte[] bitmapByte = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Null when the string is not valid Base64 or the bytes are not an image that
        // BitmapFactory can decode.
        return bitmap;
    }

    public static boolean isValidAmount(String amount) {
        if (amount == null) {
            return false;
        }
        // 12位整数; 2位小数; 非负数
        String pattern = "^(([1-9]{1}(\\d){0,11})|([0]{1}))(\\.(\\d){0,2})?$";
        // "0", "12.3", "5." and a 12-digit integer all match. "012", "1.234", "-1" and "" do not.
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(amount);
        return m.matches();
    }
    private static String getErrorMessage(String key) {
        if ("appAccessToken".equals(key)) {
            return "请先验证开发者";
        } else if ("url".equals(key)) {
            return "未授权访问此接口";
        } else if ("loanProperty".equals(key)) {
            return "请先验证开发者信息";
        } else if ("loanProductCode".equals(key)) {
            return "请先验证开发者信息";
        } else if ("loanProductType".equals(key)) {
            return "请先验证开发者信息";
        }
        // Keys with no message of their own get the key name followed by "为空", for example
        // "openID为空".
        return key + "为空";
    }

    public static boolean isNullOrEmpty(String input) {
        return input == null || TextUtils.isEmpty(input);
    }

    private static boolean shouldSkipKey(String key) {
        if ("personUnionID".equals(key)) { /* "personUnionID"为空时也要进入SDK, 进行跳转 */
            return true ;
        }
        if ("campaignUrl".equals(key)) {  /* campaignUrl允许为空 */
            return true ;
        }
        return false;
    }
}
