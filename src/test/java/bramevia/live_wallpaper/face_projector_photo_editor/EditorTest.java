/*
 * Drives the photo editor end to end under Robolectric with native graphics, so bitmaps, pixels
 * and matrices are real. Most tests start from editorWithPhoto, which follows the app's own path:
 * pick a frame in BackgroundSelection, open the editor with the intent that produces, write a blue
 * JPEG into DCIM, choose it in the gallery grid and resume the editor. Tests then read
 * MainActivity's static views and matrices to check placement, send synthetic touches through
 * touch, and read started activities through afterTap. Because those statics are shared,
 * noPhotoPickedYet clears them before each test.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import bramevia.live_wallpaper.face_projector_photo_editor.GalleryView.CustomeGalleryActivity;
import bramevia.live_wallpaper.face_projector_photo_editor.common.BackgroundScaleState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * The picked bitmap and both photo matrices live in static fields, which can carry over from
     * one test to the next. Clearing them gives every test identity matrices and no chosen bitmap,
     * so a drag delta read later comes from that test alone.
     */
    @Before
    public void noPhotoPickedYet() {
        CustomeGalleryActivity.selectedBitmap = null;
        MainActivity.photo1Matrix.reset();
        MainActivity.photo2Matrix.reset();
    }

    static void idle() {
        // Runs the main looper forward one second of fake time, so tasks posted with a delay
        // finish before the caller checks anything. A click's bounce before it launches a screen
        // is one such task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the activity the tap started, or null if it started none. Each call consumes that
     * intent, so a second call after a single launch yields null.
     */
    static Intent afterTap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, one pair per pointer; an odd trailing value is dropped by the
        // integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so pointer 0 keeps the same id across the down,
            // pointer-down and move events of a pinch.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta state, buttons, device, edge flags, source
        // and flags are zero, and both precisions are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The editor on the frame chosen in BackgroundSelection, with a photo picked from DCIM. */
    private ActivityController<MainActivity> editorWithPhoto(int frame) throws Exception {
        BackgroundSelection selection = Robolectric.buildActivity(BackgroundSelection.class).setup().get();
        // The frame is a zero-based pager page; frame 2 puts fp3 behind the editor, as the tests
        // check through shows.
        BackgroundSelection.viewPager.setCurrentItem(frame, false);
        Intent editorIntent = afterTap(selection, R.id.choose);
        // The chosen page is also recorded in the static BackgroundScaleState.value.
        assertEquals(frame, BackgroundScaleState.value);

        // The photo is a solid 300 by 400 blue JPEG, so later pixel checks only need a strongly
        // blue channel despite compression.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg");
        photo.getParentFile().mkdirs();
        Bitmap blue = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, editorIntent).setup();
        Intent galleryIntent = afterTap(controller.get(), R.id.addphoto);
        CustomeGalleryActivity gallery = Robolectric.buildActivity(CustomeGalleryActivity.class, galleryIntent).setup().get();
        GridView grid = gallery.findViewById(R.id.gallerygrid);
        // Only one photo exists on storage, so the grid has a single entry and position 0 is that
        // photo.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertTrue(gallery.isFinishing());
        // Cycling the editor through pause and resume, as coming back from the gallery would, lets
        // its resume path load the bitmap chosen in the gallery into the photo views.
        controller.pause().resume();
        return controller;
    }

    private static boolean shows(MainActivity editor, int frameResId) {
        // Drawables inflated from the same resource share one ConstantState. Comparing the states
        // by identity therefore tells which frame resource the background came from, without
        // comparing pixels.
        return editor.findViewById(R.id.frameimage).getBackground().getConstantState()
                == editor.getResources().getDrawable(frameResId).getConstantState();
    }

    @Test
    public void aPickedPhotoShowsInBothViewsWithTheIntroDialogUntilYes() throws Exception {
        MainActivity editor = editorWithPhoto(2).get();

        assertTrue(shows(editor, R.drawable.fp3));
        Bitmap shown = ((BitmapDrawable) MainActivity.userPhoto1.getDrawable()).getBitmap();
        // Both photo views hold the very same Bitmap instance.
        assertSame(shown, ((BitmapDrawable) MainActivity.userPhoto2.getDrawable()).getBitmap());
        assertTrue(Color.blue(shown.getPixel(10, 10)) > 200);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        intro.findViewById(R.id.btn_yes).performClick();
        assertFalse(intro.isShowing());
        // getBoolean defaults to true here, so this check passes only if tapping yes actually
        // stored false.
        assertFalse(editor.getSharedPreferences("chinnu", 0).getBoolean("dialog", true));
    }

    @Test
    public void aDragMovesBothPhotosOnFrameThreeAndAPinchScalesAboutTheFingersMidpoint() throws Exception {
        editorWithPhoto(2);

        // Worked numbers: the finger goes from (100,200) to (130,180), a delta of (30,-20).
        // Mapping the origin through each matrix must give that translation, and on frame 3 both
        // photos receive it.
        touch(MainActivity.userPhoto1, MotionEvent.ACTION_DOWN, 100, 200);
        touch(MainActivity.userPhoto1, MotionEvent.ACTION_MOVE, 130, 180);
        touch(MainActivity.userPhoto1, MotionEvent.ACTION_UP, 130, 180);
        // Slots 0 and 1 receive the origin mapped through photo1Matrix, and slots 2 and 3 receive
        // it mapped through photo2Matrix; only photo2's x is checked.
        float[] moved = { 0, 0, 0, 0 };
        MainActivity.photo1Matrix.mapPoints(moved, 0, moved, 0, 1);
        MainActivity.photo2Matrix.mapPoints(moved, 2, moved, 2, 1);
        assertEquals(30f, moved[0], 0.01f);
        assertEquals(-20f, moved[1], 0.01f);
        assertEquals(30f, moved[2], 0.01f);

        // On frame 3 userPhoto2 alone follows a pinch; the point between the fingers stays put.
        MainActivity.photo2Matrix.reset();
        View photo2 = MainActivity.userPhoto2;
        touch(photo2, MotionEvent.ACTION_DOWN, 100, 100);
        // The action packs pointer index 1 into its pointer bits, so this is a second finger
        // landing at (200,100) while the first stays at (100,100).
        touch(photo2, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // The fingers spread from 100 apart to 200 apart about their midpoint (150,100). The
        // expected scale is therefore 200/100 = 2, and the midpoint must map onto itself.
        touch(photo2, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        float[] middle = { 150, 100 };
        MainActivity.photo2Matrix.mapPoints(middle);
        assertEquals(150f, middle[0], 0.01f);
        assertEquals(100f, middle[1], 0.01f);
        float[] values = new float[9];
        MainActivity.photo2Matrix.getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void theFrameStripSwitchesFramesDoneKeepsAndCancelReturnsToTheChosenOne() throws Exception {
        MainActivity editor = editorWithPhoto(2).get();
        View strip = editor.findViewById(R.id.framescrollview);

        editor.findViewById(R.id.addbg).performClick();
        idle();
        // The strip is only visible after idle, so opening it goes through a posted or delayed
        // step.
        assertEquals(View.VISIBLE, strip.getVisibility());
        editor.findViewById(R.id.fp5).performClick();
        editor.findViewById(R.id.done).performClick();
        idle();
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertTrue(shows(editor, R.drawable.fp5));

        editor.findViewById(R.id.addbg).performClick();
        idle();
        editor.findViewById(R.id.fp1).performClick();
        assertTrue(shows(editor, R.drawable.fp1));
        // Cancel does not go back to fp5, the frame kept by the earlier done, but to fp3, the
        // frame chosen in BackgroundSelection before the editor opened.
        editor.findViewById(R.id.cancel).performClick();
        idle();
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertTrue(shows(editor, R.drawable.fp3));
    }

    @Test
    public void savingWritesTheJpegWithoutTheStickersBorderAndShowsIt() throws Exception {
        MainActivity editor = editorWithPhoto(2).get();
        // On the text path, TextActivity's dialog takes the words and its tick icon turns them
        // into a StickerView appended to captureLayout. The activity then finishes.
        Intent textIntent = afterTap(editor, R.id.addtext);
        assertEquals(TextActivity.class.getName(), textIntent.getComponent().getClassName());
        TextActivity text = Robolectric.buildActivity(TextActivity.class, textIntent).setup().get();
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.edittext)).setText("Hi");
        entry.findViewById(R.id.btn_ok).performClick();
        touch(TextActivity.okIcon, MotionEvent.ACTION_DOWN, 1, 1);
        touch(TextActivity.okIcon, MotionEvent.ACTION_UP, 1, 1);
        assertTrue(text.isFinishing());

        // The new sticker is the layout's last child.
        StickerView sticker = (StickerView) MainActivity.captureLayout.getChildAt(MainActivity.captureLayout.getChildCount() - 1);
        idle();
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        // Dragging from (5,5) to (45,65) moves the sticker by (40,60). Its x landing at 40 means
        // it started at 0.
        touch(sticker, MotionEvent.ACTION_MOVE, 45, 65);
        touch(sticker, MotionEvent.ACTION_UP, 45, 65);
        assertEquals(40f, sticker.getX(), 0.01f);
        // Touching the frame deselects the sticker, and touching the sticker again reselects it.
        // The selected sticker's border is what the green count below detects.
        touch(MainActivity.frameImage, MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(sticker.isSelected());
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(sticker, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(sticker.isSelected());
        assertTrue(greenPixels(MainActivity.captureLayout) > 0);

        // Saving with a selected sticker must still give SaveImage.sharedImage no pure green
        // pixels, meaning no border in the saved picture.
        Intent saved = afterTap(editor, R.id.save);
        assertEquals(SaveImage.class.getName(), saved.getComponent().getClassName());
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "FaceProjector").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".jpg"));
        assertEquals(0, greenPixels(SaveImage.sharedImage));
        SaveImage shown = Robolectric.buildActivity(SaveImage.class, saved).setup().get();
        assertSame(SaveImage.sharedImage, ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.savedimage)).getDrawable()).getBitmap());

        // A file where the folder should be fails the write: no path is given for it. With no
        // interstitial and its gate closed, the picture still opens once.
        pictures[0].delete();
        pictures[0].getParentFile().delete();
        // Replacing the FaceProjector folder with an ordinary file of the same name makes the next
        // write fail.
        assertTrue(pictures[0].getParentFile().createNewFile());
        // timeUp is static, so the finally block resets it and later tests do not inherit it.
        SplashScreenActivity.timeUp = true;
        try {
            assertEquals(SaveImage.class.getName(), afterTap(editor, R.id.save).getComponent().getClassName());
            // No second launch follows, so the picture opens exactly once.
            assertNull(shadowOf(editor).getNextStartedActivity());
            assertNull(MainActivity.imagePath);
        } finally {
            SplashScreenActivity.timeUp = false;
        }
    }

    /**
     * Renders the view into an offscreen bitmap at its current size and counts pure green pixels.
     * The view must already be laid out, because a zero width or height makes createBitmap throw.
     */
    private static int greenPixels(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return greenPixels(drawn);
    }

    private static int greenPixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exactly opaque pure green counts; blended edge pixels of other values are
                // skipped.
                if (bitmap.getPixel(x, y) == 0xFF00FF00) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void savingWithoutAPhotoAsksForOne() {
        // Built with no intent and no picked bitmap, the editor has no photo to save.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();

        // No activity starts; a toast asks for a photo instead.
        assertEquals(null, afterTap(editor, R.id.save));
        assertEquals("Please Add Photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsItsDialogAndBackReturnsToTheFrameChoice() {
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();

        editor.findViewById(R.id.help).performClick();
        idle();
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotNull(help.findViewById(R.id.oki));
        // The oki button dismisses the help dialog.
        help.findViewById(R.id.oki).performClick();
        assertFalse(help.isShowing());

        // Back starts BackgroundSelection and also finishes the editor.
        Intent back = afterTap(editor, R.id.backbutton);
        assertEquals(BackgroundSelection.class.getName(), back.getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
