/*
 * Handles row taps in a DialogPlus list shown by a ClubsFragment. The first row dismisses the
 * dialog and opens stories 250 ms later, and the second row dismisses it and opens the camera 200
 * ms later.
 */
package com.norrelio.fragments

import android.view.View

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnItemClickListener

class ItemClickListener(
        val fragment: ClubsFragment
): OnItemClickListener {
    override fun onItemClick(dialog: DialogPlus, item: Any?, view: View, position: Int) {
        // Any position other than 0 or 1 does nothing and leaves the dialog open.
        when(position) {
            0 -> {
                dialog.dismiss()
                view.postDelayed(ShowStoriesRunnable(this, position), 250)
            }
            1 -> {
                dialog.dismiss()
                view.postDelayed(OpenCameraRunnable(this), 200)
            }
        }
    }
}
