/*
 * Converts between byte arrays and upper-case hexadecimal strings, two characters per byte.
 */
package sdk.kit.common.util;

public class HexUtil {

    public static String toHex(byte[] data) {
        String alphabet = "0123456789ABCDEF";
        StringBuilder output = new StringBuilder(2 * data.length);
        for (byte b : data) {
            // Masking with 15 undoes sign extension, so byte -1 gives 'F' twice.
            output.append(alphabet.charAt(b >> 4 & 15));
            output.append(alphabet.charAt(b & 15));
        }
        return output.toString();
    }

    private static byte hexValue(char hex) {
        // A character that is not hex makes indexOf return -1.
        return (byte) "0123456789ABCDEF".indexOf(hex);
    }

    public static byte[] fromHex(String hex) {
        if (hex == null || hex.equals("")) {
            // Null or empty input returns null rather than an empty array.
            return null;
        }
        hex = hex.toUpperCase();
        // An odd length drops the last character, so "ABC" gives one byte, 0xAB.
        int len = hex.length() / 2;
        char[] chars = hex.toCharArray();
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (hexValue(chars[2 * i]) << 4 | hexValue(chars[2 * i + 1]));
        }
        return result;
    }
}
