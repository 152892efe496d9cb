/*
 * Logging stub: log discards the tag and message and always returns 0.
 */
package com.priviren.merotv.utility;

public class Log2 {

    // logging is disabled
    public static int log(String tag, String msg) {
        return 0;
    }

}
