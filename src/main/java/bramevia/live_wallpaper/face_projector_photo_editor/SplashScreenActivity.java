/*
 * Runs the launch screen. It starts an interstitial load and, when the device is online, two
 * native ad loads into shared AdHolder slots, then animates a flipper and a progress count. After
 * 800 ms a worker thread raises progress from 1 to 100, sleeping delay ms per step and posting
 * each value to the main thread. Each posted update refreshes the bar and text and attaches the
 * interstitial listener. StartActivity opens once, either from the interstitial's close callback
 * or when the count reaches 100 with adPending still true. Back is ignored, and pressing home or
 * recents before 100 ends the process.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import bramevia.live_wallpaper.face_projector_photo_editor.autofittext.AutofitTextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;

/**
 * Counts from 0 to 100 while loading ads. StartActivity opens either from the interstitial's
 * onAdClosed or when the count reaches 100.
 */
public class SplashScreenActivity			extends AppCompatActivity
{
	DisplayMetrics metrics;
	ImageView image1,image2;
	private Bitmap shaderBitmap;
	private BitmapShader bitmapShader;
	/**
	 * These static ad objects are rebuilt by each onCreate and reloaded after each interstitial
	 * close, so they outlive this activity.
	 */
	public static AdRequest adRequest;
	public static InterstitialAd interstitialAd;
	/**
	 * Incremented once per interstitial close in this screen's listener.
	 */
	public static int adShownCount = 0;
	public static boolean timeUp = false;
	/**
	 * Sleep per progress step in ms: 40 when online, 22 offline, so the 100 steps take about 4 s
	 * or 2.2 s after the 800 ms start delay.
	 */
	int delay;
	public static CountDownTimer countDownTimer;
	AutofitTextView titleText1;
	AutofitTextView titleText2;
	/**
	 * Written by the worker thread and read by each posted runnable, which sees the value current
	 * when it runs, not when it was posted.
	 */
	int progress = 0;
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * Created while the activity is constructed on the main thread, so runnables the worker posts
	 * here run on the main thread.
	 */
	private Handler handler = new Handler( );
	/**
	 * Ensures the progress path starts StartActivity only once. It is cleared at 100, or when
	 * onAdLoaded calls interstitialAd.show().
	 */
	boolean adPending = true;
	/**
	 * Holds the two native ad slots, first then second. It is only rebuilt when online; otherwise
	 * it keeps its previous value.
	 */
	public static ArrayList<AdHolder> adHolders;

	private ViewFlipper viewFlipper;
	AdHolder adHolder1;
	AdHolder adHolder2;
	HomeKeyWatcher mHomeKeyWatcher;

	/**
	 * Both slots are in the list before their loads start, so the loader callbacks fill them in
	 * place.
	 */
	private void initAds( ) {
		adHolders = new ArrayList<>( );
		adHolder1 = new AdHolder( );
		adHolders.add( adHolder1 );
		adHolder2 = new AdHolder( );
		adHolders.add( adHolder2 );
		loadFirstAd( );
		loadSecondAd( );
	}

	private void loadFirstAd( ) {
		try {
			// Any exception while building or starting the request is printed and ignored, leaving
			// adHolder1's flags false.
			AdLoader.Builder builder = new AdLoader.Builder( getApplicationContext( ) , getString( R.string.admob_content_unit_id ) );
			builder.forAppInstallAd( new NativeAppInstallAd.OnAppInstallAdLoadedListener( ) {
					@Override
					public void onAppInstallAdLoaded( NativeAppInstallAd appInstallAd ) {
						adHolder1.setNativeAd( appInstallAd );
						adHolder1.setAdLoaded( true );

					}

				} );
			builder.forContentAd( new NativeContentAd.OnContentAdLoadedListener( ) {

					@Override
					public void onContentAdLoaded( NativeContentAd contentAd ) {

						adHolder1.setNativeContentAd( contentAd );
						adHolder1.setContentLoaded( true );

					}
				} );
			AdLoader adLoader = builder.build( );
			adLoader.loadAd( new AdRequest.Builder( )

						.addTestDevice( getString( R.string.test_device ) )
						.build( ) );
		}  catch ( Exception e ) { e.printStackTrace( ); }

	}

