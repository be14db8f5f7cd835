/*
 * Covers the start screen: its cards and drawer items, each checked by the intent it starts, how
 * the drawer closes, the grid of listed apps, and binding of a preloaded native ad. The sync tests
 * run a local HTTP server and point StartActivity's static URLs at it. They route every other host
 * to a closed local proxy so icon fetches fail fast, then poll the grid until the background sync
 * shows the expected names. Static ad state, the proxy selector and the server are all undone
 * after each test.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.google.android.gms.dynamic.zze;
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
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private HttpServer server;
    /**
     * Captured when the test object is built, so the after method can restore the selector that
     * was in place before serveAds replaced it.
     */
    private final ProxySelector proxyBefore = ProxySelector.getDefault();

    @After
    public void forgetPreloadedAdsAndTheAdServer() {
        // adHolders and timeUp are statics read by StartActivity, so a test that sets them would
        // otherwise change the tests after it.
        SplashScreenActivity.adHolders = null;
        SplashScreenActivity.timeUp = false;
        ProxySelector.setDefault(proxyBefore);
        // Only the sync tests create a server.
        if (server != null) {
            server.stop(0);
        }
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
        // Runs the item's handler directly, with no idle, so the handler must start its activity
        // synchronously to be seen.
        navigationView.getMenu().performIdentifierAction(id, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds a fresh item view for each position, so the names come from the adapter's data rather
     * than laid-out children. Each name is followed by ';', so two items read "A;B;".
     */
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

        // A card starts its activity only after its bounce, which is why afterTap idles a second
        // before reading the intent.
        assertEquals(BackgroundSelection.class.getName(), afterTap(activity, R.id.singlephoto).getComponent().getClassName());
        assertEquals(CreationViewPager.class.getName(), afterTap(activity, R.id.doublephoto).getComponent().getClassName());
        assertEquals("market://details?id=bramevia.live_wallpaper.face_projector_photo_editor",
                afterTap(activity, R.id.rateus).getDataString());
        assertEquals("market://search?q=pub:ExampleStudio&hl=en", afterTap(activity, R.id.moreapps).getDataString());
        Intent share = afterTap(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the two string resources joined with nothing between them.
        assertEquals(activity.getString(R.string.share_text_prefix) + activity.getString(R.string.share_text_content),
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withNoInterstitialAndItsGateClosedACardOpensItsScreenOnce() {
        StartActivity activity = start();
        // With no interstitial ready and timeUp set, a card goes straight to its screen. The null
        // checks prove it does not start that screen a second time.
        SplashScreenActivity.timeUp = true;

        assertEquals(BackgroundSelection.class.getName(), afterTap(activity, R.id.singlephoto).getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(CreationViewPager.class.getName(), afterTap(activity, R.id.doublephoto).getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerItemsStartWhatTheyBuild() {
        StartActivity activity = start();

        assertEquals(Intent.ACTION_CHOOSER, afterDrawerItem(activity, R.id.share_nav).getAction());
        assertEquals("market://details?id=bramevia.live_wallpaper.face_projector_photo_editor",
                afterDrawerItem(activity, R.id.rate_nav).getDataString());
        // Compares only the data with the intent StartActivity.facebookIntent builds for this
        // context.
        assertEquals(StartActivity.facebookIntent(activity).getData(), afterDrawerItem(activity, R.id.like_nav).getData());
        assertEquals("market://search?q=pub:ExampleStudio&hl=en", afterDrawerItem(activity, R.id.more_nav).getDataString());
        Intent mail = afterDrawerItem(activity, R.id.feedback);
        // Feedback opens a chooser whose inner intent targets the com.google.android.gm package.
        assertEquals("com.google.android.gm", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // Exit starts the home screen.
        assertTrue(afterDrawerItem(activity, R.id.exit).hasCategory(Intent.CATEGORY_HOME));
        assertEquals("market://details?id=com.example.birthday_cards", afterDrawerItem(activity, R.id.applink1).getDataString());
        assertEquals("market://details?id=com.example.nature_photo_editor", afterDrawerItem(activity, R.id.applink2).getDataString());
        assertEquals("market://details?id=com.example.face_art_editor", afterDrawerItem(activity, R.id.applink3).getDataString());
    }

    /** No frame is drawn here, so the drawer's slide is stepped by hand. */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms cover about 960 ms of fake time. Each computeScroll advances the
        // drawer's settle, which would otherwise stay mid-slide.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void homeAndBackCloseTheDrawerThenBackLeaves() {
        StartActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(Gravity.START, false);
        afterDrawerItem(activity, R.id.homen);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        drawer.openDrawer(Gravity.START, false);
        // Back with the drawer open only closes it.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        // Back with the drawer closed finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACachedListTheSixBuiltInAppsShowAndATapOpensTheirStoreLink() {
        StartActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridView);

        // With no cached list on storage, the grid falls back to six built-in entries in this
        // order.
        assertEquals("Photo Art;Photo Video;Cell Phone Location;Birthday Greeting;Love Calculator;Photo Background;",
                names(grid));
        // Position 2, the third entry, opens its store page.
        grid.performItemClick(null, 2, 0);
        assertEquals("market://details?id=com.example.location_tracker",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPreloadedNativeAdIsBoundIntoTheAdArea() {
        // No network loads an ad here, so the test makes its own; zzaH is the library's hook that
        // NativeAdView.setNativeAd hands to its delegate, wrapped as the library wraps it.
        AdHolder holder = new AdHolder();
        // The install ad has no images, a null star rating and a null store; only headline, body,
        // icon, action and price have values.
        holder.setNativeAd(new NativeAppInstallAd() {
            public CharSequence getHeadline() { return "Install headline"; }
            public List<NativeAd.Image> getImages() { return new ArrayList<>(); }
            public CharSequence getBody() { return "Body"; }
            public NativeAd.Image getIcon() { return image(); }
            public CharSequence getCallToAction() { return "Install"; }
            public Double getStarRating() { return null; }
            public CharSequence getStore() { return null; }
            public CharSequence getPrice() { return "Free"; }
            public Bundle getExtras() { return new Bundle(); }
            public void destroy() { }
            protected Object zzaH() { return zze.zzC(this); }
        });
        // Marking the install ad loaded is what makes StartActivity bind it.
        holder.setAdLoaded(true);
        // StartActivity reads the preloaded holder from this static list, so the list must be set
        // before start.
        SplashScreenActivity.adHolders = new ArrayList<>(Collections.singletonList(holder));

        FrameLayout adArea = start().findViewById(R.id.fl_adplaceholder);
        NativeAppInstallAdView adView = adArea.findViewById(R.id.ad);
        assertEquals("Install headline", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Free", ((TextView) adView.getPriceView()).getText().toString());
        // A null star rating leaves the rating view invisible.
        assertEquals(View.INVISIBLE, adView.getStarRatingView().getVisibility());

        // The same holder carries both ad kinds. Clearing the install flag and setting the content
        // flag makes the next start bind the content ad instead.
        holder.setAdLoaded(false);
        holder.setNativeContentAd(new NativeContentAd() {
            public CharSequence getHeadline() { return "Content headline"; }
            public List<NativeAd.Image> getImages() { return Collections.singletonList(image()); }
            public CharSequence getBody() { return "Body"; }
            // No logo is given, so the logo view must end up invisible.
            public NativeAd.Image getLogo() { return null; }
            public CharSequence getCallToAction() { return "Open"; }
            public CharSequence getAdvertiser() { return "Advertiser"; }
            public Bundle getExtras() { return new Bundle(); }
            public void destroy() { }
            protected Object zzaH() { return zze.zzC(this); }
        });
        holder.setContentLoaded(true);
        // A new StartActivity reads the holder again.
        adArea = start().findViewById(R.id.fl_adplaceholder);
        NativeContentAdView contentView = adArea.findViewById(R.id.ad);
        assertEquals("Advertiser", ((TextView) contentView.getAdvertiserView()).getText().toString());
        assertEquals(View.INVISIBLE, contentView.getLogoView().getVisibility());
    }

    private static NativeAd.Image image() {
        return new NativeAd.Image() {
            // Every image is a solid opaque green ColorDrawable at scale 1 with no URI.
            public Drawable getDrawable() {
                return new ColorDrawable(0xFF00FF00);
            }

            public Uri getUri() {
                return null;
            }

            public double getScale() {
                return 1;
            }
        };
    }

    /**
     * Serves the catalogue and the id lists on this machine. The icons are fetched from the fixed
     * ad host: here they go to a closed local port.
     */
    private void serveAds(String mainIds) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The catalogue lists two apps with icon links "3" and "7"; numbers.json then picks which
        // of them go in each list.
        serve(server, "/all.json", "{\"version\":{\"number\":2},\"all_ads\":["
                + "{\"app_name\":\"Server Three\",\"app_icon_link\":\"3\",\"app_play_store_link\":\"market://details?id=three\",\"version_number\":1},"
                + "{\"app_name\":\"Server Seven\",\"app_icon_link\":\"7\",\"app_play_store_link\":\"market://details?id=seven\",\"version_number\":1}]}");
        serve(server, "/numbers.json", numbers(mainIds));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StartActivity.adsJsonUrl = base + "/all.json";
        StartActivity.adNumbersUrl = base + "/numbers.json";
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The sync writes its lists and icons to external storage, so it needs both storage
        // permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String numbers(String mainIds) {
        // Exit ads always name 7 and share ads 3; only the main list varies from test to test.
        return "{\"exit_ads\":{\"app_numbers\":\"7\"},\"main_ads\":{\"app_numbers\":\"" + mainIds + "\"},"
                + "\"share_ads\":{\"app_numbers\":\"3\"}}";
    }

    private static String syncedNames(GridView grid, String expected) throws InterruptedException {
        // Polls for up to 20 s of real time, letting the sync's thread work between passes and
        // running what it posts to the main looper. It returns the last names either way, so a
        // timeout shows up as a mismatch in the caller's assertion.
        long end = System.currentTimeMillis() + 20000;
        while (!names(grid).equals(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        return names(grid);
    }

    @Test
    public void aSyncedMainListReplacesTheGrid() throws Exception {
        serveAds("3,7");
        GridView grid = start().findViewById(R.id.gridView);

        // Ids "3,7" yield both catalogue entries in that order.
        assertEquals("Server Three;Server Seven;", syncedNames(grid, "Server Three;Server Seven;"));
        File folder = new File(Environment.getExternalStorageDirectory(), ".BrameVia");
        // Besides the grid, the sync saved the exit list, the share list and the id lists under
        // .BrameVia.
        assertTrue(new File(folder, "exitAds.txt").exists());
        assertTrue(new File(folder, "shareAds.txt").exists());
        assertTrue(new File(folder, "appsnumbers.txt").exists());
    }

    /** A saved ad entry whose icon is cached, as the sync itself writes it. */
    private static String savedAd(File apps, String name, String id) throws IOException {
        // Writes a one-byte file as the cached icon, so the entry's local path points at a file
        // that exists.
        Files.write(new File(apps, id + ".webp").toPath(), new byte[] { 1 });
        return "{\"app_name\":\"Server " + name + "\",\"app_icon_link\":\"" + id + ".webp\",\"app_play_store_link\":"
                + "\"market://details?id=" + name.toLowerCase() + "\",\"local_path_for_app_icon\":\"" + apps + "/" + id + ".webp\",\"version_number\":1}";
    }

    @Test
    public void aMainListThatTheServerShortensIsSavedShorter() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), ".BrameVia");
        File apps = new File(folder, "apps");
        apps.mkdirs();
        // Seeds what a previous sync would leave: ids "3,7", a main list holding both apps, and
        // single-entry exit and share lists.
        Files.write(new File(folder, "appsnumbers.txt").toPath(), numbers("3,7").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "mainAds.txt").toPath(), ("{\"main_ads\":[" + savedAd(apps, "Three", "3") + ","
                + savedAd(apps, "Seven", "7") + "]}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "exitAds.txt").toPath(), ("{\"exit_ads\":[" + savedAd(apps, "Seven", "7") + "]}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "shareAds.txt").toPath(), ("{\"share_ads\":[" + savedAd(apps, "Three", "3") + "]}").getBytes(StandardCharsets.UTF_8));
        // The server now lists only id 3 for the main ads.
        serveAds("3");
        GridView grid = start().findViewById(R.id.gridView);

        // The grid drops Server Seven once the sync applies the shorter list.
        assertEquals("Server Three;", syncedNames(grid, "Server Three;"));
    }

    private static void serve(HttpServer server, String path, final String body) {
        // Each request gets status 200 with the exact byte length. Closing the response body in
        // try-with-resources completes the exchange.
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
