/*
 * Exercises the text screen. A dialog takes the words, the colour, texture, shadow and font
 * controls restyle the preview, and the tick turns the preview into a StickerView appended to the
 * editor's captureLayout. enter answers the latest dialog, and tick replays a down and an up on
 * the static okIcon through EditorTest.touch. Without text, every control and the tick answer with
 * a toast instead.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    private static void enter(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private static void tick() {
        EditorTest.touch(TextActivity.okIcon, MotionEvent.ACTION_DOWN, 1, 1);
        EditorTest.touch(TextActivity.okIcon, MotionEvent.ACTION_UP, 1, 1);
    }

    @Test
    public void aStyledTextBecomesAStickerOnTheEditorsPicture() {
        // The sticker goes into MainActivity's static captureLayout, so the editor must exist
        // first.
        Robolectric.buildActivity(MainActivity.class).setup();
        int children = MainActivity.captureLayout.getChildCount();
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        TextView preview = activity.findViewById(R.id.textalertview);

        enter("Hello");
        assertEquals("Hello", preview.getText().toString());
        // Reopening the text dialog replaces the earlier words.
        activity.findViewById(R.id.textalert).performClick();
        enter("World");
        assertEquals("World", preview.getText().toString());

        activity.findViewById(R.id.colorpicker).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.huebar)).setProgress(120);
        picker.findViewById(R.id.colorok).performClick();
        assertFalse(picker.isShowing());
        assertEquals(Color.HSVToColor(new float[] { 120, 1, 1 }), preview.getCurrentTextColor());

        activity.findViewById(R.id.coloralert).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.texturescrollview).getVisibility());
        activity.findViewById(R.id.texture5).performClick();
        // Choosing a texture puts a shader on the preview's paint rather than setting a plain
        // colour.
        assertNotNull(preview.getPaint().getShader());

        activity.findViewById(R.id.textshadow).performClick();
        // The shadow panel hides the texture strip. Seek bar progress maps one to one onto the
        // shadow radius, so 5 gives 5.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.texturescrollview).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekbarshadow)).setProgress(5);
        assertEquals(5f, preview.getShadowRadius(), 0.01f);

        activity.findViewById(R.id.stylealert).performClick();
        GridView fonts = activity.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(8, fonts.getAdapter().getCount());
        // Position 1 in the eight-entry font list selects fonts/font2.ttf.
        fonts.getAdapter().getView(1, null, fonts).findViewById(R.id.radiobutton).performClick();
        assertSame(Typeface.createFromAsset(activity.getAssets(), "fonts/font2.ttf"), preview.getTypeface());

        tick();
        assertTrue(activity.isFinishing());
        assertEquals(children + 1, MainActivity.captureLayout.getChildCount());
        // The new sticker takes index children, the first slot after the editor's existing views,
        // and its first child is the static stickerImage.
        StickerView sticker = (StickerView) MainActivity.captureLayout.getChildAt(children);
        assertSame(StickerView.stickerImage, sticker.getChildAt(0));
        assertEquals("World", TextActivity.previewText.getText().toString());
        assertNotNull(StickerView.stickerImage.getDrawable());
    }

    @Test
    public void withoutTextTheStylesAndTheTickSaySo() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();

        enter("");
        assertEquals("Enter Text", ShadowToast.getTextOfLatestToast());
        // An empty entry leaves the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        for (int button : new int[] { R.id.coloralert, R.id.textshadow, R.id.stylealert }) {
            // Resetting first means a toast left by the previous button cannot satisfy the check.
            ShadowToast.reset();
            activity.findViewById(button).performClick();
            assertEquals("No Text Found", ShadowToast.getTextOfLatestToast());
        }
        tick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        // The tick with no text shows a toast and leaves the activity open.
        assertFalse(activity.isFinishing());
    }
}
