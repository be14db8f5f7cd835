// Stand-in for Google Mobile Ads (not served here): a content ad; no network ever loads one.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {

    /** The advertiser. */
    public abstract CharSequence g();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
