/*
 * Displays the bitmap that the static sharedImage holds when the activity is created, so the
 * caller must set it before starting this screen.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the picture that the editor has just saved.
 */
public class SaveImage extends AppCompatActivity {
    public static Bitmap sharedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);
        ImageView savedImage = findViewById(R.id.savedimage);
        // A null bitmap leaves the view empty.
        savedImage.setImageBitmap(sharedImage);
    }
}
