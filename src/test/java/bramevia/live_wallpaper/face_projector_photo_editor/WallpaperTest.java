/*
 * Robolectric tests drive the live wallpaper engine, the settings screen and the home-screen
 * widget through their real entry points, then check what they draw, store or start. The engine
 * test saves a picture, sets shared preferences and draws into an in-memory bitmap whose pixels it
 * reads back. The settings tests click preference rows and dialog items, then read the stored
 * values. The widget test clicks the inflated widget view and inspects the next started activity.
 * Native graphics mode makes Canvas drawing write real pixels, which the pixel assertions depend
 * on.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import bramevia.live_wallpaper.face_projector_photo_editor.ServiceAnimations.FallingPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * Asks a Robolectric-built service for its engine and calls onCreate with no surface holder,
     * because draw relies on state that onCreate sets up.
     */
    private static ProjectorService.ProjectorEngine engine() {
        ProjectorService service = Robolectric.setupService(ProjectorService.class);
        ProjectorService.ProjectorEngine engine = (ProjectorService.ProjectorEngine) service.onCreateEngine();
        engine.onCreate(null);
        return engine;
    }

    @Test
    public void theEngineDrawsTheNewestPictureAndMovesTheGivenNumberOfHearts() throws Exception {
        // The picture is solid blue, so a blue channel above 200 at a pixel shows the picture with
        // no heart over it; for 0xFF0000FF the low byte is 255.
        CreationsTest.savePicture("FaceProjector-1.jpg", 0xFF0000FF);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("bubblenumber", 4).commit();
        ProjectorService.ProjectorEngine engine = engine();
        engine.onVisibilityChanged(true);
        Bitmap screen = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);

        engine.draw(new Canvas(screen));
        assertEquals(4, engine.photos.size());
        // The hearts start at the top: the bottom row shows the picture alone.
        assertTrue((screen.getPixel(100, 299) & 0xFF) > 200);
        // Comparing one heart's y position across two draws shows that each draw moves the hearts
        // down the screen.
        float before = engine.photos.get(0).getPosY();
        engine.draw(new Canvas(screen));
        assertTrue(engine.photos.get(0).getPosY() > before);

        long now = SystemClock.uptimeMillis();
        // A press at the screen centre, 100 by 150 on the 200 by 300 bitmap, should set every
        // heart swinging, not just the ones near the touch.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
        for (FallingPhoto photo : engine.photos) {
            assertTrue(photo.isSwinging());
        }

        // The engine rereads this preference on each draw, so the next draw clears the heart list
        // without a restart.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("symbolheart", false).commit();
        engine.draw(new Canvas(screen));
        assertTrue(engine.photos.isEmpty());
        // Sampling every tenth row of the centre column checks that no heart is still painted
        // anywhere over the picture.
        for (int y = 0; y < screen.getHeight(); y += 10) {
            assertTrue((screen.getPixel(100, y) & 0xFF) > 200);
        }
        // Hides and then destroys the engine in the same order the wallpaper lifecycle uses.
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    @Test
    public void theSettingsHideTheHeartEntriesWithTheHeartsAndDefbgOpensThePicker() {
        ProjectorSettingsActivity settings = Robolectric.buildActivity(ProjectorSettingsActivity.class).setup().get();
        PreferenceCategory hearts = (PreferenceCategory) settings.findPreference("love_key");
        // The love_key category holds two entries while hearts are on; unchecking removes both,
        // and checking again puts both back.
        assertEquals(2, hearts.getPreferenceCount());

        settings.heartCheckBox.setChecked(false);
        assertEquals(0, hearts.getPreferenceCount());
        settings.heartCheckBox.setChecked(true);
        assertEquals(2, hearts.getPreferenceCount());

        // Calls the click handler directly for defbg; it should open the live wallpaper chooser
        // with ProjectorService already selected.
        settings.onPreferenceClick(settings.findPreference("defbg"));
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(settings, ProjectorService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void theHeartEntriesStoreTheDirectionAndTheNumberChosenInTheirDialogs() {
        ProjectorSettingsActivity settings = Robolectric.buildActivity(ProjectorSettingsActivity.class).setup().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);

        // Rows: symbolheart, love_key, Heart_direction, bubblenumber, defbg.
        settings.getPreferenceScreen().onItemClick(null, null, 2, 0);
        // Item 1 of the direction list shows "Up" with a left-hand icon, and clicking it stores
        // the lowercase value "up".
        ListView directions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        TextView up = (TextView) directions.getAdapter().getView(1, null, directions);
        assertEquals("Up", up.getText().toString());
        assertNotNull(up.getCompoundDrawables()[0]);
        directions.performItemClick(up, 1, 1);
        assertEquals("up", preferences.getString("Heart_direction", null));

        // The SeekBar is the first child of the dialog's custom frame. Idling the main looper
        // after the positive click runs any posted work before the stored number is read.
        settings.getPreferenceScreen().onItemClick(null, null, 3, 0);
        AlertDialog number = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) ((ViewGroup) number.findViewById(android.R.id.custom)).getChildAt(0)).setProgress(7);
        number.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, preferences.getInt("bubblenumber", 0));
    }

    @Test
    public void theWidgetOpensTheEditorWhenTapped() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Creating the widget inflates its layout through the provider; a click on the image
        // should start MainActivity, which Robolectric records on the application.
        int id = shadowOf(manager).createWidget(Projector_Live_Wallpaper_WatchWidget.class, R.layout.projector_live_wallpaper_widget);

        View widget = shadowOf(manager).getViewFor(id);
        widget.findViewById(R.id.image).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
