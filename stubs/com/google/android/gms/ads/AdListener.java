// Stand-in for Google Mobile Ads (not served here): no ad network, so no callback is ever made.
package com.google.android.gms.ads;

/**
 * Callbacks of an interstitial: a() when it is closed, b() when it has loaded.
 */
public class AdListener {
    public void a() {
    }

    public void b() {
    }
}
