/*
 * Turns a PIN and a salt into an upper-case hex AES ciphertext in one static call. The key is
 * derived from the salt on every call, so the same PIN and salt always give the same output.
 */
package com.galdara.inputpasswdlib.shrink;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the PIN with AES under a key made from the salt (the first 16 bytes of its SHA-256),
 * as upper-case hex, so that the encryption server can recover it with the same salt.
 */
public class PasswordEncryptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String pwd, String salt) {
        try {
            // String.valueOf turns a null salt into the text "null" before hashing. SHA-256 gives
            // 32 bytes, and copyOf keeps the first 16 as an AES-128 key.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(String.valueOf(salt).getBytes(UTF8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            StringBuilder hex = new StringBuilder();
            // PKCS5 padding rounds up to whole 16-byte blocks, so a six-digit PIN becomes one
            // block, or 32 hex characters.
            for (byte b : cipher.doFinal(pwd.getBytes(UTF8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a null pwd, comes out as an unchecked IllegalStateException
            // that wraps the cause.
            throw new IllegalStateException(e);
        }
    }
}
