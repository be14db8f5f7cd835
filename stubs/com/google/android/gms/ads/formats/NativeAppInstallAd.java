// Stand-in for Google Mobile Ads (not served here): an app-install ad; no network ever loads one.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {

    /** The star rating, or null. */
    public abstract Double g();

    /** The price, or null. */
    public abstract CharSequence i();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
