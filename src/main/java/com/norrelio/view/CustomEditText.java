/*
 * Edit text that reports a back key press made while the soft keyboard is open. onKeyPreIme sees
 * the key before the input method handles it and passes the trimmed text to the listener set with
 * setOnImeBackListener.
 */
package com.norrelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until a listener is set; while it is null, back presses only reach the default
     * handling.
     */
    private CustomEditTextImeBackListener listener;

    public interface CustomEditTextImeBackListener {
        void onImeBack(CustomEditText editText, String text);
    }

    public void setOnImeBackListener(CustomEditTextImeBackListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP gives one callback per press instead of one for the down
        // event and one for the up event; the event then still goes to the superclass, so default
        // handling continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null) {
                listener.onImeBack(this, getText().toString().trim());
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
