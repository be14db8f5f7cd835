/*
 * A mutable value holder whose fields are plain get and set, with copy as the one extra.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.model;

/**
 * One app of the ad lists: its name, icon link, store link, the path of its downloaded icon and
 * the catalogue version it was taken from.
 */
public class AdItem {
    private String appName;
    private String iconLink;
    private String playStoreLink;
    private String localPath;
    /**
     * Zero until set.
     */
    private int version;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns a new item holding the same values as the given one.
     */
    public AdItem copy(AdItem item) {
        // Reads only the argument, never this object's fields, so a.copy(b) gives a duplicate of b
        // whatever a holds.
        AdItem copy = new AdItem();
        // The Strings are shared rather than duplicated; since Strings cannot change, later sets
        // on either item do not affect the other.
        copy.appName = item.appName;
        copy.iconLink = item.iconLink;
        copy.playStoreLink = item.playStoreLink;
        copy.localPath = item.localPath;
        copy.version = item.version;
        return copy;
    }
}
