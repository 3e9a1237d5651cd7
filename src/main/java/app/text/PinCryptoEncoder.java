/*
 * Encrypts a PIN through PINCrypto using two keys that are supplied by a constructor or a setter
 * and read again at each call. Setting a key after construction therefore changes the result of
 * later encrypt calls.
 */
package app.text;

import cn.keyou.security.encryption.PINCrypto;

public class PinCryptoEncoder implements PinCipher {

    private String primaryKey;

    private String secondaryKey;

    public PinCryptoEncoder() {
    }

    public PinCryptoEncoder(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public PinCryptoEncoder(String primaryKey, String secondaryKey) {
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
    }

    @Override
    public String encrypt(String p) {
        // The secondary key is passed before the primary one, and a key that was never set is
        // passed as null.
        return PINCrypto.a(p, secondaryKey, primaryKey);
    }

    public void setPrimaryKey(String key) {
        this.primaryKey = key;
    }

    public void setSecondaryKey(String key) {
        this.secondaryKey = key;
    }
}
