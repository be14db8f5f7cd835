/*
 * Writes solid-colour JPEGs into FaceProjector/ and checks the creations pager, the slide show it
 * starts, and the screen's empty state.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {

    /** Writes a picture where the editor saves its pictures. */
    static void savePicture(String name, int color) throws Exception {
        // Uses a default size of 40 x 60 px.
        savePicture(name, color, 40, 60);
    }

    static void savePicture(String name, int color, int width, int height) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "FaceProjector");
        // mkdirs does nothing when the folder exists, so several pictures can be written in one
        // test.
        folder.mkdirs();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        // The stream is closed by try-with-resources before any activity reads the file.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void thePagerShowsEachSavedPictureAndItsButtonStartsTheSlideShow() throws Exception {
        savePicture("FaceProjector-1.jpg", 0xFFFF0000);
        // A camera-sized picture is read at a quarter of its size on a 320 px wide screen.
        savePicture("FaceProjector-2.jpg", 0xFF0000FF, 1600, 1600);
        CreationViewPager creations = Robolectric.buildActivity(CreationViewPager.class).setup().get();

        // One page per file in the folder.
        assertEquals(2, ((ViewPager) creations.findViewById(R.id.creationpager)).getAdapter().getCount());
        creations.findViewById(R.id.slideshow).performClick();
        Intent slides = shadowOf(creations).getNextStartedActivity();
        assertEquals(Slide_show.class.getName(), slides.getComponent().getClassName());

        // The slide show is started from the recorded intent, as the button would start it.
        ViewFlipper flipper = Robolectric.buildActivity(Slide_show.class, slides).setup().get().findViewById(R.id.myflipper);
        assertEquals(2, flipper.getChildCount());
        // Child 1 is FaceProjector-2.jpg, because the files are in name order.
        assertEquals(400, ((BitmapDrawable) ((ImageView) flipper.getChildAt(1)).getDrawable()).getBitmap().getWidth());
        assertEquals(0, flipper.getDisplayedChild());
        // Advancing the main looper clock by 2.1 s must move the flipper from the first picture to
        // the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void withoutSavedPicturesTheScreenSaysSo() {
        CreationViewPager creations = Robolectric.buildActivity(CreationViewPager.class).setup().get();

        // The static list is cleared in onCreate, so nothing left over from another test counts
        // here.
        assertTrue(CreationViewPager.paths.isEmpty());
        // Both views are checked because the empty case changes two visibilities.
        assertEquals(View.VISIBLE, creations.findViewById(R.id.nocreations).getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.slideshow).getVisibility());
    }
}
