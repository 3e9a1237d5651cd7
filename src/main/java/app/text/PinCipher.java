/*
 * Contract for turning a PIN string into its encrypted string form.
 */
package app.text;

public interface PinCipher {

    String encrypt(String p);

}
