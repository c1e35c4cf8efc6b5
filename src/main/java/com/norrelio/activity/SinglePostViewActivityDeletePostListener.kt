/*
 * Confirm-button listener for deleting a post. It closes the dialog passed at construction and
 * starts DeletePostPresenter with the activity's club id, post id and position.
 */
package com.norrelio.activity

import android.content.DialogInterface

import com.norrelio.presenter.DeletePostPresenter

    internal class SinglePostViewActivityDeletePostListener(private val activity: SinglePostViewActivity,
                              private val dialog1: DialogInterface) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog1.dismiss()
            // The activity is passed both as the context and as the presenter's second argument.
            DeletePostPresenter(activity, activity, activity.clubid, activity.postId, activity.position)
                    .start()

            dialog1.dismiss()
        }
    }
