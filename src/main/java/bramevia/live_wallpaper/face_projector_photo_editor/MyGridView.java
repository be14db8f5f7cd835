/*
 * Lets a caller switch the grid between normal measuring and measuring every row, using a flag
 * that onMeasure reads.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, while expanded, measures all its rows, so it shows whole inside a scrolling
 * screen.
 */
public class MyGridView extends GridView {
    private boolean expanded = false;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Triggers a new measure pass so the changed flag takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When not expanded, the parent's height spec passes through unchanged.
        if (expanded) {
            // The largest height a measure spec can carry, so every row is measured.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
