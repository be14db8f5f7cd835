/*
 * Lets the user type a line of text and style it in a preview TextView with one of eight asset
 * fonts, a solid color, a tiled bitmap texture and a shadow. It then draws that text into a bitmap
 * sticker on MainActivity's capture layout. Text comes only from a no-title input dialog, shown
 * once as onCreate ends and again from the text button; the text field it fills gates the style,
 * shadow, texture and OK actions. The font grid, the shadow seek bar and the texture strip with
 * its close view are switched between VISIBLE and INVISIBLE by the style, shadow, color and text
 * buttons. Styling lives on textView itself, so on OK addTextBitmap copies typeface, color, shader
 * and shadow from it onto a fresh Paint before the activity finishes.
 */
package bramevia.live_wallpaper.face_projector_photo_editor;

import static android.view.View.LAYER_TYPE_SOFTWARE;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import bramevia.live_wallpaper.face_projector_photo_editor.ColorPicker.ColorPickerDialog;
import bramevia.live_wallpaper.face_projector_photo_editor.ColorPicker.ColorPickerDialog.OnColorChangedListener;

/**
 * All editing state sits in instance fields that the anonymous listeners below read and write; no
 * field is written to the Bundle, so onCreate rebuilds everything and reopens the input dialog
 * each time it runs.
 */
public class TextActivity extends AppCompatActivity {
    /**
     * Set to a new TextView holding the entered text just before the sticker is built; being
     * static, it is shared by every instance of this activity.
     */
    static TextView previewText;

    /**
     * Texture strip; it is always shown and hidden together with okTextureView.
     */
    private HorizontalScrollView textureScrollView;
    private ImageView okTextureView;
    /**
     * Panel holding the shadow seek bar.
     */
    private LinearLayout seekBarLayout;

    /**
     * Stays 0 until the picker reports a color; it only seeds the picker and is never read back
     * from textView.
     */
    private int textColor;
    /**
     * Blur radius for the preview's shadow, copied straight from the seek bar's progress; at 0
     * Paint.setShadowLayer removes the shadow, so the default means no shadow. The same value is
     * reused after a color pick and when the sticker bitmap is drawn.
     */
    private int shadowRadius = 0;

    private int paddingPx;
    /**
     * Starts at 0 for each activity instance; each sticker added takes the current value and then
     * bumps it.
     */
    private int nextViewId;
    /**
     * The on-screen preview; its typeface, color, paint shader and shadow are the values
     * addTextBitmap copies onto the sticker.
     */
    TextView textView;
    /**
     * Font used to measure text in the OK handler; FontAdapter also overwrites it while building
     * rows, so it can differ from the preview's font. The sticker takes its font from textView,
     * not from here.
     */
    Typeface typeface;
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Label of the most recently built font row; each row build overwrites it.
     */
    TextView checkTextView;
    // Store the current selection
    int selectedPosition = 0;
    /**
     * OK icon in the custom action bar view; static, so the touch listener reaches it without
     * capturing a local.
     */
    static ImageView okIcon;
    LinearLayout listLayout;
    ImageButton colorAlertButton;
    private SeekBar shadowSeekBar;
    ImageButton shadowButton;
    ImageButton styleButton;
    GridView fontListView;
    /**
     * Row labels for the font grid; eight entries give eight rows, and a label does not name the
     * file loaded at its position.
     */
    String[] fontNames = {"font1", "font2", "font3", "font4", "font5", "font6", "font7", "font8"};
    ImageButton texture3Button;
    ImageButton texture4Button;
    ImageButton texture5Button;
    ImageButton texture6Button;
    ImageButton texture7Button;
    ImageButton texture8Button;
    ImageButton texture9Button;
    ImageButton texture10Button;
    /**
     * Passed to previewText.setTextSize, which reads it as scaled pixels, and to a Paint, which
     * reads it as raw pixels.
     */
    int textSize = 30;
    /**
     * Mirrors what the input dialogs put into textView: the accepted string, or empty after an
     * empty OK. Empty text blocks the OK, style, shadow and texture buttons.
     */
    String text = "";
    ImageButton textButton;
    ImageButton colorPickerButton;
    int fontIndex = 2;

