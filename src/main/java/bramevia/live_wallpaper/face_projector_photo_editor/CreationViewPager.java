/*
 * Lists the files in FaceProjector/ on external storage into the static paths list and pages
 * through them, decoded to the screen width. When there are none, it hides the slide-show button
 * and shows a message instead. The static list is filled here before the slide show can be
 * started.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pages through the pictures the editor saved in FaceProjector/; its button starts the slide show
 * of the same pictures.
 */
public class CreationViewPager extends AppCompatActivity {
    public static ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        // Emptied first because the list is static; without this, opening the screen again would
        // add every file a second time.
        paths.clear();
        File[] files = new File(Environment.getExternalStorageDirectory(), "FaceProjector").listFiles();
        // listFiles returns null when the folder does not exist, which leaves the list empty.
        if (files != null) {
            // File ordering compares path names, so FaceProjector-1.jpg comes before
            // FaceProjector-2.jpg.
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }

        ViewPager pager = findViewById(R.id.creationpager);
        pager.setAdapter(new ImagePagerAdapter(paths.size()) {
            @Override
            protected void showImage(ImageView view, int position) {
                // Decoded against the screen width in pixels each time the pager creates this
                // page.
                view.setImageBitmap(ImageSampler.decodeSampledBitmap(CreationViewPager.this, paths.get(position), getResources().getDisplayMetrics().widthPixels));
            }
        });

        View slideShowButton = findViewById(R.id.slideshow);
        // The click listener is still attached below, but the button is gone from the layout.
        if (paths.isEmpty()) {
            slideShowButton.setVisibility(View.GONE);
            findViewById(R.id.nocreations).setVisibility(View.VISIBLE);
        }
        slideShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreationViewPager.this, Slide_show.class));
            }
        });
    }
}
