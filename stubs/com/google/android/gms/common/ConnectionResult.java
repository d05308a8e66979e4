/*
 * Stand-in for Google Play services' ConnectionResult (sign-in service, not to be had here).
 * The app only passes it on to its sign-in helper; the stand-in's sign-in never fails.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
