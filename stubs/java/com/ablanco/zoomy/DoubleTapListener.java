// Stand-in for com.ablanco.zoomy.DoubleTapListener (Zoomy), which no registry here serves: told of
// a double tap on a view registered with Zoomy.
package com.ablanco.zoomy;

import android.view.View;

public interface DoubleTapListener {
    void onDoubleTap(View v);
}
