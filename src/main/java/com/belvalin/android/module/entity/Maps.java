package com.belvalin.android.module.entity;

import java.util.HashMap;

/**
 * Map factory.
 */
public class Maps {

    /**
     * A HashMap that holds expectedSize entries without growing.
     */
    public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int expectedSize) {
        return new HashMap<>(expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f));
    }
}
