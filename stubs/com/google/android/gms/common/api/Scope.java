/*
 * Stand-in for Google Play services' Scope (sign-in service, not to be had here): the scope a
 * client asks for. The stand-in grants every scope.
 */
package com.google.android.gms.common.api;

public class Scope {
}
