/*
 * Subclasses must implement the three abstract callbacks, while the list-update hooks have
 * defaults.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.listener;

/**
 * Hears AdsSyncThread. A rewritten main list is the download the start screen waits for; the
 * exit and share lists have no screen that shows them.
 */
public abstract class AdUpdateListener {

    public abstract void onDownloadComplete();

    public abstract void onAdOpened();

    public abstract void onAdClosed();

    public void onMainAdsUpdated() {
        // A subclass that overrides this without calling super no longer gets onDownloadComplete
        // for a main-list update.
        onDownloadComplete();
    }

    public void onExitAdsUpdated() {
    }

    public void onShareAdsUpdated() {
    }
}
