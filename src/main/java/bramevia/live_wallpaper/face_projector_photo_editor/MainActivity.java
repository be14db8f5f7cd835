/*
 * Lets the user place a gallery photo behind a chosen projector frame, then move, scale and rotate
 * it with touch, add text, and save the composed result. The photo is shown in two image views,
 * userPhoto1 and userPhoto2, each with its own static matrix; the selected frame decides whether a
 * gesture on one view moves one photo or both. Every toolbar button only records a pendingAction
 * code and plays the shared bounce animation, and onAnimationEnd then acts on that code. onResume
 * picks up the bitmap left in CustomeGalleryActivity.selectedBitmap. Saving snapshots
 * captureLayout, writes it as a JPEG, stores the bitmap in SaveImage.sharedImage and opens
 * SaveImage, sometimes after an interstitial ad.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bramevia.live_wallpaper.face_projector_photo_editor.GalleryView.CustomeGalleryActivity;
import bramevia.live_wallpaper.face_projector_photo_editor.common.BackgroundScaleState;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The activity is its own AnimationListener, so the end of the bounce on any button drives the
 * action chosen by that button.
 */
public class MainActivity extends AppCompatActivity implements AnimationListener {

	/**
	 * Both parameter objects are sized from captureLayout's measured width and height as read in
	 * onCreate.
	 */
	LinearLayout.LayoutParams captureLayoutParams, captureLayoutParamsCopy;
	public static RelativeLayout captureLayout;
	public static ImageView userPhoto1, userPhoto2, frameImage;
	private ImageView backButton, addPhotoButton,addTextButton, addBgButton, saveButton, helpButton;
	private LinearLayout buttonsLayout;
	HorizontalScrollView framesScrollView;
	ImageButton frameButton1, frameButton2, frameButton3, frameButton4, frameButton5, frameButton6, frameButton7,frameButton8;
	ImageButton doneButton, cancelButton;
	/**
	 * photo1Matrix and photo2Matrix hold the live transforms of the two photo views; savedMatrix1
	 * and savedMatrix2 are snapshots taken when a gesture starts, so each move rebuilds from the
	 * snapshot instead of piling up small steps.
	 */
	static Matrix photo1Matrix = new Matrix();
	static Matrix photo2Matrix = new Matrix();
	Matrix savedMatrix1 = new Matrix();
	Matrix savedMatrix2 = new Matrix();
	/**
	 * touchMode is 0 when idle, 1 while one finger drags and 2 while two fingers pinch and rotate.
	 */
	int captureWidth, captureHeight, touchMode = 0;
	/**
	 * hasPhoto becomes 1 once a gallery bitmap is shown, and saving needs it. selectedFrame is an
	 * index into frameResIds from 0 to 7. pendingAction codes: 1 add photo, 2 frame panel, 3 save,
	 * 4 text, 5 help, 6 back, 7 done, 8 cancel.
	 */
	private int hasPhoto, selectedFrame, pendingAction;
	public static String imagePath;
	/**
	 * The order matters, because selectedFrame and BackgroundScaleState.value are used directly as
	 * indexes into this array.
	 */
	private int[] frameResIds = { R.drawable.fp1, R.drawable.fp2, R.drawable.fp3,
			R.drawable.fp4, R.drawable.fp5, R.drawable.fp6, R.drawable.fp7,R.drawable.fp8};
	static ProjectorOverlayLayout frameController;

