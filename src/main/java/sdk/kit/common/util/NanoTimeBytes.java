/*
 * Returns the current System.nanoTime value as eight bytes, most significant first.
 */
package sdk.kit.common.util;

public class NanoTimeBytes {

    public static byte[] currentNanoBytes() {
        long currentNanoTime = System.nanoTime();
        // Each cast keeps only the low eight bits of the shifted value, so 0x0102 yields
        // {0,0,0,0,0,0,1,2}.
        return new byte[]{
                (byte) (currentNanoTime >>> 56),
                (byte) (currentNanoTime >> 48),
                (byte) (currentNanoTime >> 40),
                (byte) (currentNanoTime >> 32),
                (byte) (currentNanoTime >> 24),
                (byte) (currentNanoTime >> 16),
                (byte) (currentNanoTime >> 8),
                (byte) currentNanoTime
        };
    }

}
