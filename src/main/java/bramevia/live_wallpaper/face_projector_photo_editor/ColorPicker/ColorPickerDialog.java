/*
 * Builds a hue-only picker. The bar starts at the initial colour's hue, and each change rebuilds a
 * fully saturated, full-brightness colour into the field and the preview. OK passes the field's
 * current value to the listener, so until the bar moves OK returns the initial colour unchanged.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.ColorPicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import bramevia.live_wallpaper.face_projector_photo_editor.R;

/**
 * Lets the user choose a colour along the hue circle, starting at the initial colour. OK hands
 * the colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void onColorChanged(ColorPickerDialog dialog, int color);
    }

    /**
     * The colour OK will deliver; it starts as initialColor and is replaced on every bar change.
     */
    private int color;

    public ColorPickerDialog(Activity activity, Context context, int initialColor, boolean showAlpha,
                             final OnColorChangedListener listener) {
        super(activity);
        setTitle("Pick a colour");
        setContentView(R.layout.color_picker);
        color = initialColor;

        final View preview = findViewById(R.id.colorpreview);
        preview.setBackgroundColor(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        SeekBar hueBar = findViewById(R.id.huebar);
        // The hue is in degrees, 0..360, and the cast drops the fraction, so a hue of 200.7 starts
        // the bar at 200. The progress is set before the listener is attached, so it does not
        // overwrite color.
        hueBar.setProgress((int) hsv[0]);
        hueBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saturation and value are fixed at 1, so progress 120 gives opaque pure green,
                // 0xFF00FF00, whatever the initial colour's saturation or brightness was.
                color = Color.HSVToColor(new float[] { progress, 1f, 1f });
                preview.setBackgroundColor(color);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.colorok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // dismiss follows the callback, so the listener runs while the dialog is still
                // showing.
                listener.onColorChanged(ColorPickerDialog.this, color);
                dismiss();
            }
        });
    }
}
