/*
 * Runs a wallpaper engine that redraws about every 40 ms while visible. Each frame stretches the
 * newest FaceProjector/ file over the surface, or fills it dark grey, and then moves and draws the
 * heart sprites. Settings come from the default shared preferences and are read again on any
 * change, which also discards the hearts so the next frame rebuilds them. A touch switches every
 * heart to its swinging motion about the touch point, and hiding the wallpaper cancels the pending
 * frame.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import bramevia.live_wallpaper.face_projector_photo_editor.ServiceAnimations.FallingPhoto;

import java.io.File;
import java.util.ArrayList;

/**
 * The live wallpaper: the newest picture saved in FaceProjector/, scaled to the screen, with
 * falling hearts over it while ProjectorSettingsActivity's "symbolheart" is on.
 */
public class ProjectorService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ProjectorEngine();
    }

    class ProjectorEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Tied to the looper of the thread that creates the engine; every frame is posted here.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        /**
         * Filtering smooths the picture and the hearts when they are scaled.
         */
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private SharedPreferences preferences;
        private Bitmap heart;
        private Bitmap picture;
        /**
         * Empty means the hearts are not built yet; draw fills the list on the next frame, sized
         * from that frame's canvas.
         */
        ArrayList<FallingPhoto> photos = new ArrayList<>();
        private boolean visible;
        private boolean showHearts;
        private boolean falling;
        private int heartCount;
        private float touchX, touchY;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            heart = BitmapFactory.decodeResource(getResources(), R.drawable.heart);
            preferences = PreferenceManager.getDefaultSharedPreferences(ProjectorService.this);
            preferences.registerOnSharedPreferenceChangeListener(this);
            loadSettings();
        }

        /**
         * The hearts are built again at the next frame, with the current settings.
         */
        private void loadSettings() {
            showHearts = preferences.getBoolean("symbolheart", true);
            heartCount = preferences.getInt("bubblenumber", ProjectorSettingsActivity.defaultNumber);
            // Any value other than "down" sets falling to false.
            falling = preferences.getString("Heart_direction", "down").equals("down");
            // Clearing is what applies a new heart count, because the next draw builds heartCount
            // new hearts.
            photos.clear();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Every key change reloads all settings and restarts the hearts, even for keys this
            // engine does not read.
            loadSettings();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Read again each time the wallpaper appears, so a picture saved in the meantime
                // is shown.
                picture = loadNewestPicture();
                drawFrame();
            } else {
                // Without this the loop would keep posting frames while hidden.
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(drawRunner);
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        /**
         * The hearts swing away from the touch point.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();
            for (FallingPhoto photo : photos) {
                photo.setSwinging(true);
            }
            super.onTouchEvent(event);
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas may return null when the surface is not ready; the frame is then
                // skipped, but the next one is still scheduled.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    draw(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removing before posting keeps at most one frame pending, even when
            // onVisibilityChanged calls drawFrame while a post is waiting. A delay of 40 ms gives
            // about 25 frames a second.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 40);
            }
        }

        /**
         * Draws one frame and moves each heart one step.
         */
        void draw(Canvas canvas) {
            if (picture != null) {
                // The whole picture is stretched to the canvas without keeping its aspect ratio,
                // so a 40 x 60 picture fills a 1080 x 1920 surface.
                canvas.drawBitmap(picture, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
            } else {
                canvas.drawColor(Color.DKGRAY);
            }
            if (!showHearts) {
                // With hearts off they are neither drawn nor moved.
                return;
            }
            if (photos.isEmpty()) {
                for (int i = 0; i < heartCount; i++) {
                    // Every heart shares the one decoded bitmap, and the constructor takes the
                    // height before the width.
                    photos.add(new FallingPhoto(heart, canvas.getHeight(), canvas.getWidth()));
                }
            }
            for (FallingPhoto photo : photos) {
                if (photo.isSwinging()) {
                    photo.update(touchX, touchY);
                } else {
                    photo.move(falling);
                }
                photo.draw(canvas, paint);
            }
        }

        private Bitmap loadNewestPicture() {
            File[] files = new File(Environment.getExternalStorageDirectory(), "FaceProjector").listFiles();
            File newest = null;
            if (files != null) {
                for (File file : files) {
                    // Only a strictly newer file wins, so of two files with the same time the
                    // first one listed is kept.
                    if (newest == null || file.lastModified() > newest.lastModified()) {
                        newest = file;
                    }
                }
            }
            // Null when the folder is missing or empty, or when decodeFile cannot read the file;
            // draw then fills the surface dark grey.
            return newest == null ? null : BitmapFactory.decodeFile(newest.getAbsolutePath());
        }
    }
}
