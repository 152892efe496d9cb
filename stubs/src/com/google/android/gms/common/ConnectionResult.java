package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (a device service that is not rebuilt here): the result of a
 * failed connection. The stand-in client never fails, so nothing creates one.
 */
public class ConnectionResult {
}
