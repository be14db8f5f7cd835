/*
 * Turns system-dialog-close broadcasts into home-key and recent-apps callbacks. setListener
 * creates the receiver, register attaches it to the context and unregister detaches it, so the
 * listener must be set before register, or register does nothing. Calling setListener again while
 * registered replaces the receiver that unregister will remove. The receiver reads the broadcast's
 * reason extra and calls the listener only for the home-key and recent-apps reasons; other reasons
 * are only logged.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {

	private Context context;
	private IntentFilter mFilter;
	private HomeKeyListener listener;
	private HomeKeyReceiver mReceiver;

	public HomeKeyWatcher(Context context) {
		this.context = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void register() {
		if (mReceiver != null) {
			context.registerReceiver(mReceiver, mFilter);
		}
	}

	public void unregister() {
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Both callbacks default to doing nothing, so callers override only the ones they need.
	 */
	public static class HomeKeyListener {
		public void onHomeKey() {};
		public void onRecentApps() {};
	}

	public void setListener(HomeKeyListener listener) {
		this.listener = listener;
		mReceiver = new HomeKeyReceiver();
	}

	class HomeKeyReceiver extends BroadcastReceiver {

		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					Log.e("hg", "action:" + action + ",reason:" + reason);
					if (listener != null) {
						if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
							listener.onHomeKey();
						} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
							listener.onRecentApps();
						} 
					}
				}
			}
		}

	}
}
