/*
 * Starts playback for one list item. If the holder's media player exists and is not playing, it
 * shows a blinking loading view and sizes the video view to the screen width. It then runs the
 * adapter's fadeIn, whose end listener swaps the still image for the video, applies the mute
 * setting and starts playback. Otherwise it marks the holder to play, plays its YouTube player if
 * one exists and shows that player's bottom controls. Exceptions are logged and not rethrown.
 */
package com.norrelio.adapter

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.recyclerview.widget.RecyclerView

import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.model.post.model.Post

import timber.log.Timber

internal class PlayListVideoRunnable(val adapter:PhotosListAdapter,val currentHolder:PhotosListAdapter.PhotosViewHolder, val position: Int,
                                     private val holder : RecyclerView.ViewHolder) : Runnable{
    override fun run() {
        try {
            // The else branch runs when there is no media player and also when it is already
            // playing.
            if (currentHolder.mediaPlayer != null && !currentHolder.mediaPlayer!!.isPlaying) {
            // A position outside the adapter's list, or an entry that is not a Post, throws here
            // and falls through to the catch blocks below.
            val item = adapter.mPosts[position] as Post

                val mv = currentHolder.mediaPlayer
                currentHolder.loadingVideo.visibility = View.VISIBLE
                // Fades from 0 to 1 and back without end, so the loading view blinks until
                // onAnimationEnd clears it.
                val anim1 = AlphaAnimation(0.0f, 1.0f)
                anim1.duration = 500 //You can manage the blinking time with this parameter
                anim1.startOffset = 20
                anim1.repeatMode = Animation.REVERSE
                anim1.repeatCount = Animation.INFINITE
                currentHolder.loadingVideo.startAnimation(anim1)

                // Fits the video to screen width at the media's aspect ratio, e.g. width 1080 with
                // 1280x720 media gives 1080 * 720 / 1280 = 607. It stays 100 when the height or width is 0 or missing.
                var videoHeight = 100
                // Both dimensions must be nonzero, and a null media or dimension counts as 0, so
                // the !! reads below never meet null.
                if ((item.media?.height ?: 0L) != 0L)
                    if ((item.media?.width ?: 0L) != 0L)
                        videoHeight =
                            ((adapter.mScreenWidth * item.media!!.height!!) / item.media!!.width!!).toInt()
                currentHolder.mVideoView.layoutParams.width = adapter.mScreenWidth
                currentHolder.mVideoView.layoutParams.height = videoHeight
                // setAnimationListener replaces any listener already set on adapter.fadeIn, so the
                // callbacks below are the only ones it reports to.
                adapter.fadeIn.setAnimationListener(object :Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    // Runs once the fade-in on the video view finishes. It stops the blink, hides
                    // the still image and shows the video.
                    override fun onAnimationEnd(animation: Animation?) {
                        currentHolder.loadingVideo.clearAnimation()
                        currentHolder.mImageView.visibility = View.GONE
                        currentHolder.mVideoView.visibility = View.VISIBLE
                        currentHolder.loadingVideo.visibility = View.GONE
                        val finalMv = mv
                        // The prepared listener only logs.
                        finalMv?.setOnPreparedListener { Timber.d("Video is Prepared") }
                        try {
                            if (SharedData.isVideoMute) {
                                (holder as PhotosListAdapter.PhotosViewHolder).mMuteUnmuteImageView.setImageResource(
                                    R.drawable.mute
                                )
                                (holder as PhotosListAdapter.PhotosViewHolder).mediaPlayer?.setVolume(
                                    0F,
                                    0F
                                )
                            } else {
                                currentHolder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
                                currentHolder.mediaPlayer?.setVolume(1f, 1f)
                            }
                            (holder as PhotosListAdapter.PhotosViewHolder).mVideoView?.start()
                        } catch (ex: Exception) {
                            Timber.e(ex)
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {

                    }
                })

                currentHolder.mVideoView.startAnimation(adapter.fadeIn)
            } else {
                // The flag is set even when youtubePlayer is still null here.
                currentHolder.shouldPlay = true
                if (currentHolder.youtubePlayer != null) {
                    currentHolder.youtubePlayer!!.play()
                }

                currentHolder.youtubeView.playerUiController.showBottomControls(true)
            }
        } catch (e: IllegalStateException) {
            // Both catch blocks only log and print the stack trace, so a failed start never
            // escapes run.
            Timber.d("playListVideo= %s", e.printStackTrace())
            e.printStackTrace()
        } catch (e: Exception) {
            Timber.d("playListVideo= %s", e.printStackTrace())
            e.printStackTrace()
        }
    }
}
