/*
 * Supplies the views for a grid of named thumbnails, one per AdItem in the list it is given.
 * getView reuses or inflates a grid_item layout, sets the item name and sizes the image as a
 * square whose side is a fraction of the screen width chosen by gridType. It then shows either a
 * bundled drawable picked by position, when the first item has no local path, or the item's own
 * local path loaded as a URI. getCount and getView read the list directly, so they see whatever it
 * holds when they are called.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bramevia.live_wallpaper.face_projector_photo_editor.R;
import bramevia.live_wallpaper.face_projector_photo_editor.model.AdItem;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AdItem> items;
    private int gridType;
    /**
     * Read once at construction; every thumbnail side is a fraction of its widthPixels.
     */
    DisplayMetrics metrics;

    /**
     * @param gridType selects the thumbnail size and the built-in drawables (0 to 3)
     */
    public GridAdapter(Context context, ArrayList<AdItem> items, int gridType) {
        this.context = context;
        this.items = items;
        this.gridType = gridType;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null here and id 0 below, so callers must look items up in their own list by
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Animation myAnim;
        // Loaded for every view but attached only for gridType 0.
        myAnim = AnimationUtils.loadAnimation(context, R.anim.rtilt);

        View gridView;
        // A non-null convertView is an earlier row handed back for reuse, so a layout is inflated
        // only when none is offered.
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = layoutInflater.inflate(R.layout.grid_item, parent, false);
        } else {
            gridView = convertView;
        }

        final TextView gridName = gridView.findViewById(R.id.grid_text);
        final ImageView imageView = gridView.findViewById(R.id.grid_image);

        gridName.setText(items.get(position).getAppName());
        gridName.setGravity(Gravity.CENTER);

        // Side by type on a 1080-pixel-wide screen: type 0 gives 270, types 1 and 2 give 180, and
        // type 3 gives 135.
        if (gridType == 0) {
            imageView.getLayoutParams().width = (metrics.widthPixels / 4);
            imageView.getLayoutParams().height = (metrics.widthPixels / 4);
            imageView.setAnimation(myAnim);
            // Only the first item's local path decides whether the whole grid shows bundled
            // drawables. Positions past the nine drawables get their text but no new image, and
            // the early return skips the URI load at the end.
            if (items.get(0).getLocalPath() == null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.e2);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.e3);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.e4);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.e5);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.e6);
                } else if (position == 6) {
                    imageView.setImageResource(R.drawable.e7);
                } else if (position == 7) {
                    imageView.setImageResource(R.drawable.e8);
                } else if (position == 8) {
                    imageView.setImageResource(R.drawable.e9);
                }
                return gridView;
            }

        } else if (gridType == 1) {

            imageView.getLayoutParams().width = (metrics.widthPixels / 6);
            imageView.getLayoutParams().height = (metrics.widthPixels / 6);
            // Six bundled drawables for this type; returning here keeps the null path away from
            // Uri.parse.
            if (items.get(0).getLocalPath() == null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.ll1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.ll2);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.ll3);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.ll4);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.ll5);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.ll6);
                }
                return gridView;
            }

        } else if (gridType == 2) {
            imageView.getLayoutParams().width = (metrics.widthPixels / 6);
            imageView.getLayoutParams().height = (metrics.widthPixels / 6);
            if (items.get(0).getLocalPath() == null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.ss1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.ss2);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.ss3);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.ss4);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.ss5);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.ss6);
                }
                return gridView;
            }
        } else if (gridType == 3) {

            imageView.getLayoutParams().width = (metrics.widthPixels / 8);
            imageView.getLayoutParams().height = (metrics.widthPixels / 8);
            if (items.get(0).getLocalPath() == null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.ss1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.ss2);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.ss3);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.ss4);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.ss5);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.ss6);
                }
                return gridView;
            }
        } else {
            return gridView;
        }

        // Reached only when the first item has a local path; each item's own path is then parsed
        // as a URI.
        imageView.setImageURI(Uri.parse(items.get(position).getLocalPath()));

        return gridView;
    }
}
