package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

/**
 * Stand-in for Crashlytics (crash reporting, not rebuilt here): a kit that reports nothing.
 */
public class Crashlytics extends Fabric.Kit {
}
