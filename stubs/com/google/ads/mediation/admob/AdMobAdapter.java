/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no network and
 * no ads, only the members that this app calls.
 * The app names this class only as the key of its network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
