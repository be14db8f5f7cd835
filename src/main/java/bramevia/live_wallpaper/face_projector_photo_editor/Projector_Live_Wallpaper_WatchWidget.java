/*
 * Fills every placed widget with the same layout. Tapping its image opens MainActivity through a
 * PendingIntent with request code 0.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Projector_Live_Wallpaper_WatchWidget extends AppWidgetProvider {

	@Override
	public void onUpdate( Context context , AppWidgetManager appWidgetManager , int[] appWidgetIds ) {
	     RemoteViews remoteViews = new RemoteViews( context.getPackageName( ) , R.layout.projector_live_wallpaper_widget );
		 remoteViews.setOnClickPendingIntent( R.id.image , PendingIntent.getActivity( context, 0 , new Intent(context, MainActivity.class) , 0 ) );
		 // One call updates all ids passed in this batch.
		 appWidgetManager.updateAppWidget( appWidgetIds , remoteViews );  
	   }
}
