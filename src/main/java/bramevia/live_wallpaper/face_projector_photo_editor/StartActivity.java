/*
 * Runs the app's home screen: a navigation drawer, five animated action cards, a native ad slot
 * and a grid of promoted apps that open their store pages when tapped. onCreate fills the ad slot
 * from a native ad preloaded by SplashScreenActivity, or loads a fresh install or content ad. It
 * fills the grid from the cached JSON file, or from six fixed entries when that file text is
 * missing or empty. When online with a storage permission it also starts AdsSyncThread, whose
 * completion callback rereads the file and rebuilds the grid. The photo cards and the back key
 * share one gate on SplashScreenActivity's static interstitial, show count and timeUp flag: they
 * either show the interstitial and defer navigation or finishing to its onAdClosed, or act at
 * once.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import bramevia.live_wallpaper.face_projector_photo_editor.adapter.GridAdapter;
import bramevia.live_wallpaper.face_projector_photo_editor.model.AdItem;
import bramevia.live_wallpaper.face_projector_photo_editor.listener.AdUpdateListener;
import bramevia.live_wallpaper.face_projector_photo_editor.ads.AdsSyncThread;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own drawer-menu and card click listener, so onCreate registers this for the
 * navigation view and for all five cards.
 */
public class StartActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener
{

    /**
     * Each card has its own bounce animation instance, so every card's listener is attached to its
     * own Animation. With one shared instance, a second tap could replace the listener that an
     * earlier card is waiting on.
     */
    private Animation singlePhotoAnim, doublePhotoAnim, shareAnim, rateAnim, moreAppsAnim;
    CardView singlePhotoCard, doublePhotoCard;
    private CardView shareCard, rateCard, moreAppsCard;
    private DrawerLayout drawerLayout;
    /**
     * Scratch fields reused by the drawer and card handlers. Each handler overwrites them before
     * starting its intent, so they hold only the most recent target.
     */
    private Uri targetUri;
    private Intent targetIntent;
    ImageView adPlaceholderImage;
    private FrameLayout adContainer;
    TextView adAttributionText, adLoadingText;
    /**
     * The preloaded native ad handed over from SplashScreenActivity.adHolders. Only index 0 is
     * used, and only when that list is non-null and non-empty.
     */
    private AdHolder adHolder;



    MyGridView gridView;
    /**
     * The current promoted-app list. Both the startup fill and the download callback replace this
     * reference together with the adapter. The item click listener reads the field at click time,
     * so taps index into the list the latest adapter was built from.
     */
    ArrayList<AdItem> appList;
    AdsSyncThread adsDownloader;
    /**
     * Static, so these flags are shared by every instance of this activity in the process. Only
     * the download callback's onAdOpened and onAdClosed set them, to true, and nothing here resets
     * them.
     */
    static boolean adOpenedFlag = false;
    static boolean adClosedFlag = false;
    AdUpdateListener downloadCallback;

    /**
     * Path of the cached catalogue under the external storage root. It is built once, when the
     * activity object is constructed, and readMainAdsFile reads it line by line.
     */
    String mainAdsFilePath = Environment.getExternalStorageDirectory()+"/.BrameVia/mainAds.txt";
    /**
     * Catalogue text read at startup. It stays null when neither storage permission is granted,
     * which sends onCreate to the fixed fallback list.
     */
    String cachedAdsJson;

    /**
     * AdsSyncThread downloads the catalogue of all apps and the id lists from these addresses.
     */
    public static String adsJsonUrl = "https://storage.googleapis.com/bramevia-adds.appspot.com/ads/allAds.json";
    public static String adNumbersUrl = "https://storage.googleapis.com/bramevia-adds.appspot.com/ads/adNumbers.json";

    /**
     * Keys looked up in each element of the main_ads array by parseMainAds. Name, icon link, store
     * link and version are required per element; the local path is optional.
     */
    String appNameKey = "app_name", playStoreLinkKey = "app_play_store_link", iconLinkKey = "app_icon_link"
            , versionKey = "version_number", localPathKey = "local_path_for_app_icon";



