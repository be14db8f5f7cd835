/*
 * A plain holder with one String field, which is null until set.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.model;

/**
 * The comma-separated app ids of one ad list, e.g. "3,7".
 */
public class AdIdList {
    private String ids;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
