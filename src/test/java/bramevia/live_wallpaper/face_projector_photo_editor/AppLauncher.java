/*
 * Resolves the launcher activity from the package manager and creates the splash screen through
 * Robolectric. It then checks that the splash screen starts StartActivity, builds that activity
 * and renders its window into a PNG. Each step depends on the one before, since the next intent
 * comes from the splash screen's recorded starts.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): launches the app's launcher activity
 * under Robolectric as Android would, follows it to the start screen, prints each screen reached
 * and draws the start screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching launcher activity is used, and setClassName then makes the intent
        // explicit for that component.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup drives the activity through create, start and resume, as Android would on launch.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        System.out.println("Screen: " + splash.getClass().getSimpleName());

        // SplashScreenActivityTest.count is called with 100 before the started activity is
        // checked.
        SplashScreenActivityTest.count(splash, 100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails the run if the splash screen started anything else.
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        System.out.println("Screen: " + start.getClass().getSimpleName());

        View decor = start.getWindow().getDecorView();
        // At xhdpi, 2 px to the dp, the configured 360 x 640 dp screen is 720 x 1280 px.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen drawn to " + png.getAbsolutePath());
    }
}
