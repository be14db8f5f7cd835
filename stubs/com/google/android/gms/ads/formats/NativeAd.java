// Stand-in for Google Mobile Ads (not served here): the assets a native ad hands the app.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class NativeAd {

    /** The headline. */
    public abstract CharSequence b();

    /** The images. */
    public abstract List<Image> c();

    /** The body text. */
    public abstract CharSequence d();

    /** The icon or logo, or null. */
    public abstract Image e();

    /** The call to action. */
    public abstract CharSequence f();

    public abstract static class Image {
        /** The image as a drawable. */
        public abstract Drawable a();
    }
}
