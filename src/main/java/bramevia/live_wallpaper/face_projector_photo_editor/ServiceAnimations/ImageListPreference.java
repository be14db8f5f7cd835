/*
 * Reads an array of drawable ids when constructed and uses it to decorate each row of the standard
 * single-choice dialog. A tap stores the chosen entry value at once and closes the dialog.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.ServiceAnimations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bramevia.live_wallpaper.face_projector_photo_editor.R;

/**
 * A ListPreference whose choices show an image, from the entryImages array, beside each entry.
 */
public class ImageListPreference extends ListPreference {
    /**
     * Parallel to getEntries(): images[i] is drawn beside entry i, so the array needs at least as
     * many items as there are entries.
     */
    private int[] images;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
        TypedArray imageArray = context.getResources().obtainTypedArray(
                attributes.getResourceId(R.styleable.ImageListPreference_entryImages, 0));
        images = new int[imageArray.length()];
        for (int i = 0; i < images.length; i++) {
            // An item that is not a resource gives 0, which draws no image.
            images[i] = imageArray.getResourceId(i, 0);
        }
        // Both typed arrays are recycled once the ids are copied out.
        imageArray.recycle();
        attributes.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.select_dialog_singlechoice, getEntries()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The image goes on the left, at the drawable's own size, with nothing on the
                // other sides.
                view.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
                return view;
            }
        };
        // findIndexOfValue gives -1 when the stored value matches no entry, so no row starts
        // checked.
        builder.setSingleChoiceItems(adapter, findIndexOfValue(getValue()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = getEntryValues()[which].toString();
                // A listener that returns false vetoes the change; the dialog closes either way.
                if (callChangeListener(value)) {
                    setValue(value);
                }
                dialog.dismiss();
            }
        });
        // There is no OK button, since a tap already commits the choice.
        builder.setPositiveButton(null, null);
    }
}
