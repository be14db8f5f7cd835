/*
 * Shows the eight frame drawables in a pager. The choose button records the current page index in
 * BackgroundScaleState and then starts MainActivity, so that shared static value is the only thing
 * that carries the choice across.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import bramevia.live_wallpaper.face_projector_photo_editor.common.BackgroundScaleState;

/**
 * Pages through the eight projector frames; choosing the one shown opens the editor with it.
 */
public class BackgroundSelection extends AppCompatActivity {
    /**
     * Static, so it outlives this activity and points at the pager of the instance created last.
     */
    public static ViewPager viewPager;
    // The same order as MainActivity's frameResIds, so a page index is a frame index.
    private int[] frameResIds = { R.drawable.fp1, R.drawable.fp2, R.drawable.fp3, R.drawable.fp4,
            R.drawable.fp5, R.drawable.fp6, R.drawable.fp7, R.drawable.fp8 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_selection);
        viewPager = findViewById(R.id.viewpager);
        // The page count is the array length, so positions 0..7 index frameResIds directly.
        viewPager.setAdapter(new ImagePagerAdapter(frameResIds.length) {
            @Override
            protected void showImage(ImageView view, int position) {
                view.setImageResource(frameResIds[position]);
            }
        });

        findViewById(R.id.choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before startActivity so the choice is in place before the next screen is
                // created, since the Intent carries no extra.
                BackgroundScaleState.value = viewPager.getCurrentItem();
                startActivity(new Intent(BackgroundSelection.this, MainActivity.class));
            }
        });
    }
}
