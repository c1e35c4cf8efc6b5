/*
 * Lets an object hand out its Bitmap through a single getter.
 */
package com.norrelio.slidingPanel;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

	Bitmap getBitmap();
}
