/*
 * Holds the result of one native ad request: an app-install ad and a content ad, each with its own
 * loaded flag, all set by loader callbacks and read later through the getters.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdHolder
{
	/**
	 * Each flag stays false until its setter is called, so while it is false the matching getter
	 * may return null.
	 */
	boolean adLoaded;
	boolean contentLoaded;
	NativeAppInstallAd nativeAd;
	NativeContentAd nativeContentAd;

	public AdHolder( ) {
	}

	public void setNativeAd( NativeAppInstallAd nativeAd ) {
		this.nativeAd = nativeAd;
	}
	public void setNativeContentAd( NativeContentAd nativeContentAd ) {
		this.nativeContentAd = nativeContentAd;
	}
	public void setAdLoaded( boolean adLoaded ) {
		this.adLoaded = adLoaded;
	}

	public boolean isAdLoaded( ) {
		return adLoaded;
	}
	public void setContentLoaded( boolean contentLoaded ) {
		this.contentLoaded = contentLoaded;
	}

	public boolean isContentLoaded( ) {
		return contentLoaded;
	}
	public NativeAppInstallAd getNativeAd( ) {
		return nativeAd;
	}

	public NativeContentAd getNativeContentAd( ) {
		return nativeContentAd;
	}
}
