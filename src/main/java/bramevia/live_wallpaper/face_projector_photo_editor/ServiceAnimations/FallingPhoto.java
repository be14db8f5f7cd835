/*
 * Animates one shrunken copy of a photo as a sprite that drifts sideways while falling in portrait
 * or rising in landscape, wrapping back to its start column at the opposite edge. The caller calls
 * move each frame or, while isSwinging is true, update with a touch point. update shoves the
 * sprite away from that point with a shrinking step until it clears the swinging flag itself.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.ServiceAnimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import bramevia.live_wallpaper.face_projector_photo_editor.ProjectorSettingsActivity;

import java.util.Random;

public class FallingPhoto {

    float scale;
    private Bitmap bitmap;
    private float startX;
    private float posX;
    private float posY;
    private float fallSpeed;
    private int bitmapWidth;
    private int bitmapHeight;
    private int screenBottom;
    private float driftX;
    private boolean swinging;
    private float swingStep;

    public FallingPhoto(Bitmap image, int screenHeight, int screenWidth) {
        Random rand = new Random();
        // Pixels moved per move call, in the range [1, 11).
        fallSpeed = rand.nextFloat() * 10 + 1;
        // Factors at or below 0.01 are raised to 0.1 so the copy stays visible; for example, a
        // 1000x800 image at 0.15 becomes 150x120.
        float randomScale = rand.nextFloat() * 0.2f;
        if (randomScale <= 0.01){
            randomScale = 0.1f;
        }
        bitmapWidth = (int) (image.getWidth() * randomScale);
        bitmapHeight = (int) (image.getHeight() * randomScale);
        // A tiny image can still round to 0 pixels, which createScaledBitmap would reject, so a
        // quarter-size copy is used instead.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            bitmapWidth = image.getWidth() / 4;
            bitmapHeight = image.getHeight() / 4;
        }
        bitmap = Bitmap.createScaledBitmap(image, bitmapWidth, bitmapHeight, true);
        startX = rand.nextFloat() * screenWidth;
        posX = startX;
        // Starting one sprite height above the top lets it slide in; screenBottom likewise lets it
        // leave the screen completely before it wraps.
        posY = -bitmap.getHeight();
        screenBottom = screenHeight + bitmap.getHeight();
        swingStep = 8f;
        swinging = false;
        // The raw drift is in [0, 8), and values from 1.5 up are lowered by 3, so the drift is
        // negative only for raw values in [1.5, 3).
        driftX = rand.nextFloat() * 8f;
        if (driftX >= 1.5) driftX = driftX - 3f;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, posX, posY, null);
    }

    public float getPosY() {
        return posY;
    }

    public boolean isSwinging() {
        return swinging;
    }

    public void setSwinging(boolean value) {
        swinging = value;
    }

    public float getPosX() {
        return posX;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void initScale() {
        scale = ProjectorSettingsActivity.defaultNumber;
    }

    /**
     * In landscape the sprite moves up and re-enters from screenBottom. In both modes x returns to
     * startX on each wrap, so drift never builds up past one pass.
     */
    public void move(boolean isPortrait) {
        if (isPortrait) {
            posY += fallSpeed;
            posX += driftX;
            if (posY >= screenBottom) {
                posY = -bitmap.getHeight();
                posX = startX;
            }
        } else {
            posY -= fallSpeed;
            posX += driftX;
            if (posY <= -bitmap.getHeight()) {
                posY = screenBottom;
                posX = startX;
            }
        }

    }


    /**
     * Each call moves the sprite one step away from the touch on both axes: left and up when the
     * touch is right of and below its centre. The step shrinks by 10% per call, and from 8 it
     * first drops below 1 on the 20th call (8 × 0.9^20 ≈ 0.97), which resets it to 8 and ends the
     * swing.
     */
    public void update(float touchX, float touchY) {
        float centerX = posX + (bitmap.getWidth() / 2f);
        float centerY = posY + (bitmap.getHeight() / 2f);
        if (centerX <= touchX) {
            posX = posX - swingStep;
            if (centerY <= touchY) {
                posY = posY - swingStep;
            } else {
                posY = posY + swingStep;
            }
        } else {
            posX = posX + swingStep;
            if (centerY <= touchY) {
                posY = posY - swingStep;
            } else {
                posY = posY + swingStep;
            }
        }
        swingStep = (float) (0.9 * swingStep);
        if (swingStep < 1.0) {
            swingStep = 8f;
            swinging = false;
        }
    }
}
