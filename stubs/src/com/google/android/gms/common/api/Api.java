package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: names an API a client is built for.
 */
public final class Api<O> {
}