    /**
     * Builds the screen in a fixed order: the ad slot, then the animations, toolbar and drawer,
     * then the card listeners, then the grid. appList is filled before the grid adapter is set,
     * and updateGridHeight runs after that because it reads the list size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);


        adPlaceholderImage = findViewById(R.id.addimage);
        adAttributionText = findViewById(R.id.adattrid);
        adLoadingText = findViewById(R.id.adload);
        adContainer = findViewById(R.id.fl_adplaceholder);


        // The ad-slot decision uses isConnectedOrConnecting, so a network that is still coming up
        // counts as online here. The downloader check further down goes through
        // isNetworkConnected, which needs a fully connected network.
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
        {
            // Preference order: a preloaded install ad, then a preloaded content ad, then a fresh
            // request through loadNativeAd when neither preloaded format is ready.
            if(SplashScreenActivity.adHolders!=null && SplashScreenActivity.adHolders.size()>0)
            {

                adHolder = SplashScreenActivity.adHolders.get(0);


                // Both preloaded paths hide the loading text and placeholder before rendering,
                // because no load callback will run to hide them.
                if(adHolder.isAdLoaded())
                {
                    adLoadingText.setVisibility(View.GONE);
                    adPlaceholderImage.setVisibility(View.GONE);
                    showInstallAd(adContainer, adHolder.getNativeAd());
                    System.out.println("Native=Preload Install");
                }
                else if(adHolder.isContentLoaded())
                {

                    adLoadingText.setVisibility(View.GONE);
                    adPlaceholderImage.setVisibility(View.GONE);
                    NativeContentAd contentAd = adHolder.getNativeContentAd();
                    showContentAd(adContainer,contentAd);
                    System.out.println("Native=Preload Content");
                }
                else if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
                {
                    loadNativeAd(adContainer);
                    System.out.println("Native=Oncreate");
                }
            }
            else if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
            {
                loadNativeAd(adContainer);
                System.out.println("Native=Oncreate");
            }

        }
        else
        {
            // Offline: the ad frame is hidden and the static placeholder image is shown in its
            // place, with no loading text.
            adContainer.setVisibility(View.GONE);
            adPlaceholderImage.setVisibility(View.VISIBLE);
            adLoadingText.setVisibility(View.GONE);
        }

        singlePhotoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        doublePhotoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);


        rateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        shareAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        moreAppsAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        singlePhotoCard = findViewById(R.id.singlephoto);
        doublePhotoCard = findViewById(R.id.doublephoto);


        shareCard = findViewById(R.id.share);
        rateCard = findViewById(R.id.rateus);
        moreAppsCard = findViewById(R.id.moreapps);


        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu button to the drawer. syncState then matches the
        // button icon to the drawer's current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                toolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        );

        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        navigationView.getHeaderView(0);


        singlePhotoCard.setOnClickListener(this);
        doublePhotoCard.setOnClickListener(this);
        rateCard.setOnClickListener(this);
        shareCard.setOnClickListener(this);
        moreAppsCard.setOnClickListener(this);

        gridView = findViewById(R.id.gridView);

        appList = new ArrayList<>();
        if(isNetworkConnected(getApplicationContext()))
        {

            // Created only when isNetworkConnected passes. onDownloadComplete reaches the views
            // through runOnUiThread, then waits 500 ms on a Handler before rereading the cache
            // file.
            downloadCallback = new AdUpdateListener() {
                @Override
                public void onDownloadComplete() {
                    System.out.println("AAAA  completed main thread");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    // An empty read means the file is missing or the read failed;
                                    // the grid then keeps its startup contents.
                                    String readString = readMainAdsFile();
                                    if(readString.length()>0){
                                        // The list and the adapter are replaced together, so item
                                        // clicks keep matching what the grid shows.
                                        // updateGridHeight then recomputes the height for the new
                                        // size.
                                        appList = parseMainAds(readString);
                                        GridAdapter myAdapter = new GridAdapter(getApplicationContext(), appList, 1);
                                        myAdapter.notifyDataSetChanged();
                                        gridView.setAdapter(myAdapter);

                                        updateGridHeight();
                                    }
                                }
                            },500);

                        }
                    });

                }

                @Override
                public void onAdOpened() {
                    adOpenedFlag = true;
                }

                @Override
                public void onAdClosed() {
                    adClosedFlag = true;
                }
            };


            // The downloader starts when either storage permission is granted. With neither
            // granted, the grid keeps whatever the startup fill below chooses.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ||ActivityCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {



                adsDownloader = new AdsSyncThread(getApplicationContext(), downloadCallback);
                adsDownloader.start();



            }

        }


        // The same either-permission test as above. With neither permission granted, cachedAdsJson
        // stays null.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ||ActivityCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            cachedAdsJson = readMainAdsFile();

        }


        // The choice rests on the raw text length only. Any non-empty file text goes to
        // parseMainAds and its result is used, even when that result holds few or no items.
        if (cachedAdsJson!=null && cachedAdsJson.length()>0)
        {
            appList = parseMainAds(cachedAdsJson);

        }
        else
        {
            // no cached list: fall back to a fixed set of apps
            for(int i=0;i<6;i++)
            {
                // Each fallback item gets only a store link and a name; no icon link, local path
                // or version is set.
                AdItem item = new AdItem();
                if(i==0)
                {
                    item.setPlayStoreLink("market://details?id=com.example.photo_art");
                    item.setAppName("Photo Art");
                }
                else if(i==1)
                {

                    item.setPlayStoreLink("market://details?id=com.example.photo_video_maker");
                    item.setAppName("Photo Video");
                }
                else if(i==2)
                {
                    item.setPlayStoreLink("market://details?id=com.example.location_tracker");
                    item.setAppName("Cell Phone Location");
                }
                else if(i==3)
                {
                    item.setPlayStoreLink("market://details?id=com.example.birthday_cards");
                    item.setAppName("Birthday Greeting");
                }
                else if(i==4)
                {
                    item.setPlayStoreLink("market://details?id=com.example.love_calculator");
                    item.setAppName("Love Calculator");
                }
                else if(i==5)
                {

                    item.setPlayStoreLink("market://details?id=com.example.photo_background");
                    item.setAppName("Photo Background");
                }


                appList.add(item);

            }

        }




        GridAdapter myAdapter = new GridAdapter(getApplicationContext(), appList,1);
        myAdapter.notifyDataSetChanged();
        gridView.setAdapter(myAdapter);

        updateGridHeight();

        // Opens the tapped item's store link with ACTION_VIEW. Both parseMainAds and the fallback
        // give every item a store link, so the parsed Uri is never built from a missing value.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AdItem item = appList.get(position);
                String playStoreLink = item.getPlayStoreLink();
                Uri targetUri = Uri.parse(playStoreLink);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(targetUri);
                startActivity(intent);
            }
        });




    }


    /**
     * Stricter than the test at the top of onCreate. It returns false when there is no active
     * network, and also when the active network is only connecting.
     */
    private boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected())
        {
            return true;
        }
        return false;
    }


    /**
     * Six or fewer items: calls setExpanded(true) and leaves the layout params untouched. More
     * than six: calls setExpanded(false) and sets a fixed height equal to the screen height
     * divided by 2.25, for example 1800 px gives 800 px, with full parent width.
     */
    private void updateGridHeight()
    {
        if(appList.size()<=6){
            gridView.setExpanded(true);
        }
        else {
            gridView.setExpanded(false);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float height = dm.heightPixels/2.25f;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,(int)height
            );

            // Replaces the grid's layout params with LinearLayout params that carry the computed
            // height.
            gridView.setLayoutParams(lp);
        }
    }


    /**
     * Shows a preloaded install ad. It inflates the install layout, binds it through
     * populateInstallAdView, then swaps it in as the container's only child. Any exception is
     * printed and swallowed; if it happens before removeAllViews, the container keeps its previous
     * content.
     */
    public void showInstallAd(FrameLayout container,NativeAppInstallAd appInstallAd)
    {
        try
        {
            View adView = getLayoutInflater().inflate(R.layout.ad_app_install2, null);
            NativeAppInstallAdView appInstallAdView = adView.findViewById(R.id.ad);
            populateInstallAdView(appInstallAd, appInstallAdView);
            container.removeAllViews();
            container.addView(adView);
            container.invalidate();
            adPlaceholderImage.setVisibility(View.GONE);
        }
        catch(Exception e)
        {
            e.printStackTrace();

        }
    }


    /**
     * Works like showInstallAd for the content format, using the content layout and
     * populateContentAdView.
     */
    public void showContentAd(FrameLayout container,NativeContentAd contentAd)
    {
        try {

            View adView = getLayoutInflater().inflate(R.layout.ad_content, null);
            NativeContentAdView contentAdView = adView.findViewById(R.id.ad);
            populateContentAdView(contentAd, contentAdView);
            container.removeAllViews();
            container.addView(adView);
            container.invalidate();
            adPlaceholderImage.setVisibility(View.GONE);
        }
        catch(Exception e)
        {
            e.printStackTrace();

        }
    }




    /**
     * Requests one native ad that may arrive in either format; whichever listener fires replaces
     * the container's children with the bound view. The placeholder is hidden at once, and the
     * loading text stays until a callback or populate method hides it.
     */
    private void loadNativeAd(final FrameLayout container)
    {
        adPlaceholderImage.setVisibility(View.GONE);

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),getString(R.string.admob_content_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
        {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd)
            {
                View adView = getLayoutInflater().inflate(R.layout.ad_app_install2, null);
                NativeAppInstallAdView appInstallAdView = adView.findViewById(R.id.ad);
                populateInstallAdView(appInstallAd, appInstallAdView);
                container.removeAllViews();
                container.addView(adView);
                container.invalidate();
                adLoadingText.setVisibility(View.GONE);

            }
        });


        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd)
            {
                View adView = getLayoutInflater().inflate(R.layout.ad_content, null);
                NativeContentAdView contentAdView = adView.findViewById(R.id.ad);
                populateContentAdView(contentAd, contentAdView);
                container.removeAllViews();
                container.addView(adView);
                container.invalidate();
                adLoadingText.setVisibility(View.GONE);
            }
        });

        AdLoader adLoader = builder.build();
        // The request marks the device id from the test_device string resource as a test device.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
    }


    /**
     * Registers each asset view with the ad view, fills them from the ad, and calls setNativeAd
     * last, once all registered views are in place. It expects the ad to carry an icon. Price and
     * star rating may be null and are then hidden with INVISIBLE, which keeps their layout space.
     */
    private void populateInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView)
    {

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Only the first image is shown. With no images, the image view keeps whatever the layout
        // gave it.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        if (nativeAppInstallAd.getPrice() == null)
        {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStarRating() == null)
        {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) adView.getStarRatingView()).setRating(
                    nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
        // Reveals the attribution label and hides the loading text, so both show methods and both
        // load callbacks finish with the same label state.
        adAttributionText.setVisibility(View.VISIBLE);
        adLoadingText.setVisibility(View.GONE);
    }


    /**
     * Content ads carry an advertiser and an optional logo in place of the install format's icon,
     * price and rating. Binding follows the same order, with setNativeAd last.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,NativeContentAdView adView)
    {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // Only the first image is used, as in the install path.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The logo is optional and has to be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null)
        {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
        adAttributionText.setVisibility(View.VISIBLE);
        adLoadingText.setVisibility(View.GONE);
    }

    /**
     * Runs on the single-photo card. It starts the bounce, then at the animation's end chooses
     * between showing the interstitial and opening BackgroundSelection directly. The listener is
     * attached after startAnimation; the end callback arrives on a later frame, so it is still
     * received.
     */
    private void openBackgroundSelection()
    {
        singlePhotoCard.startAnimation(singlePhotoAnim);

        singlePhotoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The callback registered here runs its body after super.onAdClosed(). It opens
                // BackgroundSelection, counts one more shown ad, restarts the shared countdown and
                // hands the shared request back to the interstitial. So each shown ad moves the
                // state that the condition below reads.
                if(SplashScreenActivity.interstitialAd !=null){
                    SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(StartActivity.this,BackgroundSelection.class);
                            startActivity(intent);

                            SplashScreenActivity.adShownCount++;
                            SplashScreenActivity.countDownTimer.start();

                            SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);
                        }
                    });
                }
                else {
                    Intent intent = new Intent(StartActivity.this,BackgroundSelection.class);
                    startActivity(intent);
                    return;
                }

                // Gate shared with the double-photo card and the back key. With count 0 and timeUp
                // false, it tries the ad; after one ad the count is 1, so it tries again only once
                // timeUp is true. Count 0 with timeUp true, or a count above 0 with timeUp false,
                // skips the ad and navigates directly.
                if( (!SplashScreenActivity.timeUp && SplashScreenActivity.adShownCount==0) || (SplashScreenActivity.timeUp && SplashScreenActivity.adShownCount>0 ) )
                {
                    if( SplashScreenActivity.interstitialAd == null )
                    {
                        // do nothing
                        return;
                    }
                    else if (SplashScreenActivity.interstitialAd.isLoaded())
                    {
                        // Navigation is deferred: BackgroundSelection opens from the listener's
                        // onAdClosed after the ad is dismissed.
                        SplashScreenActivity.interstitialAd.show();
                    }
                    else
                    {
                        // The ad is not ready yet, so the screen opens directly and the shared
                        // count stays unchanged.
                        Intent intent = new Intent(StartActivity.this,BackgroundSelection.class);
                        startActivity(intent);
                    }
                }
                else
                {
                    Intent intent = new Intent(StartActivity.this,BackgroundSelection.class);
                    startActivity(intent);
                }



            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }


    /**
     * getPackageInfo throws when the named package is not installed. The app deep link is returned
     * when the lookup succeeds, and the web page otherwise. The catch takes any exception, so both
     * outcomes are an Intent and null is never returned.
     */
    public static Intent facebookIntent(Context context)
    {
        try
        {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        }
        catch ( Exception e)
        {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleStudioPage"));
        }
    }


    /**
     * Builds a feedback mail intent. Its subject is the app name, a dash, a newline, then the
     * device summary in the form Model-manufacturer(model) and Version-release(name). setPackage
     * limits the intent to one mail app package, and a failure while building or starting it shows
     * a short toast.
     */
    private void sendFeedbackEmail()
    {
        // Takes the name of the public field of Build.VERSION_CODES at index SDK_INT. This step
        // runs before the try, so the toast handler does not cover it.
        String versionName = Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();
        String newLine = "\n";
        String versionInfo = "Model"+"-"+Build.MANUFACTURER +"("+Build.MODEL+")"+newLine+"Version"+"-"+Build.VERSION.RELEASE+"("+versionName+")";
        try
        {
            Intent i = new Intent(Intent.ACTION_SEND);

            i.putExtra(Intent.EXTRA_EMAIL,new String[] {"feedback@examplestudio.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+"-"+newLine+versionInfo);
            i.putExtra(Intent.EXTRA_TEXT, "Please write your feedback " +" :-)");
            i.setType("text/html");

            i.setPackage("com.google.android.gm");

            startActivity(Intent.createChooser(i, "Send mail"));
        }
        catch(Exception e)
        {
            Toast.makeText(StartActivity.this,"Request failed try again",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Every path returns false, so the tapped item is not shown as selected. Cases that set intent
     * reach one shared startActivity call. Home and feedback return early, and an unknown id
     * returns without starting anything.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {
        Intent intent=null;
        switch(menuItem.getItemId())
        {
            // Calls closeDrawer(Gravity.START) on the drawer and starts no activity.
            case R.id.homen:
                drawerLayout.closeDrawer(Gravity.START);
                return false;

            // Uses the same subject and text as the share card, wrapped in a chooser titled with
            // the activity title.
            case R.id.share_nav:
                String shareSubject = getString(R.string.share_title);
                String msg = getString(R.string.share_text_prefix);
                String link = getString(R.string.share_text_content);
                targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.setType("text/plain");
                targetIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                targetIntent.putExtra(Intent.EXTRA_TEXT, msg+link);
                intent=Intent.createChooser(targetIntent, getTitle());

                break;

            case R.id.rate_nav:
                String uriStr = "market://details?id=bramevia.live_wallpaper.face_projector_photo_editor";
                targetUri = Uri.parse(uriStr);
                targetIntent = new Intent(Intent.ACTION_VIEW);
                targetIntent.setData(targetUri);
                intent = targetIntent;

                break;

            // Delegates the choice between app link and web page to facebookIntent.
            case R.id.like_nav:
                intent = facebookIntent(getApplicationContext());
                break;

            case R.id.more_nav:
                String publisherName = "ExampleStudio";
                targetUri = Uri.parse("market://search?q=pub:"
                        + publisherName +"&hl=en");
                targetIntent = new Intent(Intent.ACTION_VIEW);
                targetIntent.setData(targetUri);
                intent = targetIntent;
                break;

            case R.id.feedback:
                sendFeedbackEmail();
                return false;

            // Starts the launcher home screen. This activity is not finished, so it stays in the
            // back stack.
            case R.id.exit:
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;

            // The three app-link items open fixed store detail pages, built the same way as the
            // rate item.
            case R.id.applink1:
                String uriStr1 = "market://details?id=com.example.birthday_cards";
                targetUri = Uri.parse(uriStr1);
                targetIntent = new Intent(Intent.ACTION_VIEW);
                targetIntent.setData(targetUri);
                intent = targetIntent;

                break;

            case R.id.applink2:
                String uriStr2 = "market://details?id=com.example.nature_photo_editor";
                targetUri = Uri.parse(uriStr2);
                targetIntent = new Intent(Intent.ACTION_VIEW);
                targetIntent.setData(targetUri);
                intent = targetIntent;

                break;

            case R.id.applink3:
                String uriStr3 = "market://details?id=com.example.face_art_editor";
                targetUri = Uri.parse(uriStr3);
                targetIntent = new Intent(Intent.ACTION_VIEW);
                targetIntent.setData(targetUri);
                intent = targetIntent;

                break;

            default:
                return false;

        }



        // Reached only from cases that assigned intent, because every other path returns first.
        startActivity(intent);

        return false;

    }


    /**
     * Parses text of the form {"main_ads": [ {...}, ... ]} into AdItems. A JSONException stops the
     * parse: a missing main_ads key, or a missing required key in one element. Items added before
     * the failing element are still returned, so on parse errors the result is a possibly empty
     * list, not null.
     */
    private ArrayList<AdItem> parseMainAds(String mainAdsJson)
    {
        ArrayList<AdItem> mainAdList = new ArrayList<>();

        try
        {
            JSONObject baseJsonObject = new JSONObject(mainAdsJson);
            if(baseJsonObject!=JSONObject.NULL)
            {
                JSONArray jsonArray = baseJsonObject.getJSONArray("main_ads");
                if(jsonArray!=null && jsonArray.length()>0)
                {
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        if(jsonObj!=JSONObject.NULL)
                        {
                            AdItem appItem = new AdItem();

                            appItem.setAppName(jsonObj.getString(appNameKey));

                            appItem.setIconLink(jsonObj.getString(iconLinkKey));

                            // The local path has its own try, so an element without it is still
                            // kept; only that exception is printed.
                            try
                            {

                                String local =  jsonObj.getString(localPathKey);
                                if(local!=null)
                                {
                                    appItem.setLocalPath(local);

                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }


                            appItem.setPlayStoreLink(jsonObj.getString(playStoreLinkKey));

                            // getInt also accepts a numeric string. A non-numeric version raises a
                            // JSONException that ends the whole parse at this element.
                            appItem.setVersion(jsonObj.getInt(versionKey));

                            mainAdList.add(appItem);
                        }
                    }
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mainAdList;
    }


    /**
     * Reads the cache file and appends lines with no separator, so line breaks in the file are
     * dropped. It returns an empty string, never null, when the file is missing or a read fails,
     * because partial content is cleared on error. The reader is closed in finally whenever it was
     * opened.
     */
    public String readMainAdsFile()
    {
        StringBuilder stringBuilder = new StringBuilder();

        File file = new File(mainAdsFilePath);
        if(file.exists())
        {

            BufferedReader bufferedReader = null;
            try
            {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = bufferedReader.readLine()) != null)
                {
                    stringBuilder.append(line);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();

                if(stringBuilder.length()>0)
                {
                    stringBuilder.delete(0,stringBuilder.length());
                }
            }
            finally
            {
                if(bufferedReader!=null)
                {
                    try
                    {
                        bufferedReader.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }

        return stringBuilder.toString();
    }

    /**
     * When isDrawerOpen(Gravity.START) passes, only closeDrawer(Gravity.START) runs and the
     * activity stays.
     */
    @Override
    public void onBackPressed()
    {
        if(drawerLayout.isDrawerOpen(Gravity.START))
        {
            drawerLayout.closeDrawer(Gravity.START);
        }
        else
        {
            // Uses the same gate as the photo cards, with finish in place of navigation. When the
            // ad is shown, finish runs from onAdClosed instead.
            if(SplashScreenActivity.interstitialAd !=null){
                SplashScreenActivity.interstitialAd.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // finish only schedules the activity's end, so the count, countdown
                        // restart and reload after it still run.
                        finish();

                        SplashScreenActivity.adShownCount++;
                        SplashScreenActivity.countDownTimer.start();
                        SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);
                    }
                });
            }
            else {
                finish();
            }

            // Example: on the first back press with count 0 and timeUp false, a loaded ad is shown
            // and the activity finishes only when the ad closes. On a later press with count 1 and
            // timeUp false, it finishes immediately.
            if( (!SplashScreenActivity.timeUp && SplashScreenActivity.adShownCount==0) || (SplashScreenActivity.timeUp && SplashScreenActivity.adShownCount>0 ) )
            {
                if( SplashScreenActivity.interstitialAd == null )
                {
                    // do nothing
                    return;
                }
                else if (SplashScreenActivity.interstitialAd.isLoaded())
                {
                    SplashScreenActivity.interstitialAd.show();
                }
                else {
                    finish();
                }
            }
            else {
                finish();
            }

        }
    }


    /**
     * The two photo cards run their own flows and return. Rate, share and more-apps only record
     * which animation and listener to use, and the shared line at the end attaches the listener.
     * Unknown ids return before that line, because animation would still be null there.
     */
    @Override
    public void onClick(View view) {

        Animation animation = null;
        Animation.AnimationListener listener = null;

        switch (view.getId())
        {
            case R.id.singlephoto:
                openBackgroundSelection();
                return;


            // Mirrors openBackgroundSelection, with CreationViewPager as the destination, the same
            // gate and the same onAdClosed bookkeeping.
            case R.id.doublephoto:
                doublePhotoCard.startAnimation(doublePhotoAnim);

                doublePhotoAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(SplashScreenActivity.interstitialAd !=null){
                            SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Intent intent = new Intent(StartActivity.this,CreationViewPager.class);
                                    startActivity(intent);

                                    SplashScreenActivity.adShownCount++;
                                    SplashScreenActivity.countDownTimer.start();
                                    SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);
                                }
                            });
                        }
                        else {
                            Intent intent = new Intent(StartActivity.this,CreationViewPager.class);
                            startActivity(intent);
                            return;
                        }

                        if( (!SplashScreenActivity.timeUp && SplashScreenActivity.adShownCount==0) || (SplashScreenActivity.timeUp && SplashScreenActivity.adShownCount>0 ) )
                        {
                            if( SplashScreenActivity.interstitialAd == null )
                            {
                                // do nothing
                                return;
                            }
                            else if (SplashScreenActivity.interstitialAd.isLoaded())
                            {
                                SplashScreenActivity.interstitialAd.show();
                            }
                            else
                            {
                                Intent intent = new Intent(StartActivity.this,CreationViewPager.class);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(StartActivity.this,CreationViewPager.class);
                            startActivity(intent);
                        }



                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                return;


            case R.id.rateus:
                rateCard.startAnimation(rateAnim);
                animation = rateAnim;

                // Opens this app's own store details page after the bounce ends.
                listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        String str = "market://details?id=bramevia.live_wallpaper.face_projector_photo_editor";
                        targetUri = Uri.parse(str);
                        targetIntent = new Intent(Intent.ACTION_VIEW);
                        targetIntent.setData(targetUri);
                        startActivity(targetIntent);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                break;


            case R.id.share:
                shareCard.startAnimation(shareAnim);
                animation = shareAnim;

                // Builds the same share text as the drawer's share item and offers it through a
                // chooser.
                listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        String shareSubject = getString(R.string.share_title);
                        String msg = getString(R.string.share_text_prefix);
                        String link = getString(R.string.share_text_content);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, msg+link);
                        startActivity(Intent.createChooser(sendIntent, getTitle()));

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                break;


            case R.id.moreapps:
                moreAppsCard.startAnimation(moreAppsAnim);
                animation = moreAppsAnim;

                // Opens the store's publisher search, the same target as the drawer's more-apps
                // item.
                listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        String publisherName = "ExampleStudio";
                        targetUri = Uri.parse("market://search?q=pub:"
                                + publisherName +"&hl=en");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(targetUri);
                        startActivity(intent);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                break;


            default:
                return;

        }

        // Reached only from rate, share and more-apps, so both locals are set. The animation
        // started above is still running, so the listener receives its end callback.
        animation.setAnimationListener(listener);
    }

}
