/*
 * Encrypts text to an uppercase hex string with AES and decrypts such hex back to text. Both
 * directions go through cipher(). It derives a 16-byte key from the password and runs the
 * provider's default mode and padding for plain "AES". Empty input or password, and any failure,
 * yield null rather than an exception.
 */
package com.belvalin.android.module.crypto;

import android.text.TextUtils;

import com.belvalin.android.module.utils.LogUtils;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    private static final String ALGORITHM = "AES";
    private static final String CHARSET = "UTF-8";
    private static final String TAG = "AESUtil";

    private static final String DEFAULT_SEED = "123456";


    public static String encrypt(String content, String password) {
        return cipher(content, password, Cipher.ENCRYPT_MODE);
    }

    public static String decrypt(String content, String password) {
        return cipher(content, password, Cipher.DECRYPT_MODE);
    }

    /**
     * Any exception, such as bad hex or a wrong key failing padding on decrypt, is logged and
     * turned into a null return.
     */
    private static String cipher(String content, String password, int opmode) {
        try {

            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(password)) {
                return null;
            }
            boolean encrypt = (opmode == Cipher.ENCRYPT_MODE);
            // Encryption reads the content as UTF-8 text, while decryption expects the hex
            // produced by bytesToHex.
            byte[] input = encrypt ? content.getBytes(CHARSET) : hexToBytes(content);
            // The key a Java SHA1PRNG seeded with the password gives, as the page expects: the
            // first 16 bytes of SHA-1(SHA-1(password)), with no need of the "SUN" provider.
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // SHA-1 gives 20 bytes; copyOf keeps the first 16, which selects AES-128.
            // password.getBytes() uses the platform default charset, not the UTF-8 constant.
            byte[] keyBytes = Arrays.copyOf(sha1.digest(sha1.digest(password.getBytes())), 16);
            SecretKeySpec key = new SecretKeySpec(keyBytes, ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(opmode, key);
            byte[] result = cipher.doFinal(input);
            // Encryption returns hex so the result is printable; decryption rebuilds the string
            // from the plaintext bytes as UTF-8.
            return encrypt ? bytesToHex(result) : new String(result, CHARSET);
        } catch (Exception e) {
            LogUtils.error(TAG, "AES 密文处理异常!");
        }

        return null;
    }

    /**
     * byte转成16进制
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps signed bytes to 0–255. For example, byte -1 becomes "ff" and
            // then "FF", and byte 10 becomes "a", padded to "0a", then "0A".
            String tmp = Integer.toHexString(b & 0XFF);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sb.append(tmp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 16进制转成byte
     */
    private static byte[] hexToBytes(String source) {
        // Not reached from cipher, which has already rejected empty content.
        if (source.length() < 1)
            return null;
        // Length is halved with integer division, so an odd trailing character is ignored; "ABC"
        // yields the single byte 0xAB.
        byte[] result = new byte[source.length() / 2];
        for (int i = 0; i < source.length() / 2; i++) {
            int high = Integer.parseInt(source.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(source.substring(i * 2 + 1, i * 2 + 2),
                    16);
            // Each pair is combined as high × 16 + low; "3F" gives 3 × 16 + 15 = 63. Both cases of
            // hex digit parse, and a non-hex character throws NumberFormatException, which cipher
            // catches.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }


}