	/**
	 * Gesture state is shared by the listeners on both photo views, so a gesture begun on one view
	 * is carried on by whichever view keeps getting the events.
	 */
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float startDistance = 1f;
	/**
	 * Non-null only between a second finger going down and any finger lifting; the move handlers
	 * test it before they apply rotation.
	 */
	float[] pointerCoords = null;
	float startRotation = 0;
	float currentRotation = 0;
	private Animation bounceAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.content_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// One Animation instance serves every button, so onAnimationEnd cannot tell which view
		// finished and relies on pendingAction alone.
		bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bounce);
        bounceAnimation.setAnimationListener(MainActivity.this);
		
		captureLayout = findViewById(R.id.capturelayout);
		framesScrollView = findViewById(R.id.framescrollview);
		buttonsLayout = findViewById(R.id.buttons_layout);
		backButton = findViewById(R.id.backbutton);
		frameImage = findViewById(R.id.frameimage);
		// BackgroundScaleState.value must be from 0 to 7 here, or the array lookup throws.
		frameImage.setBackgroundResource(frameResIds[BackgroundScaleState.value]);
		frameController = new ProjectorOverlayLayout(this, captureLayout);

		// Returns false so the touch is not consumed; it only asks the overlay controller to
		// refresh its children when preview text exists.
		frameImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (TextActivity.previewText != null) {
					frameController.updateChildren();
				}
				return false;
			}
		});

		addTextButton = findViewById(R.id.addtext);
		selectedFrame = BackgroundScaleState.value;

		userPhoto1 = findViewById(R.id.userphoto1);
		userPhoto2 = findViewById(R.id.userphoto2);

		// Gestures on the first photo view.
		userPhoto1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {

				// For frames 1, 3 and 4 only the first photo moves; for frames 0, 2, 5, 6 and 7
				// the branch below moves both photos together.
				if (selectedFrame != 0 && selectedFrame != 2
						&& selectedFrame != 5 && selectedFrame != 6 && selectedFrame != 7) {

					ImageView view1 = (ImageView) v;

					logTouchEvent(e);
					// Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match
					// for any finger.
					switch (e.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// Snapshot the current transform and the touch point; each MOVE measures
						// its offset from here.
						savedMatrix1.set(photo1Matrix);
						startPoint.set(e.getX(), e.getY());
						touchMode = 1;
						pointerCoords = null;
						break;

					// A second finger switches to pinch mode, recording the starting spacing, the
					// midpoint used as the scale pivot, and the starting angle between the two
					// fingers.
					case MotionEvent.ACTION_POINTER_DOWN:
						startDistance = getSpacing(e);
						savedMatrix1.set(photo1Matrix);
						computeMidpoint(midPoint, e);
						touchMode = 2;
						pointerCoords = new float[4];
						pointerCoords[0] = e.getX(0);
						pointerCoords[1] = e.getX(1);
						pointerCoords[2] = e.getY(0);
						pointerCoords[3] = e.getY(1);
						startRotation = getRotationAngle(e);
						break;

					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							// Reset to the snapshot, then translate by the total finger offset; a
							// start of (100,200) and a current point of (130,180) gives a shift of
							// (30,-20).
							photo1Matrix.set(savedMatrix1);
							photo1Matrix.postTranslate(e.getX() - startPoint.x,
									e.getY() - startPoint.y);
						} else if (touchMode == 2 && e.getPointerCount() == 2) {
							float distance1 = getSpacing(e);

							photo1Matrix.set(savedMatrix1);
							// Spacing of 10 pixels or less is ignored for scaling. Otherwise the
							// scale is the ratio to the start spacing, so going from 200 to 300
							// pixels gives 1.5 about the midpoint.
							if (distance1 > 10) {
								float scale = distance1 / startDistance;
								photo1Matrix.postScale(scale, scale, midPoint.x,
										midPoint.y);
							}

							// Rotation adds the change in finger angle since POINTER_DOWN, turning
							// about the centre of userPhoto2's measured size.
							if (pointerCoords != null) {
								currentRotation = getRotationAngle(e);
								float delta_angle = currentRotation - startRotation;
								photo1Matrix.postRotate(delta_angle,
										(userPhoto2.getMeasuredWidth()/2),
										((userPhoto2.getMeasuredHeight()/2)));
							}
						}
						break;

					// Lifting any finger ends the gesture; later MOVE events change nothing until
					// a new ACTION_DOWN takes a fresh snapshot.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords = null;
						break;
					}

					// The matrix is applied on every event, including DOWN and UP, so the view
					// always shows the latest transform.
					view1.setImageMatrix(photo1Matrix);

				} else {

					// Linked mode: both photos get the same translation and scale, so they stay
					// lined up with each other.
					ImageView view1 = (ImageView) v;
					ImageView view2 = userPhoto2;
					logTouchEvent(e);

					switch (e.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						savedMatrix1.set(photo1Matrix);
						savedMatrix2.set(photo2Matrix);
						startPoint.set(e.getX(), e.getY());
						touchMode = 1;
						pointerCoords = null;
						break;

					case MotionEvent.ACTION_POINTER_DOWN:
						startDistance = getSpacing(e);
						savedMatrix1.set(photo1Matrix);
						savedMatrix2.set(photo2Matrix);
						computeMidpoint(midPoint, e);
						touchMode = 2;
						pointerCoords = new float[4];
						pointerCoords[0] = e.getX(0);
						pointerCoords[1] = e.getX(1);
						pointerCoords[2] = e.getY(0);
						pointerCoords[3] = e.getY(1);
						startRotation = getRotationAngle(e);
						break;

					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							photo1Matrix.set(savedMatrix1);
							photo1Matrix.postTranslate(e.getX() - startPoint.x,
									e.getY() - startPoint.y);
							photo2Matrix.set(savedMatrix2);
							photo2Matrix.postTranslate(e.getX() - startPoint.x,
									e.getY() - startPoint.y);
						} else if (touchMode == 2 && e.getPointerCount() == 2) {
							float distance2 = getSpacing(e);
							photo1Matrix.set(savedMatrix1);
							photo2Matrix.set(savedMatrix2);
							if (distance2 > 10) {
								float scale = distance2 / startDistance;
								photo1Matrix.postScale(scale, scale, midPoint.x,
										midPoint.y);
								photo2Matrix.postScale(scale, scale, midPoint.x,
										midPoint.y);
							}
							if (pointerCoords != null) {
								currentRotation = getRotationAngle(e);
								float delta_angle = currentRotation - startRotation;

								// Each photo turns by the same angle but about the centre of its
								// own view.
								photo1Matrix.postRotate(delta_angle,
										(userPhoto1.getMeasuredWidth()/2),
										((userPhoto1.getMeasuredHeight()/2)));
								photo2Matrix.postRotate(delta_angle,
										(userPhoto2.getMeasuredWidth()/2),
										((userPhoto2.getMeasuredHeight()/2)));
							}
						}
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords = null;
						break;
					}

					view1.setImageMatrix(photo1Matrix);
					view2.setImageMatrix(photo2Matrix);
				}
				// Returning true consumes the event, which Android needs in order to keep sending
				// MOVE and UP events for this gesture to the view.
				return true;
			}
		});

		// Gestures on the second photo view; the frame test is the same, but here frames 1, 3 and
		// 4 move both photos and the other frames move only this one.
		userPhoto2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {

				if (selectedFrame != 0 && selectedFrame != 2 &&
						selectedFrame != 5 && selectedFrame != 6 && selectedFrame != 7) 
				{
					ImageView view1 = userPhoto1;
					ImageView view2 = (ImageView) v;

					logTouchEvent(e);

					switch (e.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						savedMatrix1.set(photo1Matrix);
						savedMatrix2.set(photo2Matrix);
						startPoint.set(e.getX(), e.getY());
						touchMode = 1;
						pointerCoords = null;
						break;

					case MotionEvent.ACTION_POINTER_DOWN:
						startDistance = getSpacing(e);
						savedMatrix1.set(photo1Matrix);
						savedMatrix2.set(photo2Matrix);
						computeMidpoint(midPoint, e);
						touchMode = 2;
						pointerCoords = new float[4];
						pointerCoords[0] = e.getX(0);
						pointerCoords[1] = e.getX(1);
						pointerCoords[2] = e.getY(0);
						pointerCoords[3] = e.getY(1);
						startRotation = getRotationAngle(e);
						break;

					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							photo1Matrix.set(savedMatrix1);
							photo1Matrix.postTranslate(e.getX() - startPoint.x,
									e.getY() - startPoint.y);
							photo2Matrix.set(savedMatrix2);
							photo2Matrix.postTranslate(e.getX() - startPoint.x,
									e.getY() - startPoint.y);
						} else if (touchMode == 2 && e.getPointerCount() == 2) {
							float distance1 = getSpacing(e);

							photo1Matrix.set(savedMatrix1);
							photo2Matrix.set(savedMatrix2);
							if (distance1 > 10) {
								float scale = distance1 / startDistance;
								photo1Matrix.postScale(scale, scale, midPoint.x,
										midPoint.y);
								photo2Matrix.postScale(scale, scale, midPoint.x,
										midPoint.y);							}
							if (pointerCoords != null) {

								currentRotation = getRotationAngle(e);
								float delta_angle = currentRotation - startRotation;

								photo1Matrix.postRotate(delta_angle,
										(userPhoto1.getMeasuredWidth()/2),
										((userPhoto1.getMeasuredHeight()/2)));
								photo2Matrix.postRotate(delta_angle,
										(userPhoto2.getMeasuredWidth()/2),
										((userPhoto2.getMeasuredHeight()/2)));
							}
						}
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords = null;
						break;
					}
					view1.setImageMatrix(photo1Matrix);
					view2.setImageMatrix(photo2Matrix);
				}

				else {

					// Single mode: only photo2Matrix changes, and the first photo stays where it
					// is.
					ImageView view = (ImageView) v;
					logTouchEvent(e);

					switch (e.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						savedMatrix2.set(photo2Matrix);
						startPoint.set(e.getX(), e.getY());
						touchMode = 1;
						pointerCoords = null;
						break;

					case MotionEvent.ACTION_POINTER_DOWN:
						startDistance = getSpacing(e);
						savedMatrix2.set(photo2Matrix);
						computeMidpoint(midPoint, e);
						touchMode = 2;
						pointerCoords = new float[4];
						pointerCoords[0] = e.getX(0);
						pointerCoords[1] = e.getX(1);
						pointerCoords[2] = e.getY(0);
						pointerCoords[3] = e.getY(1);
						startRotation = getRotationAngle(e);
						break;

					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							photo2Matrix.set(savedMatrix2);
							photo2Matrix.postTranslate(e.getX() - startPoint.x,
									e.getY() - startPoint.y);
						} else if (touchMode == 2 && e.getPointerCount() == 2) {
							// Same 10-pixel guard and ratio as in the other handlers, using
							// savedMatrix2 as the base.
							float distance3 = getSpacing(e);

							photo2Matrix.set(savedMatrix2);
							if (distance3 > 10) {
								float scale = distance3 / startDistance;
								photo2Matrix.postScale(scale, scale, midPoint.x,
										midPoint.y);
							}

							if (pointerCoords != null) {

								currentRotation = getRotationAngle(e);
								float delta_angle = currentRotation - startRotation;
								photo2Matrix.postRotate(delta_angle,
										(userPhoto2.getMeasuredWidth()/2),
										((userPhoto2.getMeasuredHeight()/2)));
							}
						}
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords = null;
						break;
					}
					view.setImageMatrix(photo2Matrix);
				}
				return true;
			}
		});

		doneButton = findViewById(R.id.done);
		cancelButton = findViewById(R.id.cancel);
		addPhotoButton = findViewById(R.id.addphoto);
		addBgButton = findViewById(R.id.addbg);
		saveButton = findViewById(R.id.save);
		helpButton = findViewById(R.id.help);
		frameButton1 = findViewById(R.id.fp1);
		frameButton2 = findViewById(R.id.fp2);
		frameButton3 = findViewById(R.id.fp3);
		frameButton4 = findViewById(R.id.fp4);
		frameButton5 = findViewById(R.id.fp5);
		frameButton6 = findViewById(R.id.fp6);
		frameButton7 = findViewById(R.id.fp7);
		frameButton8 = findViewById(R.id.fp8);

		// These are whatever sizes captureLayout has measured at this point in onCreate.
		captureWidth = captureLayout.getMeasuredWidth();
		captureHeight = captureLayout.getMeasuredHeight();

		captureLayoutParams = new LinearLayout.LayoutParams(captureWidth,
				captureHeight);
		captureLayoutParamsCopy = new LinearLayout.LayoutParams(captureWidth,
				captureHeight);



		// Back is handled once the animation ends, as code 6.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
					pendingAction = 6;
	                backButton.startAnimation(bounceAnimation);

			}
		});

		// Each frame button sets the overlay drawable and the matching selectedFrame index, which
		// also switches which touch branch the photo views use.
		frameButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				frameImage.setBackgroundResource(R.drawable.fp1);
				selectedFrame = 0;
			}
		});

		frameButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				frameImage.setBackgroundResource(R.drawable.fp2);
				selectedFrame = 1;
			}
		});

		frameButton3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				frameImage.setBackgroundResource(R.drawable.fp3);
				selectedFrame = 2;

			}
		});

		frameButton4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				frameImage.setBackgroundResource(R.drawable.fp4);
				selectedFrame = 3;
			}
		});

		frameButton5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				frameImage.setBackgroundResource(R.drawable.fp5);
				selectedFrame = 4;
			}
		});

		frameButton6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				frameImage.setBackgroundResource(R.drawable.fp6);
				selectedFrame = 5;
			}
		});

		frameButton7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				frameImage.setBackgroundResource(R.drawable.fp7);
				selectedFrame = 6;
			}
		});

		frameButton8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				frameImage.setBackgroundResource(R.drawable.fp8);
				selectedFrame = 7;
			}
		});

		// The action buttons only set their code and animate; the work runs in onAnimationEnd.
		addPhotoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				pendingAction = 1;
				addPhotoButton.startAnimation(bounceAnimation);
			}
		});

		addBgButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				pendingAction = 2;
				addBgButton.startAnimation(bounceAnimation);
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				pendingAction = 3;
				saveButton.startAnimation(bounceAnimation);
			}
		});
		
		addTextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pendingAction = 4;
				addTextButton.startAnimation(bounceAnimation);
			}
		});

		helpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				pendingAction = 5;
				helpButton.startAnimation(bounceAnimation);
			}
		});

		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				pendingAction = 7;
				doneButton.startAnimation(bounceAnimation);
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg) {
				pendingAction = 8;
				cancelButton.startAnimation(bounceAnimation);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While the frame panel is showing, Back closes it and brings the main buttons back
		// instead of leaving the activity.
		if (framesScrollView.getVisibility() == View.VISIBLE) {
			final Animation framesView_idle = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.right_out);
			final Animation buttonView_in = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.right_in);
			framesScrollView.setAnimation(framesView_idle);
			framesScrollView.setVisibility(View.INVISIBLE);
			buttonsLayout.setVisibility(View.VISIBLE);
			buttonsLayout.setAnimation(buttonView_in);
			doneButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Runs when the bounce ends and dispatches on the last pendingAction. Most branches refresh
	 * the text overlay first when preview text exists.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
		// Code 1 opens the gallery; the chosen bitmap comes back through
		// CustomeGalleryActivity.selectedBitmap in onResume.
		if (pendingAction == 1) {
			if (TextActivity.previewText != null) {
				frameController.updateChildren();
			}
			Intent intent = new Intent(
					MainActivity.this,
                    CustomeGalleryActivity.class);
			startActivity(intent);

		} else if (pendingAction == 4) {
			if (TextActivity.previewText != null) {
				frameController.updateChildren();
			}
			Intent intent = new Intent(MainActivity.this, TextActivity.class);
			startActivity(intent);
		}

		else if (pendingAction == 2) {
			if (TextActivity.previewText != null) {
				frameController.updateChildren();
			}
			final Animation framesView = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.right_in);
			final Animation buttonView = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.right_out);

			// Code 2 toggles the frame panel: if hidden it slides in with done and cancel, and the
			// main buttons slide out; if shown it is only hidden.
			if (framesScrollView.getVisibility() == View.INVISIBLE) {
				framesScrollView.setVisibility(View.VISIBLE);
				framesScrollView.setAnimation(framesView);
				buttonsLayout.setAnimation(buttonView);
				buttonsLayout.setVisibility(View.INVISIBLE);
				doneButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
			} else {
				framesScrollView.setVisibility(View.INVISIBLE);
				framesScrollView.setAnimation(buttonView);
			}
		}

		else if (pendingAction == 6) {
			// Code 6 closes the frame panel if it is open; otherwise it returns to
			// BackgroundSelection with CLEAR_TOP and finishes this activity.
			if (framesScrollView.getVisibility() == View.VISIBLE) {
				final Animation framesView_idle = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.right_out);
				final Animation buttonView_in = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.right_in);
				framesScrollView.setVisibility(View.INVISIBLE);
				framesScrollView.setAnimation(framesView_idle);
				buttonsLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setAnimation(buttonView_in);
				doneButton.setVisibility(View.INVISIBLE);
				cancelButton.setVisibility(View.INVISIBLE);

			} else {
				Intent i1 = new Intent(MainActivity.this,
						BackgroundSelection.class);
				i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);
				finish();
			}
		}
		else if (pendingAction == 7) {
			// Code 7 keeps the frame picked in the panel and closes the panel; with the panel
			// hidden it does nothing.
			if (framesScrollView.getVisibility() == View.VISIBLE) {
				final Animation framesView_idle = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.right_out);
				final Animation buttonView_in = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.right_in);
				framesScrollView.setAnimation(framesView_idle);
				framesScrollView.setVisibility(View.INVISIBLE);
				buttonsLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setAnimation(buttonView_in);
				doneButton.setVisibility(View.INVISIBLE);
				cancelButton.setVisibility(View.INVISIBLE);
			} else {

				return;
			}
		}

		else if (pendingAction == 8) {

			// Code 8 closes the panel and undoes the pick: selectedFrame goes back to
			// BackgroundScaleState.value and the drawable to the frame at
			// BackgroundSelection.viewPager's current page.
			if (framesScrollView.getVisibility() == View.VISIBLE) {
				final Animation framesView_idle = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.right_out);
				final Animation buttonView_in = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.right_in);
				framesScrollView.setAnimation(framesView_idle);
				framesScrollView.setVisibility(View.INVISIBLE);
				buttonsLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setAnimation(buttonView_in);
				doneButton.setVisibility(View.INVISIBLE);
				cancelButton.setVisibility(View.INVISIBLE);
				selectedFrame = BackgroundScaleState.value;
				frameImage.setBackgroundResource(frameResIds[BackgroundSelection.viewPager.getCurrentItem()]);
			} else {
				return;
			}

		}

		else if (pendingAction == 3) {


			// Code 3 saves, but only after a photo has been added; otherwise it shows a toast.
			if (hasPhoto == 1) {
				if (TextActivity.previewText != null) {
					frameController.updateChildren();
				}
				// The layout is drawn into its drawing cache and copied into a new bitmap before
				// caching is turned off, so the capture holds photos, frame and text overlay as
				// shown.
				captureLayout.setDrawingCacheEnabled(true);
				captureLayout.buildDrawingCache();
				Bitmap capturedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
				System.out.println("bbbbbbbbb   " + capturedBitmap);
				captureLayout.setDrawingCacheEnabled(false);

				// imagePath is null if the file could not be written.
				imagePath = saveBitmapToFile(capturedBitmap);

				cropToContent(capturedBitmap);

				// The captured bitmap is handed to SaveImage through a static field, not through
				// the intent.
				SaveImage.sharedImage = capturedBitmap;

				System.out.println("dddddd " + SaveImage.sharedImage);

				Bitmap savedBitmap = BitmapFactory.decodeFile(imagePath);
				System.out.println("bbbbbbbbb        " + savedBitmap);
				System.out.println("dddddd ffffffff" +imagePath);
 				captureLayout.destroyDrawingCache();

				// When an interstitial exists, closing it opens SaveImage, finishes this activity,
				// counts the ad, restarts the countdown and loads the next ad. Without one,
				// SaveImage opens at once.
				if (SplashScreenActivity.interstitialAd != null) {
					SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							Intent i = new Intent(MainActivity.this, SaveImage.class);
							i.putExtra(imagePath, "image_path");
							i.putExtra("from", "FinalSave");
							startActivity(i);
							finish();
							SplashScreenActivity.adShownCount++;
							SplashScreenActivity.countDownTimer.start();
							SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);
						}
					});
				} else {
					Intent i = new Intent(MainActivity.this, SaveImage.class);
					i.putExtra(imagePath, "image_path");
					i.putExtra("from", "FinalSave");
					startActivity(i);
					finish();
					return;
				}

				// The ad is shown either before the timer runs out when no ad has been shown yet,
				// or after it runs out once at least one has; in every other case, or if it has
				// not loaded, SaveImage opens directly.
				if ((!SplashScreenActivity.timeUp && SplashScreenActivity.adShownCount == 0)
						|| (SplashScreenActivity.timeUp && SplashScreenActivity.adShownCount > 0)) {
					if (SplashScreenActivity.interstitialAd == null) {
						return;
					}
					if (SplashScreenActivity.interstitialAd.isLoaded()) {
						SplashScreenActivity.interstitialAd.show();
					} else {

						Intent i = new Intent(MainActivity.this, SaveImage.class);
						i.putExtra(imagePath, "image_path");
						i.putExtra("from", "FinalSave");
						startActivity(i);
						finish();
					}
				} else {
					Intent i = new Intent(MainActivity.this, SaveImage.class);
					i.putExtra(imagePath, "image_path");
					i.putExtra("from", "FinalSave");
					startActivity(i);
					finish();
				}

			} else {
				Toast.makeText(MainActivity.this, "Please Add Photo",
						Toast.LENGTH_SHORT).show();
			}
		}

		else if (pendingAction == 5) {
			// Code 5 shows the help dialog, sized to its content; its button only cancels it.
			if (TextActivity.previewText != null) {
				frameController.updateChildren();
			}
			final Dialog dialog = new Dialog(MainActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_text);
			dialog.getWindow().setLayout(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			Button dialogButton = dialog.findViewById(R.id.oki);

			dialogButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});

			dialog.show();
		}
		
		
	}

	/**
	 * The immersive flags are applied again each time the window regains focus, for example after
	 * a dialog closes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	     if (hasFocus)
	     {
	    	 hideSystemUi();
	     }
	 }
	
	 /**
	  * Hides the status and navigation bars and lays content out behind them, so the editor fills
	  * the screen.
	  */
	 private void hideSystemUi() {
	        getWindow().getDecorView().setSystemUiVisibility(
	                  View.SYSTEM_UI_FLAG_IMMERSIVE
	                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_FULLSCREEN);
	    }

	@Override
	protected void onResume() {
		// A bitmap left by the gallery is shown in both photo views on every resume while the
		// static field stays set.
		if (CustomeGalleryActivity.selectedBitmap != null) {

			hasPhoto = 1;

			// If the height is at least 1000 or the width at least 600, the bitmap is scaled to
			// exactly 600 by 1000 without keeping its aspect ratio, so 1200 wide by 800 high
			// becomes 600 by 1000.
			if (CustomeGalleryActivity.selectedBitmap.getHeight() >= 1000
					|| CustomeGalleryActivity.selectedBitmap.getWidth() >= 600) {
				CustomeGalleryActivity.selectedBitmap = Bitmap.createScaledBitmap(
                        CustomeGalleryActivity.selectedBitmap, 600, 1000, true);
			}
			userPhoto1.setImageBitmap(CustomeGalleryActivity.selectedBitmap);
			userPhoto2.setImageBitmap(CustomeGalleryActivity.selectedBitmap);
			// The tutorial dialog shows while the "dialog" preference is still true (it defaults
			// to true). "Yes" stores false so it stops appearing; "No" only dismisses it, so it
			// shows again next resume.
			final SharedPreferences prefs = getSharedPreferences("chinnu", MODE_PRIVATE);
			if (prefs.getBoolean("dialog", true)) {

				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dialog);

				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				WebView view=dialog.findViewById(R.id.view);

				view.loadUrl("file:///android_asset/landscape-gif.gif");

				Button yes = dialog.findViewById(R.id.btn_yes);
				yes.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("dialog", false);
						editor.commit();
						dialog.dismiss();
					}
				});

				Button no = dialog.findViewById(R.id.btn_no);
				no.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
		super.onResume();
	}

	/**
	 * Midpoint of the first two pointers: (100,100) and (300,200) give (200,150).
	 */
	private void computeMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// Calculate the degree to be rotated by.
	private float getRotationAngle(MotionEvent event) {

		// Angle of the vector from pointer 1 to pointer 0, from atan2 in the range -180 to 180
		// degrees. Pointer 0 at (200,100) and pointer 1 at (100,100) give 0; pointer 0 at
		// (100,200) gives 90, since y grows downward.
		double delta_y = event.getY(0) - event.getY(1);
		double delta_x = event.getX(0) - event.getX(1);
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Euclidean distance between the first two pointers; pointers at (0,0) and (30,40) are 50
	 * apart.
	 */
	@SuppressLint("FloatMath")
	private float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Builds a text description of the event: its action name, the pointer id for pointer actions,
	 * and each pointer's id and integer position.
	 */
	private void logTouchEvent(MotionEvent ev) {
		String[] actionNames = new String[] { "DOWN", "UP", "MOVE", "CANCEL",
				"OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?", };

		StringBuilder sb = new StringBuilder();
		int action = ev.getAction();
		// The masked action code indexes actionNames directly, so DOWN is 0 and POINTER_UP is 6.
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(actionNames[actionCode]);

		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			sb.append("(pid ").append(
					action >> MotionEvent.ACTION_POINTER_ID_SHIFT).append(")");
		}

		sb.append("[");
		for (int i = 0; i < ev.getPointerCount(); i++) {
			sb.append("#").append(i);
			sb.append("(pid ").append(ev.getPointerId(i));
			sb.append(")=").append((int) ev.getX(i));
			sb.append(",").append((int) ev.getY(i));
			if (i + 1 < ev.getPointerCount())
				sb.append(";");
		}
		sb.append("]");
	}

	/**
	 * Writes the bitmap to a FaceProjector folder under external storage with a random name from 0
	 * to 9999, deleting any file that already has that name, and returns the absolute path or
	 * null.
	 */
	private String saveBitmapToFile(Bitmap bitmap) {

		File filepath = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/FaceProjector/");
		filepath.mkdirs();
		Random random = new Random();
		String name = "FaceProjector-" + random.nextInt(10000) + ".jpg";
		System.out.println("path     " + name);
		File dest = new File(filepath, name);
		if (dest.exists()) {
			dest.delete();
		}

		// The bitmap is written as JPEG at quality 90. On any write error the stack trace is
		// printed, the partial file is deleted and null is returned.
		try (FileOutputStream out = new FileOutputStream(dest)) {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("JPEG not written");
			}
			out.flush();

		} catch (Exception e) {
			e.printStackTrace();
			dest.delete();
			return null;
		}
		return dest.getAbsolutePath();
	}

	/**
	 * Scans every pixel column by column to find the bounding box of pixels whose ARGB value is
	 * not 0; fully transparent black counts as empty and opaque black counts as content. smallX
	 * and smallY hold the nearest content to the left and top edges, and largeX and largeY hold
	 * the distance from the right and bottom edges, and the box between them is cut out as a new
	 * bitmap.
	 */
	public static Bitmap cropToContent(Bitmap bmp) {
		int bmpHeight = bmp.getHeight();
		int bmpWidth = bmp.getWidth();

		int smallX = bmpWidth;
		int largeX = bmpWidth;
		int smallY = bmpHeight;
		int largeY = bmpHeight;

		for (int i = 0; i < bmpWidth; ++i) {
			for (int j = 0; j < bmpHeight; ++j) {
				if (bmp.getPixel(i, j) != 0) {
					if (i < smallX) {
						smallX = i;
					}
					if (bmpWidth - i < largeX) {
						largeX = bmpWidth - i;
					}
					if (j < smallY) {
						smallY = j;
					}
					if (bmpHeight - j < largeY) {
						largeY = bmpHeight - j;
					}
				}
			}
		}
		return Bitmap.createBitmap(bmp, smallX, smallY, bmpWidth - smallX
				- largeX, bmpHeight - smallY - largeY);
	}

	/**
	 * Required by AnimationListener; nothing needs doing when the bounce starts or repeats.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
