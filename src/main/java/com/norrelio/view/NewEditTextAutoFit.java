/*
 * Edit text that shrinks its font until its content fits the view's height. Each measure pass
 * resets the size to maxTextSize pixels, estimates the line count as wrapped lines from breakText
 * plus newline characters, multiplies it by the line height, and drops the size one pixel at a
 * time until that estimate fits, then measures again.
 */
package com.norrelio.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

public class NewEditTextAutoFit extends AppCompatEditText {

    public NewEditTextAutoFit(Context context) {
        super(context);
    }

    public NewEditTextAutoFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewEditTextAutoFit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stored by setShouldConsiderLineSpacing; false by default.
     */
    private boolean shouldConsiderLineSpacing = false;
    /**
     * Text size in pixels that every measure pass starts from; changed with setDefaultMaxTextSize.
     */
    private int maxTextSize = 105;

    public void setDefaultMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Resetting to the maximum on every pass lets the text grow again after it gets shorter,
        // rather than keeping the last reduced size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        final float widthLimit = (getWidth() - getPaddingLeft() - getPaddingRight());
        final float heightLimit = getHeight() - getPaddingTop() - getPaddingBottom();
        // getWidth and getHeight give the previous layout's size and are zero before the first
        // layout, so the text then stays at the maximum size and the shrink loop does not run.
        if (widthLimit < 1f || heightLimit < 1f) {
            return;
        }

        // Shrink the text one pixel at a time until it fits the available height
        float height;
        CharSequence text = getText();
        int count = getLineCount(widthLimit, text);
        int countOfNewLines = getCountOfNewLines(text.toString());
        height = getHeight(count + countOfNewLines);
        // Example: with a 30 px line height, 3 wrapped lines plus 1 newline give 4 * 30 = 120 px;
        // against a 100 px limit the size drops by 1 px and the count is redone until the product
        // is 100 or less.
        while (height > heightLimit) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1.0f);
            count = getLineCount(widthLimit, getText());
            countOfNewLines = getCountOfNewLines(text.toString());
            height = getHeight(count + countOfNewLines);
        }
        // Measures again so the measured size matches the reduced text size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setShouldConsiderLineSpacing(boolean shouldConsiderLineSpacing) {
        this.shouldConsiderLineSpacing = shouldConsiderLineSpacing;
    }

    /**
     * Counts '\n' characters; empty text gives 0.
     */
    private int getCountOfNewLines(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        return count;

    }

    /**
     * Line count times the current line height, with no added spacing.
     */
    private float getHeight(int numLines) {
        return numLines * getLineHeight();
    }

    /**
     * Adds the font spacing once per gap between lines, so n lines get n - 1 gaps; example: 3
     * lines at 20 px with 22 px spacing give 60 + 44 = 104, and 0 lines give 0.
     */
    private float getHeightWithLineSpacing(int numLines) {
        float height = numLines * getLineHeight();
        if (numLines > 0) {
            height = height + (numLines - 1) * getPaint().getFontSpacing();
        }
        return height;
    }

    /**
     * Each step lets breakText take as many characters as fit in widthLimit; Math.max(1, ...)
     * forces at least one character so a glyph wider than the limit cannot stall the loop.
     * Example: 25 characters with 10 per line give steps of 10, 10 and 5, so 3 lines.
     */
    private int getLineCount(final float widthLimit, final CharSequence text) {
        final TextPaint paint = getPaint();
        int count = 0, offset = 0;
        while (offset < text.length()) {
            offset += Math.max(1, paint.breakText(text, offset, text.length(), true, widthLimit, null));
            count++;
        }
        return count;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    private Handler measureHandler = new Handler();
    private Runnable requestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };
}
