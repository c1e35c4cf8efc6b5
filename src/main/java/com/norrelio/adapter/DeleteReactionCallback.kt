/*
 * Handles the server reply to a NewCommentListAdapter request to delete a comment. On success it
 * parses the body into DeleteReactionModel. On an IO thread it then deletes the local reaction row
 * and stores the server's new comment total on the post, reporting to the adapter's success, error
 * and complete handlers on the main thread. Meanwhile it removes the item from the list and posts
 * a PostModified event with the new total. Failed or non-success replies are only logged, and the
 * progress bar is hidden in every case.
 */
package com.norrelio.adapter

import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.getcomments.CommentContent
import com.norrelio.model.getcomments.delete.reaction.DeleteReactionModel
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.util.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteReactionCallback(
    private val adapter: NewCommentListAdapter,
    private val progressBar: LottieAnimationView,
    private val item: CommentContent,
    private val context: Context?
) : Callback<JsonElement> {

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        // The progress bar is hidden before any check, so it stops for successful and unsuccessful
        // replies alike.
        progressBar.setVisibility(View.GONE)
        val jsonElement = response.body()
        if (response.isSuccessful) {
            var deleteReactionModel: DeleteReactionModel? = null
            // A null body makes the !! throw inside this try, and so does malformed JSON. The
            // catch returns early and leaves the list unchanged.
            try {
                val jsonResponse = jsonElement!!.toString()
                deleteReactionModel = Gson().fromJson(jsonResponse, DeleteReactionModel::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            // Both DAO calls run in one callable. If status is null, the !! throws inside it and
            // reaches adapter::onDeleteReactionError rather than the caller.
            val observable: Observable<Int> = Observable.fromCallable({
                // Get reaction dao
                val reactionDao = NorrelioAppDatabaseManager.getDb().reactionDao()
                // Delete the reaction
                reactionDao.deleteReaction(item.id)

                // Get reaction dao
                val reactionDaoOne = NorrelioAppDatabaseManager.getDb().reactionDao()
                // Update the comments count in post
                reactionDaoOne.updateReactionCount(
                    deleteReactionModel!!.status!!.totalComments,
                    adapter.mPostId!!
                )
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            observable.subscribe(
                adapter::onDeleteReactionSuccess,
                adapter::onDeleteReactionError, adapter::onComplete
            )

            // The item is removed right away, not after the database work finishes.
            adapter.list!!.remove(item)
            adapter.notifyDataSetChanged()
            // The event is posted only when the reply carries a status, and its totalComments must
            // then be non-null.
            if (deleteReactionModel.status != null) {
                EventBus.getDefault().post(
                    PostModified(
                        false, true, false, -1,
                        deleteReactionModel.status?.totalComments!!, adapter.mCurrentPostPosition,
                        -1, null, adapter.mSubClubId, adapter.isStream
                    )
                )
            }
        } else {
            // A non-success HTTP reply is only logged, and the item stays in the list.
            CommonUtils.logCustomEventForAPI("Delete reaction", response.message())
        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        progressBar.setVisibility(View.GONE)
        // Analytics runs only in live builds. A null context throws at the !!, and the catch
        // swallows it.
        if (SharedData.IS_LIVE) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("reason", t.message)
                NorrelioApplication.getInstance().trackEvent(
                    context!!.getString(R.string.delete_reactions_failure), "", "",
                    jsonObject
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // This log runs in every build, whatever the value of IS_LIVE.
        CommonUtils.logCustomEventForAPI("Delete reaction", t.message)
    }
}