    /**
     * Draws stickerText into a bitmap at a fixed 200px text size, whatever the preview size, and
     * hands it to a new StickerView added to MainActivity.captureLayout. Typeface, color, shader
     * and shadow all come from textView, so the sticker carries the preview's styling. Any
     * exception lands in the empty catch, and nothing after the failing step runs.
     */
    private void addTextBitmap(String stickerText) {
        try {
            // Converts 16dp to pixels with rounding: at density 2.0, 16 × 2.0 + 0.5 = 32.5, which
            // the cast makes 32.
            this.paddingPx = (int) ((16.0f * getResources().getDisplayMetrics().density) + 0.5f);
            Paint  paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(200.0f);
            paint.setTypeface(this.textView.getTypeface());
            paint.setColor(this.textView.getCurrentTextColor());
            paint.setTextAlign(Paint.Align.LEFT);
            // A texture chosen from the strip is carried over; while a shader is set it supplies
            // the glyph colors in place of the paint color. It is null after a color pick.
            paint.setShader(this.textView.getPaint().getShader());
            // Same 2px right and down offset as the preview, and the shadow takes the text color.
            paint.setShadowLayer(this.shadowRadius, 2.0f, 2.0f, this.textView.getCurrentTextColor());


            // Width is the advance of the whole string, rounded to the nearest pixel; drawText at
            // x = 0 below starts the text at the left edge.
            int textWidth = (int) (paint.measureText(stickerText)  + 0.5f); // round
            float baseline = (int) (-paint.ascent() + 0.5f); // ascent() is negative
            // Height is the rounded ascent plus descent plus 50 spare pixels below; if ascent were
            // -185 and descent 48, baseline would be 185 and height 185 + 48 + 50 = 283.
            int height = (int) (baseline + paint.descent() + 50f);
            // ARGB_8888 keeps alpha, so a new bitmap starts fully transparent and only the drawn
            // glyphs and shadow show on the sticker.
            Bitmap image = Bitmap.createBitmap(textWidth, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawText(stickerText , 0, baseline, paint);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), image);
            StickerView stickerView = new StickerView(this);
            // stickerImage is reached through the class as a static field, not through the new
            // stickerView instance.
            StickerView.stickerImage.setImageDrawable(bitmapDrawable);
            MainActivity.captureLayout.addView(stickerView);
            // The id is assigned after addView; the first sticker from a given activity instance
            // gets 0.
            stickerView.setId(nextViewId++);
            stickerView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Tapping a sticker calls select() on MainActivity's shared frameController;
                    // the tapped view is not passed along.
                    MainActivity.frameController.select();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sets activity_text as the layout, makes R.id.toolbar the support action bar and shows the up
     * arrow; the getSupportActionBar() calls in onCreate rely on this toolbar being installed
     * first.
     */
    private void setupToolbar() {
        setContentView(R.layout.activity_text);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Wires every control once: finds views, sets the starting typeface, installs the OK, color,
     * texture, shadow, font and text listeners, then shows the input dialog so text is asked for
     * on entry. All view lookups come after setupToolbar, which sets the layout last, so they find
     * views in the layout that stays on screen.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_text);
        setupToolbar();
        setTitle("Enter Text");
        this.textView = findViewById(R.id.textalertview);

        this.colorAlertButton = findViewById(R.id.coloralert);
        this.shadowButton = findViewById(R.id.textshadow);
        this.styleButton = findViewById(R.id.stylealert);
        this.colorPickerButton = findViewById(R.id.colorpicker);
        this.texture3Button = findViewById(R.id.texture3);
        this.texture4Button = findViewById(R.id.texture4);
        this.texture5Button = findViewById(R.id.texture5);
        this.texture6Button = findViewById(R.id.texture6);
        this.texture7Button = findViewById(R.id.texture7);
        this.texture8Button = findViewById(R.id.texture8);
        this.texture9Button = findViewById(R.id.texture9);
        this.texture10Button = findViewById(R.id.texture10);
        this.textureScrollView = findViewById(R.id.texturescrollview);
        this.listLayout = findViewById(R.id.listlinear);
        this.textButton = findViewById(R.id.textalert);

        this.fontListView = findViewById(R.id.listview);
        this.seekBarLayout = findViewById(R.id.seekbarlayout);
        this.shadowSeekBar = findViewById(R.id.seekbarshadow);
        this.okTextureView = findViewById(R.id.oktexture);

        // okIcon is looked up inside this inflated view, not in the activity layout.
        View customView = LayoutInflater.from(this).inflate(R.layout.cust_action, null);
        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The starting typeface is font8.ttf, the file mapped to list position 0, which matches
        // the initial selectedPosition of 0.
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
        this.textView.setTypeface(this.typeface);

        okIcon = customView.findViewById(R.id.oktextn);
        // Acts on release rather than click: DOWN tints the icon, and UP checks the text, builds
        // and places the sticker, then finishes. Returning true for DOWN is what makes the later
        // UP and CANCEL events come to this listener.
        okIcon.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Black at alpha 0x77 (about 47% opacity); SRC_ATOP paints it only over
                        // the icon's own opaque pixels.
                        okIcon.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (text.equals("")) {
                            Toast.makeText(TextActivity.this, "Please enter some text", Toast.LENGTH_SHORT).show();
                        } else if (!text.equals("")) {
                            // Built with the application context; it is filled below and only its
                            // text is used to build the sticker.
                            previewText = new TextView(getApplicationContext());
                            textView.setGravity(Gravity.CENTER);
                            Paint paint = new Paint();
                            paint.setTypeface(typeface);
                            paint.setTextSize(textSize);
                            int width = (int) (paint.measureText(text) + 0.5f); // round
                            float baseline = (int) (-paint.ascent() + 0.5f); // ascent() is negative
                            int height = (int) (baseline + paint.descent() + 0.5f);
                            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(image);


                            canvas.drawText(text, 0, baseline, paint);
                            previewText.setTextSize(textSize);
                            // The sticker text is read back from textView rather than from text;
                            // both receive the same string from the dialog OK.
                            previewText.setText(textView.getText().toString());
                            addTextBitmap(previewText.getText().toString());
                            // Closes this screen right after the sticker is added; no result is
                            // returned.
                            TextActivity.this.finish();
                        }
                        // releasing also clears the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        okIcon.getDrawable().clearColorFilter();
                        break;
                }
                return true;
            }
        });


        // Opens the color picker seeded with textColor; each reported color goes straight onto the
        // preview.
        this.colorPickerButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                new ColorPickerDialog(TextActivity.this, getApplicationContext(), textColor, false, new OnColorChangedListener() {
                    public void onColorChanged(ColorPickerDialog dialog, int color) {
                        textView.setTextColor(color);
                        // Clearing the shader lets the solid color show again; while a texture
                        // shader is set it supplies the glyph colors instead.
                        textView.getPaint().setShader(null);
                        // Re-applied so the shadow color follows the new text color; the radius
                        // stays as the seek bar left it.
                        textView.setShadowLayer(shadowRadius, 2.0f, 2.0f, textView.getCurrentTextColor());
                        textColor = color;
                    }
                }).show();
            }
        });

        // Closes the texture strip and itself; the texture already on the preview is kept.
        this.okTextureView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                textureScrollView.setVisibility(View.INVISIBLE);
                okTextureView.setVisibility(View.INVISIBLE);
            }
        });

        this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.texture3Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each texture button decodes its drawable on every tap and tiles it in both
                // directions across the text, replacing any earlier shader; the eight handlers
                // differ only in the resource.
                BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.t3), TileMode.REPEAT, TileMode.REPEAT);
                // Set on every tap, so after the first texture the preview stays on a software
                // layer, even after a color pick clears the shader.
                textView.setLayerType(LAYER_TYPE_SOFTWARE, null);
                // The paint is changed in place through getPaint(), which alone triggers no
                // redraw; that is why the invalidate below is required.
                textView.getPaint().setShader(bitmapShader);

                // Don't forget this.
                textView.invalidate();
            }
        });

        this.texture4Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.t4), TileMode.REPEAT, TileMode.REPEAT);
                textView.setLayerType(LAYER_TYPE_SOFTWARE, null);
                textView.getPaint().setShader(bitmapShader);

                // Don't forget this.
                textView.invalidate();
            }
        });

        this.texture5Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.t5), TileMode.REPEAT, TileMode.REPEAT);
                textView.setLayerType(LAYER_TYPE_SOFTWARE, null);
                textView.getPaint().setShader(bitmapShader);

                // Don't forget this.
                textView.invalidate();
            }
        });

        this.texture6Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.t6), TileMode.REPEAT, TileMode.REPEAT);
                textView.setLayerType(LAYER_TYPE_SOFTWARE, null);
                textView.getPaint().setShader(bitmapShader);

                // Don't forget this.
                textView.invalidate();
            }
        });

        this.texture7Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.t7), TileMode.REPEAT, TileMode.REPEAT);
                textView.setLayerType(LAYER_TYPE_SOFTWARE, null);
                textView.getPaint().setShader(bitmapShader);

                // Don't forget this.
                textView.invalidate();
            }
        });

        this.texture8Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.t8), TileMode.REPEAT, TileMode.REPEAT);
                textView.setLayerType(LAYER_TYPE_SOFTWARE, null);
                textView.getPaint().setShader(bitmapShader);

                // Don't forget this.
                textView.invalidate();
            }
        });

        this.texture9Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.t9), TileMode.REPEAT, TileMode.REPEAT);
                textView.setLayerType(LAYER_TYPE_SOFTWARE, null);
                textView.getPaint().setShader(bitmapShader);

                // Don't forget this.
                textView.invalidate();
            }
        });

        this.texture10Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.t10), TileMode.REPEAT, TileMode.REPEAT);
                textView.setLayerType(LAYER_TYPE_SOFTWARE, null);
                textView.getPaint().setShader(bitmapShader);

                // Don't forget this.
                textView.invalidate();
            }
        });

        // Toggles the shadow panel; it needs non-empty text. Hidden panels are INVISIBLE, so they
        // keep their layout space.
        this.shadowButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (text.equals("")) {
                    Toast.makeText(TextActivity.this, "No Text Found", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!text.equals("")) {
                    // Before toggling the shadow panel, the font list and texture strip are
                    // hidden, so at most this panel is left showing.
                    if (fontListView.getVisibility() == View.VISIBLE) {
                        fontListView.setVisibility(View.INVISIBLE);
                    }
                    if (textureScrollView.getVisibility() == View.VISIBLE) {
                        textureScrollView.setVisibility(View.INVISIBLE);
                        okTextureView.setVisibility(View.INVISIBLE);
                    }
                    if (seekBarLayout.getVisibility() == View.INVISIBLE) {
                        seekBarLayout.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        seekBarLayout.setVisibility(View.INVISIBLE);
                        return;
                    }
                } else {
                    return;
                }
            }
        });

        this.shadowSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Runs for every progress change, including ones not made by the user; progress
            // becomes the blur radius directly, and 0 removes the shadow.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textView != null) {
                    shadowRadius = progress;
                    textView.setShadowLayer(shadowRadius, 2.0f, 2.0f, textView.getCurrentTextColor());
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Each tap builds a new FontAdapter. selectedPosition is kept by the activity, so the radio
        // mark shows the font picked earlier.
        this.styleButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("InflateParams")
            public void onClick(View v) {
                // Toggles the font grid, hides the other two panels, then installs a fresh adapter
                // and item listener.
                if (text.equals("")) {
                    Toast.makeText(TextActivity.this, "No Text Found", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!text.equals("")) {
                    // The grid's visibility flips; the shadow and texture panels are closed
                    // whichever way it goes.
                    if (fontListView.getVisibility() == View.INVISIBLE) {
                        fontListView.setVisibility(View.VISIBLE);
                    } else {
                        fontListView.setVisibility(View.INVISIBLE);
                    }
                    if (seekBarLayout.getVisibility() == View.VISIBLE) {
                        seekBarLayout.setVisibility(View.INVISIBLE);
                    }
                    if (textureScrollView.getVisibility() == View.VISIBLE) {
                        textureScrollView.setVisibility(View.INVISIBLE);
                        okTextureView.setVisibility(View.INVISIBLE);
                    }

                    // Rows are inflated from style_layout in buildItemView; the resource id passed
                    // here only reaches ArrayAdapter's own row methods, which FontAdapter
                    // overrides.
                    FontAdapter adapter = new FontAdapter(TextActivity.this, android.R.layout.simple_list_item_single_choice, fontNames);
                    fontListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // Maps a tapped grid position to a font asset and applies it to the preview,
                    // using the same table as FontAdapter: position 0, labelled font1, loads
                    // fonts/font8.ttf, and position 4 loads fonts/font105.ttf.
                    fontListView.setOnItemClickListener(new OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedPosition = position;
                            switch (position) {
                                case 0:
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                                    break;
                                case 1:
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                                    ((TextView) view.findViewById(R.id.check1)).setTypeface(typeface);
                                    break;
                                case 2:
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                                    break;
                                case 3:
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                                    break;
                                case 4:
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font105.ttf");
                                    break;
                                case 5:
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
                                    break;
                                case 6:
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                                    break;
                                case 7:
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                                    break;
                                // With eight names, positions run from 0 to 7, so this default is
                                // not reached.
                                default:
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                                    break;
                            }
                            // set typeface on the text view
                            textView.setTypeface(typeface);
                        }
                    });
                }
            }
        });

        // Toggles the texture strip together with its close view, then closes the font list or the
        // shadow panel; needs non-empty text like the other style buttons.
        this.colorAlertButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (text.equals("")) {
                    Toast.makeText(TextActivity.this, "No Text Found", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!text.equals("")) {
                    if (textureScrollView.getVisibility() == View.INVISIBLE) {
                        textureScrollView.setVisibility(View.VISIBLE);
                        okTextureView.setVisibility(View.VISIBLE);
                    } else {
                        textureScrollView.setVisibility(View.INVISIBLE);
                        okTextureView.setVisibility(View.INVISIBLE);
                    }
                    // Because of the else-if, at most one of these two panels is hidden per tap,
                    // the font list first.
                    if (fontListView.getVisibility() == View.VISIBLE) {
                        fontListView.setVisibility(View.INVISIBLE);
                        return;
                    } else if (seekBarLayout.getVisibility() == View.VISIBLE) {
                        seekBarLayout.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        });

        // Startup input dialog, shown as onCreate ends. setCancelable(false) stops back presses
        // and outside taps from closing it, so only a non-empty OK or Cancel dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog1);
        // A transparent window background means only the dialog1 layout's own backgrounds are
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText editText = dialog.findViewById(R.id.edittext);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only an exactly empty string is refused, so spaces alone pass; on refusal the
                // dialog stays open and both text and the preview are blanked.
                if (editText.getText().toString().equals("")) {
                    Toast.makeText(TextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                    text = "";
                    textView.setText("");
                    return;
                }
                text = editText.getText().toString();
                textView.setText(editText.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Cancel leaves text as it was; on first launch it stays empty, so the other
                // buttons keep showing "No Text Found" until the text button is used.
                dialog.dismiss();
            }
        });

        dialog.show();
        // Closes at most one open panel, checked in order font list, shadow, texture, then opens a
        // new input dialog built the same way as the startup one.
        this.textButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (fontListView.getVisibility() == View.VISIBLE) {
                    fontListView.setVisibility(View.INVISIBLE);
                } else if (seekBarLayout.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.INVISIBLE);
                } else if (textureScrollView.getVisibility() == View.VISIBLE) {
                    textureScrollView.setVisibility(View.INVISIBLE);
                    okTextureView.setVisibility(View.INVISIBLE);
                }
                final Dialog dialog = new Dialog(TextActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog1);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final EditText editText = dialog.findViewById(R.id.edittext);
                dialog.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Here an empty OK also wipes text entered earlier, which disables the
                        // style, shadow, texture and OK actions again.
                        if (editText.getText().toString().equals("")) {
                            Toast.makeText(TextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                            text = "";
                            textView.setText("");
                            return;
                        }
                        text = editText.getText().toString();
                        textView.setText(editText.getText().toString());
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Cancel keeps the earlier text and preview.
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and goes to onBackPressed, so it leaves
     * the screen like the back key, with no sticker added.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Supplies one style_layout row per fontNames entry, with its radio button checked for
     * selectedPosition and its label drawn in that row's font. Taps on a row's label or radio
     * update selectedPosition and textView, then notifyDataSetChanged rebuilds all rows so only
     * the chosen radio shows checked.
     */
    public class FontAdapter extends ArrayAdapter {
        private Context context;
        /**
         * Row container of the most recently built item; each build overwrites it.
         */
        private TableRow itemRow;

        public FontAdapter(Context context, int textViewResourceId, String[] objects) {

            super(context, textViewResourceId, objects);
            this.context = context;
        }

        /**
         * Drop-down and normal rows come from the same builder, so both look alike.
         */
        public View getDropDownView(int position, View convertView, ViewGroup parent) {


            return buildItemView(position, convertView, parent);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return buildItemView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call without reusing convertView, so each rebuild installs
         * fresh listeners. The listeners capture the final position, rBtn and view of this row,
         * which stay tied to it even after the checkTextView and itemRow fields move on.
         */
        public View buildItemView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.style_layout, parent, false);
            checkTextView = view.findViewById(R.id.check1);
            checkTextView.setTextColor(Color.WHITE);
            itemRow = view.findViewById(R.id.click);

            final RadioButton rBtn = view.findViewById(R.id.radiobutton);
            // Set the current position as the radiobuttons tag
            rBtn.setChecked(position == selectedPosition);
            rBtn.setTag(fontNames[position]);
            checkTextView.setText(fontNames[position]);
            fontListView.invalidate();

            // This writes the activity's shared typeface field to style the label, so after a pass
            // over the rows the field holds the last built row's font; the preview is not touched
            // here.
            switch (position) {
                case 0:
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                    break;
                case 1:
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                    break;
                case 2:
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                    break;
                case 3:
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                    break;
                case 4:
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font105.ttf");
                    break;
                case 5:
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
                    break;
                case 6:
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                    break;
                case 7:
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                    break;
                default:
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                    break;
            }
            // set typeface on the text view
            checkTextView.setTypeface(typeface);
            // Unchecking and then checking leaves rBtn checked, so tapping the label selects this
            // row the same way as tapping its radio.
            checkTextView.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    rBtn.setChecked(false);
                    rBtn.setChecked(true);

                    if (rBtn.isChecked() == true) {
                        selectedPosition = position;

                        switch (position) {
                            case 0:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                                break;
                            case 1:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                                break;
                            case 2:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                                ((TextView) view.findViewById(R.id.check1)).setTypeface(typeface);
                                break;
                            case 3:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                                break;
                            case 4:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font105.ttf");
                                break;
                            case 5:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
                                break;
                            case 6:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                                break;
                            case 7:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                                break;
                            default:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                                break;
                        }
                        // set typeface on the text view
                        textView.setTypeface(typeface);
                    }

                    // If not, set current selection to first item
                    else {
                        selectedPosition = 0;
                    }

                    // Notify the adapter to render the view of our checked radio button
                    notifyDataSetChanged();
                }
            });

            itemRow.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                }
            });

            // A click checks an unchecked RadioButton and leaves a checked one checked, so
            // isChecked() is true whenever this runs.
            rBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    if (rBtn.isChecked() == true) {
                        selectedPosition = position;

                        switch (position) {
                            case 0:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                                break;
                            case 1:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                                break;
                            case 2:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                                ((TextView) view.findViewById(R.id.check1)).setTypeface(typeface);
                                break;
                            case 3:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                                break;
                            case 4:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font105.ttf");
                                break;
                            case 5:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
                                break;
                            case 6:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                                break;
                            case 7:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                                break;
                            default:
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                                break;
                        }
                        // set typeface on the text view
                        textView.setTypeface(typeface);
                    }

                    // If not, set current selection to first item
                    else {
                        selectedPosition = 0;
                    }

                    // Notify the adapter to render the view of our checked radio button
                    notifyDataSetChanged();
                }
            });


            // The row goes back to the grid with its listeners already bound to this position.
            return view;
        }
    }
}
