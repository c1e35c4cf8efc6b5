// Stand-in for com.rengwuxian.materialedittext.MaterialEditText (MaterialEditText): the served one
// is built on the old support library, so this is an androidx AppCompatEditText; the app uses only
// the EditText API (text, error, selection, listeners).
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
