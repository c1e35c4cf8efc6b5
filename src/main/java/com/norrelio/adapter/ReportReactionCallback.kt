/*
 * Handles the server reply to a request to report a comment. A successful reply with a body always
 * shows a thank-you dialog. An "error": true flag in that body is only logged, and it is also sent
 * to analytics in live builds. Pressing OK deletes the reaction from the local table on an IO
 * thread and removes it from the adapter list. The comment therefore disappears only after the
 * user confirms. Network failures are tracked and logged the same way, and the progress bar is
 * hidden on every path.
 */
package com.norrelio.adapter

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.JsonElement
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.getcomments.CommentContent
import com.norrelio.util.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportReactionCallback(
    private val adapter: NewCommentListAdapter,
    private val progressBar: LottieAnimationView?,
    private val context: Context,
    private val item: CommentContent
) : Callback<JsonElement> {

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        // progressBar is nullable in the constructor but is dereferenced here and in onFailure, so
        // callers must pass one.
        progressBar!!.setVisibility(View.GONE)
        val jsonElement = response.body()
        // If the body is empty or the reply is not a success, hiding the progress bar is the only
        // effect.
        if (jsonElement != null && response.isSuccessful) {
            // The body is parsed twice: here only for live-build analytics, and again below for
            // logging in every build.
            if (SharedData.IS_LIVE) {
                try {
                    val jsonObject = JSONObject(jsonElement.toString())
                    // has() is checked first, so a body with no "error" key counts as a success. A
                    // non-boolean value throws, and the catch handles it.
                    if (jsonObject.has("error") && jsonObject.getBoolean("error")) {
                        NorrelioApplication.getInstance().trackEvent(
                            context.getString(
                                R.string.report_reaction_failure
                            ), "", "", jsonObject
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            val jsonObject = JSONObject(jsonElement.toString())
            if (jsonObject.has("error") && jsonObject.getBoolean("error")) {
                CommonUtils.logCustomEventForAPI(
                    "Report reaction",
                    jsonObject.toString()
                )
            }
            // At this point the reported item is still in the list, and it is removed only from
            // the OK handler.
            adapter.notifyDataSetChanged()
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.thanks_for_reporting)
            builder.setMessage(R.string.report_msg)
            // Cancelling the dialog skips the OK handler, so the comment stays in both the list
            // and the local table.
            builder.setCancelable(true)
            builder.setPositiveButton(
                R.string.ok_label
            ) { dialog, which ->
                Observable.fromCallable<Int>({
                    // Get reaction dao
                    val reactionDao =
                        NorrelioAppDatabaseManager.getDb().reactionDao()
                    // The subscription is not awaited, so the list update below runs right away on
                    // the main thread.
                    reactionDao.deleteReaction(item.id)
                }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe()
                adapter.list!!.remove(item)
                adapter.notifyDataSetChanged()
                dialog.dismiss()
            }

            val alertDialog = builder.create()
            alertDialog.show()
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        // Failure tracking runs only in live builds. A JSON or string lookup error is caught so
        // that logging still happens.
        if (SharedData.IS_LIVE) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("reason", t.message)
                NorrelioApplication.getInstance().trackEvent(
                    context.getString(
                        R.string.report_reaction_failure
                    ), "", "", jsonObject
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // The progress bar is hidden after tracking, which differs from onResponse, where it is
        // hidden first.
        progressBar!!.setVisibility(View.GONE)
        // This log runs in every build, whatever the value of IS_LIVE.
        CommonUtils.logCustomEventForAPI("Report reaction", t.message)
    }
}
