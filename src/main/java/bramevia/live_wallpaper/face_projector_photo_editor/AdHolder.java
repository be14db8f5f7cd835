package bramevia.live_wallpaper.face_projector_photo_editor;

import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.formats.h;

/**
 * Holds the results of one native ad load. Each flag is set right after its matching ad and stays
 * false if that callback never fires.
 */
public class AdHolder
{
	boolean adLoaded;
	boolean contentLoaded;
	g nativeAd;
	h nativeContentAd;

	public AdHolder( ) {
	}

	public void setNativeAd( g p1 ) {
		this.nativeAd = p1;
	}
	public void setNativeContentAd( h p1 ) {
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
	public g getNativeAd( ) {
		return nativeAd;
	}

	public h getNativeContentAd( ) {
		return nativeContentAd;
	}
}
