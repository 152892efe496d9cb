package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (crash reporting, not rebuilt here): starting it does nothing.
 */
public class Fabric {

    /**
     * Ignores kits; Fabric would start them.
     */
    public static void with(Context context, Kit... kits) {
    }

    /** A reporting kit that Fabric starts. */
    public static class Kit {
    }
}
