/*
 * Checks the splash screen. A background thread counts progress to 100, posting each step to the
 * main looper, and then StartActivity opens once. The titles use an asset font shrunk to fit, and
 * a home-key broadcast during the count ends the process. count bridges the real counting thread
 * and Robolectric's paused looper by sleeping real time and idling fake time in turns.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreenActivityTest {

    /** Lets the splash's counting thread run, handing its steps to the main looper. */
    static void count(SplashScreenActivity splash, int until) throws InterruptedException {
        // Gives up after 15 s of real time, so a stalled counter fails the assertions instead of
        // hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (splash.progress < until && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A final idle runs whatever the last step posted, such as the launch of StartActivity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsToHundredThenOpensStartScreenOnce() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        count(splash, 100);

        assertEquals("100 %", ((TextView) splash.findViewById(R.id.progress_status)).getText().toString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // A second launch would show up here; null proves the next screen opened only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void titlesShowInTheirFontFittedToTheirWidth() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TextView title = splash.findViewById(R.id.tv1);

        // assertSame needs createFromAsset to return the same cached instance for the same asset
        // path.
        assertSame(Typeface.createFromAsset(splash.getAssets(), "fonts/f1.ttf"), title.getTypeface());
        float declared = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 64, splash.getResources().getDisplayMetrics());
        // The title is declared at 64sp but shrunk below that, and its measured text fits within
        // the width minus padding.
        assertTrue(title.getTextSize() < declared);
        int width = title.getWidth() - title.getPaddingLeft() - title.getPaddingRight();
        assertTrue(title.getPaint().measureText(title.getText().toString()) <= width);
    }

    @Test
    public void homeKeyDuringTheCountEndsTheAppAndAfterTheSplashIsGoneIsNoLongerWatched() throws Exception {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        SecurityManager before = System.getSecurityManager();
        // Permits everything except exit, so System.exit surfaces as a SecurityException carrying
        // its status instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            fail("the home key did not end the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
            // After destroy the receiver must be gone. This second broadcast runs inside the
            // catch, so if it still called exit, the new SecurityException would escape and fail
            // the test.
            controller.destroy();
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the previous manager so later tests run without the exit trap.
            System.setSecurityManager(before);
        }
        // Progress below 100 shows the exit came during the count.
        assertTrue(splash.progress < 100);
    }
}
