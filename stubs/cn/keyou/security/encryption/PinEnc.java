/*
 * Stand-in, not the real thing: keyou's PIN encryption library, written from its callers
 * (app.text.PinEncryptor). RSA runs on the JDK, SM2 on BouncyCastle.
 * Variants: A = the PIN's bytes, hex; B = the PIN block, hex; C = the PIN block, Base64;
 * D = the PIN's bytes, Base64. The PIN block is one length byte, the PIN's bytes, then 0xFF up to
 * a multiple of 8 bytes.
 */
package cn.keyou.security.encryption;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

public class PinEnc {

    public static String rsaEncA(String pin, String key) {
        return hex(rsa(bytes(pin), key));
    }

    public static String rsaEncB(String pin, String key) {
        return hex(rsa(pinBlock(pin), key));
    }

    public static String rsaEncC(String pin, String key) {
        return Base64.toBase64String(rsa(pinBlock(pin), key));
    }

    public static String rsaEncD(String pin, String key) {
        return Base64.toBase64String(rsa(bytes(pin), key));
    }

    public static String sm2EncA(String pin, String x, String y) {
        return hex(sm2(bytes(pin), x, y));
    }

    public static String sm2EncB(String pin, String x, String y) {
        return hex(sm2(pinBlock(pin), x, y));
    }

    public static String sm2EncC(String pin, String x, String y) {
        return Base64.toBase64String(sm2(pinBlock(pin), x, y));
    }

    public static String sm2EncD(String pin, String x, String y) {
        return Base64.toBase64String(sm2(bytes(pin), x, y));
    }

    /** key: hex of a DER RSAPublicKey; PKCS#1 v1.5 padding. */
    static byte[] rsa(byte[] data, String key) {
        try {
            RSAPublicKey der = RSAPublicKey.getInstance(Hex.decode(key));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(der.getModulus(), der.getPublicExponent())));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("RSA encryption failed", e);
        }
    }

    /** x, y: the SM2 public point on sm2p256v1, 64 hex each; output C1C3C2. */
    static byte[] sm2(byte[] data, String x, String y) {
        try {
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
            ECPublicKeyParameters publicKey = new ECPublicKeyParameters(curve.getCurve().createPoint(
                    new BigInteger(x, 16), new BigInteger(y, 16)), domain);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(publicKey, new SecureRandom()));
            return engine.processBlock(data, 0, data.length);
        } catch (Exception e) {
            throw new IllegalArgumentException("SM2 encryption failed", e);
        }
    }

    static byte[] pinBlock(String pin) {
        byte[] raw = bytes(pin);
        byte[] block = new byte[(raw.length / 8 + 1) * 8];
        Arrays.fill(block, (byte) 0xFF);
        block[0] = (byte) raw.length;
        System.arraycopy(raw, 0, block, 1, raw.length);
        return block;
    }

    static String hex(byte[] data) {
        return Hex.toHexString(data).toUpperCase();
    }

    private static byte[] bytes(String pin) {
        return pin.getBytes(StandardCharsets.UTF_8);
    }
}
