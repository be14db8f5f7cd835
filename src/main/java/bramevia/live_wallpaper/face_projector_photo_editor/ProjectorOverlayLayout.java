/*
 * Acts on the StickerView children of a RelativeLayout passed in at construction, not on its own
 * children. One pass refreshes each sticker and the other marks each one selected; other child
 * types are skipped.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.content.Context;
import android.widget.RelativeLayout;

public class ProjectorOverlayLayout
extends RelativeLayout {
	private RelativeLayout layout;
	private Context context;


	public ProjectorOverlayLayout(MainActivity context, RelativeLayout layout) {
		super(context);
		this.context = context;
		this.layout = layout;

	}

	/**
	 * Calls update() on each StickerView child in index order.
	 */
	public void updateChildren() {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof StickerView) {
				StickerView childLayout = (StickerView) layout.getChildAt(i);
				childLayout.update();
			}
		}
	}

	/**
	 * Shows the border of the StickerView children of the wrapped layout again.
	 */
	public void select() {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof StickerView) {
				layout.getChildAt(i).setSelected(true);
			}
		}
	}

}
