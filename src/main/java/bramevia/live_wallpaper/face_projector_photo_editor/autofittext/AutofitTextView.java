/*
 * Attaches an AutofitText helper when the view is inflated and tells that helper about every
 * explicit text size change.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.autofittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is fitted to its width by AutofitText.
 */
public class AutofitTextView extends TextView {
    private AutofitText autofitText;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autofitText = AutofitText.attach(this, attrs, 0);
    }

    /**
     * The size set here is the one autofit starts from and returns to.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The helper is told after the view has applied the size, so the two agree on the new base
        // size.
        autofitText.setOriginalTextSize(unit, size);
    }
}