	private void loadSecondAd( ) {
		try {
			// Same ad unit and setup as loadFirstAd, but results go to adHolder2.
			AdLoader.Builder builder = new AdLoader.Builder( getApplicationContext( ) , getString( R.string.admob_content_unit_id ) );

			builder.forAppInstallAd( new NativeAppInstallAd.OnAppInstallAdLoadedListener( ) {
					@Override
					public void onAppInstallAdLoaded( NativeAppInstallAd appInstallAd ) {
						adHolder2.setNativeAd( appInstallAd );
						adHolder2.setAdLoaded( true );

					}

				} );
			builder.forContentAd( new NativeContentAd.OnContentAdLoadedListener( ) {

					@Override
					public void onContentAdLoaded( NativeContentAd contentAd ) {

						adHolder2.setNativeContentAd( contentAd );
						adHolder2.setContentLoaded( true );

					}
				} );
			AdLoader adLoader = builder.build( );
			adLoader.loadAd( new AdRequest.Builder( )

						.addTestDevice( getString( R.string.test_device ) )
						.build( ) );

		}  catch ( Exception e ) { e.printStackTrace( ); }
	}

	/**
	 * Empty, so back does nothing while the splash runs.
	 */
	@Override
	public void onBackPressed( ) {

	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Title removal must come before setContentView; requesting a window feature after content
		// is set throws.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.getWindow( ).setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView( R.layout.activity_splash_screen );

		AppCompatDelegate.setCompatVectorFromResourcesEnabled( true );

		adRequest = new AdRequest.Builder( ).addTestDevice( "726F18FA4D28731353510B60D9D3498B" ).build( );


		interstitialAd = new InterstitialAd( this );

		interstitialAd.setAdUnitId( getString( R.string.intertitial_id ) );

		// The interstitial starts loading now, but its listener is attached only later, from the
		// first progress update.
		interstitialAd.loadAd( adRequest );

		// Runs for 60 s with 50 ms ticks; timeUp stays false until it finishes. It is started from
		// onAdClosed.
		countDownTimer = new CountDownTimer( 1000 * 60 , 50 ) {

			public void onTick( long millisUntilFinished ) {
				timeUp = false;
			}

			public void onFinish( ) {
				timeUp = true;
			}
		};

		ConnectivityManager cm =
			(ConnectivityManager)this.getApplicationContext( ).getSystemService( Context.CONNECTIVITY_SERVICE );

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo( );
		// Offline means no active network, or one that is neither connected nor connecting; then
		// initAds is skipped and the count runs faster.
		boolean isConnected = activeNetwork != null &&
			activeNetwork.isConnectedOrConnecting( );

		if ( isConnected ) {
			delay = 40;
			initAds( );
		} else {
			delay = 22;
		}


		metrics = new DisplayMetrics( );
		getWindowManager( ).getDefaultDisplay( ).getMetrics( metrics );

		titleText1 = findViewById( R.id.tv1 );
		titleText1.setTypeface( Typeface.createFromAsset( getAssets( ) , "fonts/f1.ttf" ) );
		titleText2 = findViewById( R.id.tv2 );
		titleText2.setTypeface( Typeface.createFromAsset( getAssets( ) , "fonts/f1.ttf" ) );
		// Each title gets a software layer and a mirrored-tile shader built from this bitmap, so
		// the title text is filled with the image.
		shaderBitmap = BitmapFactory.decodeResource( getResources( ) , R.drawable.t21 );

		bitmapShader = new BitmapShader( shaderBitmap , Shader.TileMode.MIRROR , Shader.TileMode.MIRROR );

		titleText1.setLayerType( View.LAYER_TYPE_SOFTWARE , null );
		titleText1.getPaint( ).setShader( bitmapShader );

		titleText2.setLayerType( View.LAYER_TYPE_SOFTWARE , null );
		titleText2.getPaint( ).setShader( bitmapShader );

		mHomeKeyWatcher = new HomeKeyWatcher( this );
		image1 = findViewById( R.id.iv1 );
		ViewGroup.LayoutParams imageParams1 = image1.getLayoutParams( );
		// Each image is sized to 40% of the screen height, e.g. 768 px on a 1920 px tall display.
		imageParams1.height = ( int )( metrics.heightPixels * 0.40 );
		image2 = findViewById( R.id.iv2 );
		ViewGroup.LayoutParams imageParams2 = image2.getLayoutParams( );
		imageParams2.height = ( int )( metrics.heightPixels * 0.40 );
		viewFlipper = this.findViewById( R.id.view_flipper );
		viewFlipper.setAutoStart( true );
		// Flips every 1.5 s with slide animations until progress reaches 90.
		viewFlipper.setFlipInterval( 1500 );
		viewFlipper.setInAnimation( AnimationUtils.loadAnimation( getApplicationContext( ) , R.anim.in_from_right ) );
		viewFlipper.setOutAnimation( AnimationUtils.loadAnimation( getApplicationContext( ) , R.anim.out_from_left ) );

		viewFlipper.startFlipping( );
		progressBar = findViewById( R.id.progressbar );
		progressText = findViewById( R.id.progress_status );
		Handler mHandler = new Handler( );
		// Starts the count 800 ms after onCreate. The loop runs on its own thread, so its sleeps
		// don't block the UI.
		mHandler.postDelayed( new Runnable( ) {
				public void run( ) {
					new Thread( new Runnable( ) {
							@Override
							public void run( ) {
								while ( progress < 100 ) {
									progress++;
									// Update the progress bar
									handler.post( new Runnable( ) {
											@Override
											public void run( ) {
												progressBar.setProgress( progress );
												progressText.setText( progress + " " + "%" );

												// Set on every posted update, each call replacing
												// the previous listener with an equivalent one.
												interstitialAd.setAdListener( new AdListener( ) {
														@Override
														public void onAdClosed( ) {
															super.onAdClosed( );

															// Closing the interstitial leads to StartActivity,
															// then restarts the 60 s timer and loads the next
															// interstitial.
															Intent intent = new Intent( SplashScreenActivity.this , StartActivity.class );
															startActivity( intent );
															SplashScreenActivity.this.finish( );
															adShownCount++;
															countDownTimer.start( );
															adRequest = new AdRequest.Builder( ).addTestDevice( "726F18FA4D28731353510B60D9D3498B" ).build( );
															interstitialAd.loadAd( adRequest );
														}

														@Override
														public void onAdLoaded( ) {
															super.onAdLoaded( );
															// adPending lets a loaded interstitial show only
															// while the count has not yet opened StartActivity
															// at 100.
															if ( adPending ) {
																interstitialAd.show( );
																adPending = false;
															}
														}
													} );
												if ( progress == 90 ) { viewFlipper.stopFlipping( ); }
												// Several posted runnables may read 100, because
												// progress can reach 100 before earlier posts run;
												// adPending lets only the first one start
												// StartActivity.
												if ( progress == 100 )
												{

													if ( adPending )
													{
														adPending = false;

														Intent intent = new Intent( SplashScreenActivity.this , StartActivity.class );
														startActivity( intent );
														SplashScreenActivity.this.finish( );
													}

												}

											}
										} );
									try {
										// Just to display the progress slowly
										Thread.sleep( delay );
									} catch ( InterruptedException e ) {
										e.printStackTrace( );
									}
								}
							}
						} ).start( );
				}
			} , 800 );

		mHomeKeyWatcher.setListener( new HomeKeyWatcher.HomeKeyListener( ) {
				@Override
				public void onHomeKey( ) {
					// System.exit ends the whole process, including the worker thread, when home
					// or recents is pressed before the count finishes.
					if ( progress < 100 ) { System.exit( 0 ); }
				}

				@Override
				public void onRecentApps( ) {
					if ( progress < 100 ) { System.exit( 0 ); }
				}
			} );
		// setListener above created the receiver, so register attaches it; onDestroy detaches it.
		mHomeKeyWatcher.register( );



	}

	@Override
	protected void onDestroy( ) {
		mHomeKeyWatcher.unregister( );
		super.onDestroy( );
	}
}
