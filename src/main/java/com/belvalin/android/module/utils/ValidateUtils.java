/*
 * Checks user-entered text against regular expressions; isServerAddress accepts a host with an
 * optional scheme, port and path.
 */
package com.belvalin.android.module.utils;

import java.util.regex.Pattern;

/**
 * Checks of user input.
 */
public class ValidateUtils {
    private static final Pattern SERVER_ADDRESS = Pattern.compile(
            "^(https?://)?(((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)"
                    + "|localhost|([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,})"
                    + "(:([1-9]\\d{0,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5]))?(/\\S*)?$");

    /**
     * An IPv4 address, localhost or domain name, with optional http(s) scheme, port and path.
     */
    public static boolean isServerAddress(String address) {
        return address != null && SERVER_ADDRESS.matcher(address).matches();
    }
}
