package bramevia.live_wallpaper.face_projector_photo_editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class Slide_show			extends AppCompatActivity
{
	ViewFlipper flipper;
	ImageView slideImage;
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.slide_show );
		Toolbar toolbar = findViewById( R.id.toolbar );
		setSupportActionBar( toolbar );
		flipper = findViewById( R.id.myflipper );
		// Adds one full-screen ImageView per path in CreationViewPager.paths, each read at about
		// the screen's width. If a file cannot be decoded, the bitmap is null and that slide is
		// blank.
		for ( int i = 0; i < CreationViewPager.paths.size( ); i++ ) {
			slideImage = new ImageView( getApplicationContext( ) );
			slideImage.setScaleType( ImageView.ScaleType.FIT_XY );
			Bitmap b = ImageSampler.decodeSampledBitmap( this , CreationViewPager.paths.get( i ) , getResources( ).getDisplayMetrics( ).widthPixels );
			slideImage.setImageBitmap( b );
			flipper.addView( slideImage );
		}
		flipper.setAutoStart( true );
		// Moves to the next slide every 2000 ms.
		flipper.setFlipInterval( 2000 );
		flipper.startFlipping( );


	}
}
