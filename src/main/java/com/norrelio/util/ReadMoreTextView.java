package com.norrelio.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows long text cut short with a "Read more" link; tapping the link shows the
 * whole text. Text up to TRIM_LENGTH characters shows as it is.
 */
public class ReadMoreTextView extends AppCompatTextView {
    private static final int TRIM_LENGTH = 240;
    private static final String ELLIPSIS = "... ";
    private static final String READ_MORE = "Read more";

    private CharSequence fullText;
    private BufferType bufferType = BufferType.NORMAL;
    private boolean expanded;

    public ReadMoreTextView(Context context) {
        super(context);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Setting the movement method sets the text shown so far once more, so it comes first.
        if (text != null && text.length() > TRIM_LENGTH) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        fullText = text;
        bufferType = type;
        expanded = false;
        super.setText(displayedText(), type);
    }

    private CharSequence displayedText() {
        if (expanded || fullText == null || fullText.length() <= TRIM_LENGTH) {
            return fullText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText, 0, TRIM_LENGTH)
                .append(ELLIPSIS);
        int start = builder.length();
        builder.append(READ_MORE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = true;
                ReadMoreTextView.super.setText(displayedText(), bufferType);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getCurrentTextColor());
                ds.setFakeBoldText(true);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
