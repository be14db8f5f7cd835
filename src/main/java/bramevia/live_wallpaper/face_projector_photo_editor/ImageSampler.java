package bramevia.live_wallpaper.face_projector_photo_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class ImageSampler
{

	/**
	 * Reads only the bounds first, then decodes with a sample size. Returns null if the file is
	 * not found or can't be read.
	 */
	public static Bitmap decodeSampledBitmap( Context context , String filename , int reqSize ) {
		Bitmap bm = null;

		BitmapFactory.Options op = new BitmapFactory.Options( );
		op.inJustDecodeBounds = true;
		try {
			try ( FileInputStream in = new FileInputStream( filename ) ) {
				BitmapFactory.decodeStream( in , null , op );
			}

			int newWidth = op.outWidth;
			int newHeight = op.outHeight;

			int scale = 1;

			// Halves while both halves stay at least reqSize, doubling scale per halving.
			// Example: 4000x3000 with reqSize 1000 halves once to 2000x1500, so scale is 2.
			while ( true ) {
				if ( newWidth / 2 < reqSize || newHeight / 2 < reqSize ) {
					break;
				}
				newWidth = newWidth / 2;
				newHeight = newHeight / 2;
				scale *= 2;
			}
			op.inJustDecodeBounds = false;
			op.inSampleSize = scale;
			try ( FileInputStream in = new FileInputStream( filename ) ) {
				bm = BitmapFactory.decodeStream( in , null , op );
			}

		} catch ( IOException e ) {
		}

		return bm;
	}

}
