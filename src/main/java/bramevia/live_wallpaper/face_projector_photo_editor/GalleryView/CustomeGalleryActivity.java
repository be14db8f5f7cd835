/*
 * Collects image paths from DCIM and Pictures, searching subfolders, and shows them as small
 * decoded thumbnails in a grid. A tap decodes the chosen file at a larger size into the static
 * selectedBitmap and closes the screen. The result travels only through that static field, not an
 * activity result.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.GalleryView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import bramevia.live_wallpaper.face_projector_photo_editor.ImageSampler;
import bramevia.live_wallpaper.face_projector_photo_editor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the photos under DCIM and Pictures on external storage; the one tapped becomes
 * selectedBitmap, which the editor shows when it resumes.
 */
public class CustomeGalleryActivity extends AppCompatActivity {
    /**
     * Static and overwritten by each pick; it stays set after this activity finishes.
     */
    public static Bitmap selectedBitmap;
    private ArrayList<String> photoPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        File storage = Environment.getExternalStorageDirectory();
        // DCIM is scanned first, so its photos fill the first grid cells.
        addPhotos(new File(storage, Environment.DIRECTORY_DCIM));
        addPhotos(new File(storage, Environment.DIRECTORY_PICTURES));

        GridView gridView = findViewById(R.id.gallerygrid);
        // With no paths the grid hides itself and the nophotos view shows.
        gridView.setEmptyView(findViewById(R.id.nophotos));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photoPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return photoPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid passes one in; the cell's bitmap is
                // replaced either way.
                ImageView thumbnail = convertView == null ? new ImageView(CustomeGalleryActivity.this) : (ImageView) convertView;
                // Thumbnails are decoded for a 100 px target, far smaller than the 600 used for
                // the chosen photo.
                thumbnail.setImageBitmap(ImageSampler.decodeSampledBitmap(CustomeGalleryActivity.this, photoPaths.get(position), 100));
                return thumbnail;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pick is decoded again from its path for a 600 px target, and finish returns
                // to the previous screen.
                selectedBitmap = ImageSampler.decodeSampledBitmap(CustomeGalleryActivity.this, photoPaths.get(position), 600);
                finish();
            }
        });
    }

    /**
     * Adds the jpg, jpeg and png files in this folder and the folders below it.
     */
    private void addPhotos(File folder) {
        File[] files = folder.listFiles();
        // Null when the folder is missing or unreadable; that folder then adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased so IMG.JPG and photo.Png match as well.
            String name = file.getName().toLowerCase();
            // Directories are checked first, so a folder named like x.jpg is searched rather than
            // added.
            if (file.isDirectory()) {
                addPhotos(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                photoPaths.add(file.getAbsolutePath());
            }
        }
    }
}
