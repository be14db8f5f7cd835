/*
 * Hosts one ImageView in a frame and moves the frame with the finger, using the selected state to
 * show or hide its border.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A text sticker on the picture. A drag moves it, and it shows its border while selected; a tap
 * that does not move it reaches its OnClickListener.
 */
public class StickerView extends FrameLayout {
    /**
     * The image of the sticker built last; its creator fills it right after building it.
     */
    public static ImageView stickerImage;
    /**
     * Raw screen coordinates of the last handled event; raw values do not shift when the view
     * itself moves.
     */
    private float lastX, lastY;
    private boolean moved;

    public StickerView(Context context) {
        super(context);
        // The border is drawn only in the selected state.
        setBackgroundResource(R.drawable.sticker_border);
        // Replaces the static reference, so it only ever points at the newest sticker's image.
        stickerImage = new ImageView(context);
        addView(stickerImage);
        setSelected(true);
    }

    /**
     * Hides the border, as before the picture is saved.
     */
    public void update() {
        setSelected(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                // Claiming the down event is what delivers the moves and the up of this gesture.
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Until the finger has moved past the touch slop, small jitter neither moves the
                // sticker nor cancels the tap: with a slop of 8 px, a 5 px wobble followed by a
                // lift is still a click.
                if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                moved = true;
                // Once moved, every later move shifts the view by the distance since the last
                // event.
                setX(getX() + dx);
                setY(getY() + dy);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;

            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                return true;
        }
        // Other actions, such as cancel, go to FrameLayout's own handling.
        return super.onTouchEvent(event);
    }
}
