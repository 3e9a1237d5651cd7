/*
 * Encrypts a PIN with the PinEnc library, picking one of eight calls from the algorithm, role and
 * mode fixed in the constructor. The constructor normalizes the key once. encrypt then reads these
 * fields through encryptWithKey, so a different setup needs a new instance.
 */
package app.text;

import cn.keyou.security.encryption.PinEnc;

public class PinEncryptor implements PinCipher {

    public static final int RSA = 101;
    public static final int SM2 = 102;
    public static final int ROLE_A = 201;
    public static final int ROLE_B = 202;
    public static final int MODE_A = 301;
    public static final int MODE_B = 302;

    private int algorithm;
    private String key;
    private int role;
    private int mode;

    public PinEncryptor(int algorithm, String key, int role, int mode) {
        // Upper-casing first lets the prefix and suffix checks below match lower-case input; a
        // null key throws here.
        key = key.toUpperCase();
        this.algorithm = algorithm;
        //拼接RSA密钥头和尾
        if (algorithm == RSA && !(key.startsWith("30818902818100") && key.endsWith("0203010001"))) {
            // A key that has both the prefix and the suffix is kept as is. If either is missing,
            // both are added, so a key that already has only the prefix gets it twice.
            key = "30818902818100" + key + "0203010001";
        }
        this.key = key;
        this.role = role;
        this.mode = mode;
    }

    private String encryptWithKey(String pin) {
        // Null or empty input yields an empty string without calling the library.
        if (pin == null || "".equals(pin)) {
            return "";
        }

        // An algorithm, role or mode other than the listed constants matches no branch, and the
        // pin is returned unchanged.
        if (algorithm == RSA) {

            if (role == ROLE_A) {
                if (mode == MODE_A) {
                    pin = PinEnc.rsaEncA(pin, key);
                } else if (mode == MODE_B) {
                    pin = PinEnc.rsaEncD(pin, key);
                }
            } else if (role == ROLE_B) {
                if (mode == MODE_A) {
                    pin = PinEnc.rsaEncB(pin, key);
                } else if (mode == MODE_B) {
                    pin = PinEnc.rsaEncC(pin, key);
                }
            }

        } else if (algorithm == SM2) {

            // An SM2 key must be exactly 128 characters; any other length yields an empty string.
            if (key.length() != 128) {
                return "";
            }
            // Characters 0 to 63 become the first key argument and characters 64 to 127 the
            // second.
            String publicKey = key.substring(0, 64);
            String privateKey = key.substring(64, 128);

            if (role == ROLE_A) {
                if (mode == MODE_A) {
                    pin = PinEnc.sm2EncA(pin, publicKey, privateKey);
                } else if (mode == MODE_B) {
                    pin = PinEnc.sm2EncD(pin, publicKey, privateKey);
                }
            } else if (role == ROLE_B) {
                if (mode == MODE_A) {
                    pin = PinEnc.sm2EncB(pin, publicKey, privateKey);
                } else if (mode == MODE_B) {
                    pin = PinEnc.sm2EncC(pin, publicKey, privateKey);
                }
            }
        }

        return pin;
    }

    @Override
    public String encrypt(String p) {
        return encryptWithKey(p);
    }
}
