/*
 * Builds a fresh SeekBar each time the dialog opens, starting at the stored int, and writes its
 * position back only when the dialog closes with OK.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.ServiceAnimations;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import bramevia.live_wallpaper.face_projector_photo_editor.ProjectorSettingsActivity;

/**
 * A DialogPreference whose dialog holds a SeekBar; OK stores its value as an int.
 */
public class SeekBarDialogPreference extends DialogPreference {
    /**
     * The bar runs from 0 to 50.
     */
    private static final int MAX = 50;
    private SeekBar seekBar;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        seekBar = new SeekBar(getContext());
        seekBar.setMax(MAX);
        // When nothing is stored yet, the bar starts at ProjectorSettingsActivity.defaultNumber.
        seekBar.setProgress(getPersistedInt(ProjectorSettingsActivity.defaultNumber));
        return seekBar;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Cancel leaves the stored value as it was.
            persistInt(seekBar.getProgress());
        }
    }
}
