/*
 * A single static int shared by the screens; it starts at 0, the first frame.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.common;

/**
 * The projector frame chosen in BackgroundSelection, 0..7 in the order of fp1..fp8.
 */
public class BackgroundScaleState {
    public static int value = 0;
}
