package bramevia.live_wallpaper.face_projector_photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void forgetPreloadedAds() {
        SplashScreenActivity.adHolders = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static Intent afterTap(StartActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent afterDrawerItem(StartActivity activity, int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(id, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            names.append(((TextView) item.findViewById(R.id.grid_text)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void cardsOpenTheirScreensAndLinksAfterTheirBounce() {
        StartActivity activity = start();

        assertEquals(BackgroundSelection.class.getName(), afterTap(activity, R.id.singlephoto).getComponent().getClassName());
        assertEquals(CreationViewPager.class.getName(), afterTap(activity, R.id.doublephoto).getComponent().getClassName());
        assertEquals("market://details?id=bramevia.live_wallpaper.face_projector_photo_editor",
                afterTap(activity, R.id.rateus).getDataString());
        assertEquals("market://search?q=pub:ExampleStudio&hl=en", afterTap(activity, R.id.moreapps).getDataString());
        Intent share = afterTap(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_text_prefix) + activity.getString(R.string.share_text_content),
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerItemsStartWhatTheyBuild() {
        StartActivity activity = start();

        assertEquals(Intent.ACTION_CHOOSER, afterDrawerItem(activity, R.id.share_nav).getAction());
        assertEquals("market://details?id=bramevia.live_wallpaper.face_projector_photo_editor",
                afterDrawerItem(activity, R.id.rate_nav).getDataString());
        assertEquals(StartActivity.facebookIntent(activity).getData(), afterDrawerItem(activity, R.id.like_nav).getData());
        assertEquals("market://search?q=pub:ExampleStudio&hl=en", afterDrawerItem(activity, R.id.more_nav).getDataString());
        Intent mail = afterDrawerItem(activity, R.id.feedback);
        assertEquals("com.google.android.gm", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertTrue(afterDrawerItem(activity, R.id.exit).hasCategory(Intent.CATEGORY_HOME));
        assertEquals("market://details?id=com.example.birthday_cards", afterDrawerItem(activity, R.id.applink1).getDataString());
        assertEquals("market://details?id=com.example.nature_photo_editor", afterDrawerItem(activity, R.id.applink2).getDataString());
        assertEquals("market://details?id=com.example.face_art_editor", afterDrawerItem(activity, R.id.applink3).getDataString());
    }

    /** No frame is drawn here, so the drawer's slide is stepped by hand. */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void homeAndBackCloseTheDrawerThenBackLeaves() {
        StartActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        drawer.openDrawer(Gravity.START, false);
        afterDrawerItem(activity, R.id.homen);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACachedListTheSixBuiltInAppsShowAndATapOpensTheirStoreLink() {
        StartActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridView);

        assertEquals("Photo Art;Photo Video;Cell Phone Location;Birthday Greeting;Love Calculator;Photo Background;",
                names(grid));
        grid.performItemClick(null, 2, 0);
        assertEquals("market://details?id=com.example.location_tracker",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPreloadedNativeAdIsBoundIntoTheAdArea() {
        AdHolder holder = new AdHolder();
        holder.setNativeAd(new NativeAppInstallAd() {
            public CharSequence b() { return "Install headline"; }
            public List<NativeAd.Image> c() { return new ArrayList<>(); }
            public CharSequence d() { return "Body"; }
            public NativeAd.Image e() { return image(); }
            public CharSequence f() { return "Install"; }
            public Double g() { return null; }
            public CharSequence i() { return "Free"; }
        });
        holder.setAdLoaded(true);
        SplashScreenActivity.adHolders = new ArrayList<>(Collections.singletonList(holder));

        FrameLayout adArea = start().findViewById(R.id.fl_adplaceholder);
        NativeAppInstallAdView adView = adArea.findViewById(R.id.ad);
        assertEquals("Install headline", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Free", ((TextView) adView.getPriceView()).getText().toString());
        assertEquals(View.INVISIBLE, adView.getStarRatingView().getVisibility());

        holder.setAdLoaded(false);
        holder.setNativeContentAd(new NativeContentAd() {
            public CharSequence b() { return "Content headline"; }
            public List<NativeAd.Image> c() { return Collections.singletonList(image()); }
            public CharSequence d() { return "Body"; }
            public NativeAd.Image e() { return null; }
            public CharSequence f() { return "Open"; }
            public CharSequence g() { return "Advertiser"; }
        });
        holder.setContentLoaded(true);
        adArea = start().findViewById(R.id.fl_adplaceholder);
        NativeContentAdView contentView = adArea.findViewById(R.id.ad);
        assertEquals("Advertiser", ((TextView) contentView.getAdvertiserView()).getText().toString());
        assertEquals(View.INVISIBLE, contentView.getLogoView().getVisibility());
    }

    private static NativeAd.Image image() {
        return new NativeAd.Image() {
            public Drawable a() {
                return new ColorDrawable(0xFF00FF00);
            }
        };
    }

    @Test
    public void aSyncedMainListReplacesTheGrid() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, "/all.json", "{\"version\":{\"number\":2},\"all_ads\":["
                + "{\"app_name\":\"Server Three\",\"app_icon_link\":\"3\",\"app_play_store_link\":\"market://details?id=three\",\"version_number\":1},"
                + "{\"app_name\":\"Server Seven\",\"app_icon_link\":\"7\",\"app_play_store_link\":\"market://details?id=seven\",\"version_number\":1}]}");
        serve(server, "/numbers.json", "{\"exit_ads\":{\"app_numbers\":\"7\"},\"main_ads\":{\"app_numbers\":\"3,7\"},"
                + "\"share_ads\":{\"app_numbers\":\"3\"}}");
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StartActivity.adsJsonUrl = base + "/all.json";
        StartActivity.adNumbersUrl = base + "/numbers.json";
        // The icons are fetched from the fixed ad host: here they go to a closed local port.
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            StartActivity activity = start();
            GridView grid = activity.findViewById(R.id.gridView);
            File folder = new File(Environment.getExternalStorageDirectory(), ".BrameVia");
            long end = System.currentTimeMillis() + 20000;
            while (!names(grid).equals("Server Three;Server Seven;") && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("Server Three;Server Seven;", names(grid));
            assertTrue(new File(folder, "exitAds.txt").exists());
            assertTrue(new File(folder, "shareAds.txt").exists());
            assertTrue(new File(folder, "appsnumbers.txt").exists());
        } finally {
            ProxySelector.setDefault(before);
            server.stop(0);
        }
    }

    private static void serve(HttpServer server, String path, final String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
