/*
 * Adapts a fixed number of pages, each a fresh ImageView that the subclass fills in showImage
 * before it joins the pager. The view itself is the key object for its page.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages through a number of images, one ImageView a page; showImage fills each page.
 */
public abstract class ImagePagerAdapter extends PagerAdapter {
    private int count;

    public ImagePagerAdapter(int count) {
        // Fixed for the adapter's lifetime; nothing here changes it or notifies the pager.
        this.count = count;
    }

    protected abstract void showImage(ImageView view, int position);

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        showImage(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page's view is dropped when it leaves the pager's range and is built again by
        // instantiateItem if it comes back.
        container.removeView((View) object);
    }
}
