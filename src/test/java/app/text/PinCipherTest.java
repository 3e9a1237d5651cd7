/*
 * Encrypts a PIN with each client-side encryptor and decrypts it with plain JCA or BouncyCastle
 * using the matching private or secret key. This pins down the exact key format and ciphertext
 * layout each encryptor produces. RSA and SM2 keys are generated fresh for each test and passed in
 * as hex strings.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class PinCipherTest {

    /** Hex of n, at least 64 digits (an SM2 coordinate; a 1024-bit modulus has 256). */
    private static String hex(BigInteger n) {
        // %64s left-pads with spaces, which replace turns into zeros. Longer values pass through
        // at full length.
        return String.format("%64s", n.toString(16)).replace(' ', '0');
    }

    @Test
    public void rsaPinDecryptsWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The encryptor takes the RSA public key as the bare hex modulus, with no exponent given.
        String modulus = hex(((RSAPublicKey) pair.getPublic()).getModulus());

        String cipherText = new PinEncryptor(PinEncryptor.RSA, modulus, PinEncryptor.ROLE_A, PinEncryptor.MODE_A).encrypt("135790");

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Decryption succeeds only if the ciphertext is the hex of one PKCS#1 v1.5 block under
        // that modulus.
        assertEquals("135790", new String(cipher.doFinal(Hex.decode(cipherText)), "UTF-8"));
    }

    @Test
    public void sm2PinDecryptsWithThePrivateKeyAndNeedsA128HexKey() throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        ECPublicKeyParameters pub = (ECPublicKeyParameters) pair.getPublic();
        // The SM2 public key is the 64-digit X coordinate followed by the 64-digit Y coordinate,
        // 128 hex digits in all.
        String key = hex(pub.getQ().getAffineXCoord().toBigInteger()) + hex(pub.getQ().getAffineYCoord().toBigInteger());

        String cipherText = new PinEncryptor(PinEncryptor.SM2, key, PinEncryptor.ROLE_A, PinEncryptor.MODE_A).encrypt("135790");

        // The engine reads C1, then the C3 hash, then C2, which fixes the order the encryptor has
        // to write.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, pair.getPrivate());
        byte[] data = Hex.decode(cipherText);
        assertEquals("135790", new String(engine.processBlock(data, 0, data.length), "UTF-8"));
        // Dropping two digits leaves 126, and the encryptor then returns an empty string instead
        // of throwing.
        assertEquals("", new PinEncryptor(PinEncryptor.SM2, key.substring(2), PinEncryptor.ROLE_A, PinEncryptor.MODE_A).encrypt("135790"));
    }

    @Test
    public void pinCryptoEncoderDecryptsUnderItsKey() throws Exception {
        SecretKey secret = KeyGenerator.getInstance("DESede").generateKey();

        String cipherText = new PinCryptoEncoder(Hex.toHexString(secret.getEncoded())).encrypt("2468");

        // NoPadding is used because the encoder builds its own block: the first byte holds the PIN
        // length and the digits follow.
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        byte[] block = cipher.doFinal(Hex.decode(cipherText));
        // For "2468", block[0] is 4 and bytes 1 to 4 hold the digits. The bytes after them are not
        // checked.
        assertEquals("2468", new String(block, 1, block[0], "UTF-8"));
    }
}
