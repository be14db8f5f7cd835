/*
 * Shrinks a TextView's text until it fits the view's inner width within its line limit, staying
 * between a minimum and a maximum size. attach builds the helper, applies the optional sizeToFit,
 * minTextSize and precision attributes, and enables it; enabling registers a text watcher and a
 * layout listener that both call refit. refit runs autofit, which bisects sizes with
 * findMaxTextSize when the maximum overflows, applies the result in pixels and notifies listeners
 * of any change. Disabling removes both listeners and restores the original size.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.autofittext;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import bramevia.live_wallpaper.face_projector_photo_editor.R;

import java.util.ArrayList;

public class AutofitText {

    private boolean enabled;
    /**
     * Size restored when fitting is disabled; it is also the starting maximum.
     */
    private float originalSize;
    private float minSize;
    private float maxSize;

    /**
     * True only while refit is inside autofit, so setOriginalTextSize ignores the sizes that
     * autofit applies itself.
     */
    private boolean resizing;
    /**
     * Scratch paint, copied from the view's paint before each fit, so measuring never alters the
     * view's own paint.
     */
    private TextPaint textPaint;
    private TextView textView;
    /**
     * Width in pixels of the min–max interval at which the bisection stops.
     */
    private float precision;
    /**
     * 1 for single-line views; a value of 0 or less, or Integer.MAX_VALUE, makes autofit return
     * without changing anything.
     */
    private int maxLines;
    private TextWatcher textWatcher = new TextListener();
    private View.OnLayoutChangeListener layoutListener = new LayoutListener();

    private ArrayList<OnTextResizeListener> listeners;

    /**
     * Defaults are the current text size as both the original and the maximum, 8 scaled pixels as
     * the minimum (24 px at scaled density 3) and 0.5 px precision.
     */
    private AutofitText(TextView view) {
        float scaledDensity = view.getContext().getResources().getDisplayMetrics().scaledDensity;

        textView = view;
        textPaint = new TextPaint();

        setOriginalSize(view.getTextSize());

        maxLines = maxLinesOf(view);
        minSize = 8 * scaledDensity;
        maxSize = originalSize;
        precision = 0.5f;
    }

    public static AutofitText attach(
            TextView autofitTextView,
            AttributeSet attrs,
            int defaultStyle
    ) {
        AutofitText autofitText = new AutofitText(autofitTextView);
        boolean enabled = true;

        // The fallbacks are the constructor's values, so only attributes that are actually set
        // change anything; with no attrs, fitting is simply enabled.
        if (attrs != null) {
            Context context = autofitTextView.getContext();

            int minFallbackSize = (int) autofitText.getMinSize();
            float precisionFallback = autofitText.getPrecision();

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defaultStyle, 0);
            enabled = ta.getBoolean(R.styleable.AutofitTextView_sizeToFit, enabled);

            int minSize = ta.getDimensionPixelSize(
                    R.styleable.AutofitTextView_minTextSize, minFallbackSize);
            float precision = ta.getFloat(
                    R.styleable.AutofitTextView_precision, precisionFallback);

            ta.recycle();

            autofitText.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minSize).setPrecision(precision);
        }

        // A new instance starts with enabled false, so setEnabled(true) registers the listeners
        // and setEnabled(false) changes nothing.
        autofitText.setEnabled(enabled);

        return autofitText;
    }

    /**
     * A single-line transformation means exactly one line; before API 16 the limit can't be read,
     * and -1 turns fitting off.
     */
    private static int maxLinesOf(TextView view) {
        TransformationMethod transformationMethod = view.getTransformationMethod();

        if (transformationMethod != null
                && transformationMethod instanceof SingleLineTransformationMethod) {
            return 1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return view.getMaxLines();
        } else {
            return -1;
        }
    }

    private static int getLineCount(CharSequence text, TextPaint paint, float size,
                                    float width, DisplayMetrics displayMetrics) {
        // Converting from COMPLEX_UNIT_PX returns the size unchanged, so the paint gets exactly
        // size pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        StaticLayout result = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return result.getLineCount();
    }

    // Binary search for the largest text size that fits the width and line limit.
    private static float findMaxTextSize(CharSequence text, TextPaint paint, float width,
                                         int maxLines, float min, float max, float precision,
                                         DisplayMetrics displayMetrics) {
        // Each call tests the midpoint and recurses on one half. Too many lines lower the maximum,
        // too few raise the minimum, and an equal count lets the widest line decide, with an exact
        // fit returned at once. Once the interval is narrower than precision, min is returned. For
        // example, min 24, max 60 and precision 0.5 tests 42, then 33 or 51, and so on.
        float textSize = (min + max) / 2;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));

        StaticLayout result = null;
        int lineCount = 1;

        // Single-line text skips the layout: lineCount stays 1 and only the measured width is
        // compared below.
        if (maxLines != 1) {
            result = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = result.getLineCount();
        }

        if (lineCount > maxLines) {
            if (max - min < precision)
                return min;
            max = textSize;
        } else if (lineCount < maxLines) {
            min = textSize;
        } else {
            float maxLineWidth = 0.0f;

            if (maxLines == 1) {
                maxLineWidth = paint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (result.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = result.getLineWidth(i);
                    }
                }
            }
            if (max - min < precision) {
                return min;
            } else {
                if (maxLineWidth > width) {
                    max = textSize;
                } else if (maxLineWidth < width) {
                    min = textSize;
                } else {
                    return textSize;
                }
            }
        }
        return findMaxTextSize(text, paint, width, maxLines, min, max, precision, displayMetrics);
    }

    private static void autofit(final TextView view, TextPaint textPaint, float minSize,
                                float maxSize, int maxLines, float precision) {
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }

        int targetWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();

        // The width is zero or negative before the first layout; the layout listener calls refit
        // again once the view has a width.
        if (targetWidth <= 0) {
            return;
        }

        CharSequence text = view.getText();
        TransformationMethod method = view.getTransformationMethod();

        if (method != null) {
            // Measuring the transformed text, such as its single-line or all-caps form, matches
            // what is drawn.
            text = method.getTransformation(text, view);
        }

        Context context = view.getContext();
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics;

        if (context != null) {
            r = context.getResources();
        }

        displayMetrics = r.getDisplayMetrics();

        // The copy brings the view's typeface and style. The search runs only when text at maxSize
        // is too wide for one line or wraps past the limit; otherwise maxSize is applied as it is.
        textPaint.set(view.getPaint());
        textPaint.setTextSize(maxSize);
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
                || getLineCount(text, textPaint, maxSize, targetWidth, displayMetrics) > maxLines) {
            maxSize = findMaxTextSize(text, textPaint, targetWidth, maxLines, minSize, maxSize, precision, displayMetrics);
        }

        // Also covers a minimum that has been set above the maximum.
        if (maxSize < minSize) {
            maxSize = minSize;
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
    }

    private void setMinSize(float minSize) {
        if (minSize != this.minSize) {
            this.minSize = minSize;

            refit();
        }
    }

    private void setOriginalSize(float textSize) {
        if (originalSize != textSize) {
            originalSize = textSize;
        }
    }

    /**
     * The sizes before and after autofit are compared so that listeners hear only real changes, as
     * (new, old).
     */
    private void refit() {
        float newSize = textView.getTextSize();

        resizing = true;

        autofit(
                textView,
                textPaint,
                minSize,
                maxSize,
                maxLines,
                precision
        );

        resizing = false;

        float lastNewSize = newSize;
        newSize = textView.getTextSize();

        if (newSize != lastNewSize) {
            notifyListeners(newSize, lastNewSize);
        }
    }

    private void setMaxSize(float maxSize) {
        if (maxSize != this.maxSize) {
            this.maxSize = maxSize;

            refit();
        }
    }

    private void notifyListeners(float newSize, float oldSize) {
        if (listeners == null) {
            return;
        }

        for (OnTextResizeListener listener : listeners) {
            listener.onTextResize(newSize, oldSize);
        }
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * Like the other setters, this refits only on a real change, and refit runs even while fitting
     * is disabled.
     */
    public AutofitText setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;

            refit();
        }

        return this;
    }

    public AutofitText setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;

            refit();
        }

        return this;
    }

    /**
     * The size is converted to pixels with the view's display metrics, falling back to the
     * system's when the view has no context.
     */
    public AutofitText setMinTextSize(int unit, float size) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();

        if (context != null) {
            r = context.getResources();
        }

        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        setMinSize(TypedValue.applyDimension(unit, size, displayMetrics));

        return this;
    }

    public AutofitText addListener(OnTextResizeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);

        return this;
    }

    /**
     * Disabling puts the view back to originalSize in pixels.
     */
    public AutofitText setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;

            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                refit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalSize);
            }
        }

        return this;
    }

    public float getMinSize() {
        return minSize;
    }

    /**
     * A plain number is taken as scaled pixels; for example, 20 at scaled density 3 gives a 60 px
     * maximum.
     */
    public AutofitText setMaxTextSize(float size) {
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public AutofitText setMaxTextSize(int unit, float size) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();

        if (context != null) {
            r = context.getResources();
        }

        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        setMaxSize(TypedValue.applyDimension(unit, size, displayMetrics));

        return this;
    }

    public float getMaxSize() {
        return maxSize;
    }

    /**
     * Ignored while autofit is applying a size. This updates only the size restored on disable,
     * not maxSize.
     */
    public void setOriginalTextSize(int unit, float size) {
        if (resizing) {
            return;
        }

        Context context = textView.getContext();
        Resources r = Resources.getSystem();

        if (context != null) {
            r = context.getResources();
        }

        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        setOriginalSize(TypedValue.applyDimension(unit, size, displayMetrics));
    }

    public interface OnTextResizeListener {
        void onTextResize(float textSize, float oldTextSize);
    }

    private class TextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Every text edit refits immediately.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refit();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class LayoutListener implements View.OnLayoutChangeListener {
        /**
         * Any layout change, including the first layout or a new width, triggers a refit.
         */
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            refit();
        }
    }
}
