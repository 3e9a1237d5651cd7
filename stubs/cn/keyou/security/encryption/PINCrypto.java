/*
 * Stand-in, not the real thing: keyou's symmetric PIN cipher, written from its caller
 * (app.text.PinCryptoEncoder). The PIN block (see PinEnc) is encrypted with 3DES/ECB under the
 * hex key given last, then, when one is given, again under the hex key given first; hex output.
 */
package cn.keyou.security.encryption;

import org.bouncycastle.util.encoders.Hex;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PINCrypto {

    public static String a(String pin, String outerKey, String innerKey) {
        byte[] data = des3(PinEnc.pinBlock(pin), innerKey);
        if (outerKey != null && !outerKey.isEmpty()) {
            data = des3(data, outerKey);
        }
        return PinEnc.hex(data);
    }

    /** key: 32 hex (K1K2, used as K1K2K1) or 48 hex (K1K2K3). */
    private static byte[] des3(byte[] data, String key) {
        try {
            byte[] k = Hex.decode(key);
            byte[] k24 = new byte[24];
            System.arraycopy(k, 0, k24, 0, 16);
            System.arraycopy(k, k.length == 24 ? 16 : 0, k24, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("PIN encryption failed", e);
        }
    }
}
