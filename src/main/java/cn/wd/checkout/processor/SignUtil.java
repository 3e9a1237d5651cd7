/*
 * Builds request signatures as the lowercase hex MD5 of the given strings, joined with no
 * separator.
 */
package cn.wd.checkout.processor;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：MD5(各参数依次拼接)，小写十六进制
 */
public class SignUtil {

    /**
     * Because no separator is added, ("ab", "c") and ("a", "bc") get the same signature. A null
     * argument adds the text "null". The result is always 32 hex characters.
     */
    public static String sign(String... values) {
        StringBuilder plain = new StringBuilder();
        for (String value : values) {
            plain.append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking turns each byte into 0–255, so -1 becomes 255 and prints as "ff",
                // exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this line is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
