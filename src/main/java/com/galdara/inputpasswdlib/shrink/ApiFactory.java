/*
 * Hands out one shared ApiService that is created when the class loads.
 */
package com.galdara.inputpasswdlib.shrink;

public class ApiFactory {
    private static final ApiService API_SERVICE = new ApiService();

    public static ApiService getApiService() {
        return API_SERVICE;
    }
}
