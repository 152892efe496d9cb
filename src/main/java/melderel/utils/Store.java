/*
 * One static Config for the whole process: it is null until setConfig is called, and each call
 * replaces the previous one.
 */
package melderel.utils;

import melderel.checkOut.api.Config;

/**
 * Holds the checkout configuration that the caller stores before opening the checkout screen.
 */
public final class Store {

    private static Config config;

    public static void setConfig(Config config) {
        Store.config = config;
    }

    public static Config getConfig() {
        return config;
    }
}
