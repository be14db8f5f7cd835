package bramevia.live_wallpaper.face_projector_photo_editor;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Holds the results of one native ad load. Each flag is set right after its matching ad and stays
 * false if that callback never fires.
 */
public class AdHolder
{
	boolean adLoaded;
	boolean contentLoaded;
	NativeAppInstallAd nativeAd;
	NativeContentAd nativeContentAd;

	public AdHolder( ) {
	}

	public void setNativeAd( NativeAppInstallAd p1 ) {
		this.nativeAd = p1;
	}
	public void setNativeContentAd( NativeContentAd p1 ) {
		nativeContentAd = p1;
	}
	public void setAdLoaded( boolean p1 ) {
		adLoaded = p1;
	}

	public boolean isAdLoaded( ) {
		return adLoaded;
	}
	public void setContentLoaded( boolean p1 ) {
		contentLoaded = p1;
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
