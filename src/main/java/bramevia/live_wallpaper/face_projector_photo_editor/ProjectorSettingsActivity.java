/*
 * Shows the wallpaper settings screen with a toolbar and a banner ad, and keeps the love category
 * in step with the heart checkbox. When symbolheart is true, the heart-direction and bubble-number
 * items are shown; otherwise they are removed. onCreate applies this once from the stored value
 * and registers the activity as a preference listener. That listener reapplies it on each change
 * until onDestroy unregisters it. Tapping the default-background item sends the user to the system
 * live wallpaper screen.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import bramevia.live_wallpaper.face_projector_photo_editor.ServiceAnimations.ImageListPreference;
import bramevia.live_wallpaper.face_projector_photo_editor.ServiceAnimations.SeekBarDialogPreference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressWarnings( "deprecation" )
public class ProjectorSettingsActivity			extends PreferenceActivity
	implements Preference.OnPreferenceClickListener , SharedPreferences.OnSharedPreferenceChangeListener ,  Html.ImageGetter

{

	SharedPreferences preferences;
	CheckBoxPreference heartCheckBox;
	SeekBarDialogPreference seekBarPreference;
	PreferenceCategory loveCategory;
	private ImageListPreference heartDirectionPreference;
	public static int defaultNumber = 10;
	private Preference defaultBackgroundPreference;

	@Override
	public Drawable getDrawable( String source ) {
		return null;
	}

	@Override
	public void onBackPressed( ) {
		super.onBackPressed( );
	}



	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// findPreference below can only find these keys because this resource has already been
		// added.
		addPreferencesFromResource( R.xml.wallpaper_setting );

		setContentView(R.layout.preference_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("FaceProjector");
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.arrowback));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The toolbar's back arrow closes this screen.
					finish();
				}
			});

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("726F18FA4D28731353510B60D9D3498B").build();
		mAdView.loadAd(adRequest);

		preferences = PreferenceManager.getDefaultSharedPreferences( this );
		// Registered here and unregistered in onDestroy, so changes made while this screen exists
		// reach onSharedPreferenceChanged.
		preferences.registerOnSharedPreferenceChangeListener( this );
		// Defaults 30 and 20 apply when fishnumber or fishspeed has never been stored.
		setFishNumberSummary( Integer.toString( preferences.getInt( "fishnumber" , 30 ) ) );
		setFishSpeedSummary( Integer.toString( preferences.getInt( "fishspeed" , 20 ) ) );
		// The casts assume the XML declares these keys with these preference types; a mismatch
		// throws ClassCastException here.
		heartCheckBox = ( CheckBoxPreference ) findPreference( "symbolheart" );
		heartDirectionPreference = ( ImageListPreference ) findPreference( "Heart_direction" );
		seekBarPreference = ( SeekBarDialogPreference ) findPreference( "bubblenumber" );
		loveCategory = ( PreferenceCategory ) findPreference( "love_key" );

		defaultBackgroundPreference = findPreference( "defbg" );
		defaultBackgroundPreference.setOnPreferenceClickListener( this );
		// symbolheart defaults to true, so with no stored value both heart items are shown.
		if ( preferences.getBoolean( "symbolheart" , true ) ) {
			loveCategory.addPreference( heartDirectionPreference );
			loveCategory.addPreference( seekBarPreference );
		} else {

			loveCategory.removePreference( heartDirectionPreference );
			loveCategory.removePreference( seekBarPreference );

		}

	}



	@Override
	protected void onDestroy( ) {
		PreferenceManager.getDefaultSharedPreferences( this ).unregisterOnSharedPreferenceChangeListener( this );
		super.onDestroy( );

	}

	@Override
	public boolean onKeyDown( int keyCode , KeyEvent event ) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			event.getRepeatCount( );
		}

		return super.onKeyDown( keyCode , event );
	}

	@Override
	public void onPause( ) {
		super.onPause( );

	}

	@Override
	public boolean onPreferenceClick( Preference preference ) {
		// Only the default-background item is registered with this listener, and the identity
		// check keeps any other preference from opening the wallpaper screen.
		if ( preference == defaultBackgroundPreference ) {
			Intent intent = new Intent( );

			// On API 16 and up the intent opens the preview for ProjectorService directly; older
			// versions get the general live wallpaper chooser plus a centered custom toast.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
				intent.setAction( WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER );
				final String packageName = ProjectorService.class.getPackage( ).getName( );
				// The component is built from ProjectorService's Java package name and canonical
				// class name.
				final String className = ProjectorService.class.getCanonicalName( );
				intent.putExtra( WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT ,
								new ComponentName( packageName , className ) );
			} else {
				intent.setAction( WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER );


				LayoutInflater inflater = getLayoutInflater( );
				View layout = inflater.inflate( R.layout.my_toast , findViewById( R.id.custom_toast_layout ) );
				Toast toast = new Toast( getApplicationContext( ) );
				toast.setDuration( Toast.LENGTH_SHORT );
				toast.setGravity( Gravity.CENTER_VERTICAL , 0 , 0 );

				toast.setView( layout );
				toast.show( );

			}
			// Request code 0; onActivityResult ignores whatever comes back.
			startActivityForResult( intent , 0 );
		}

		// Returning true marks every click as handled, including clicks on other preferences.
		return true;
	}


	@Override
	public void onResume( ) {
		super.onResume( );

	}

	private void setFishNumberSummary( String label ) {
	}

	private void setFishSpeedSummary( String label ) {
	}

	@Override
	public void onSharedPreferenceChanged( SharedPreferences sharedPreferences , String key ) {
		// Reacts only to the heart checkbox, and any exception thrown while adding or removing the
		// two items is swallowed.
		if ( key.equals( "symbolheart" ) ) {
			try {
				if ( sharedPreferences.getBoolean( "symbolheart" , true ) ) {
					loveCategory.addPreference( heartDirectionPreference );
					loveCategory.addPreference( seekBarPreference );
				} else {
					loveCategory.removePreference( heartDirectionPreference );
					loveCategory.removePreference( seekBarPreference );
				}
			} catch ( Exception e ) { }
		}


	}

	@Override
	public void onActivityResult( int requestCode , int resultCode , Intent data ) {
	}

}
