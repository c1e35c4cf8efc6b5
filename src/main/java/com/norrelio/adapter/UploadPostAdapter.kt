/*
 * Shows pending media uploads in a RecyclerView, one row per UploadMediaEntity. addData replaces
 * the whole list, and updateProgress finds a row by uploadMediaUuid, stores the new percentage and
 * image path, then rebinds that row. onBindViewHolder picks one of three row states from the
 * percentage: -1 is failed, with retry, save and cancel buttons; 100 is completed, which plays a
 * Lottie animation and removes the row when it ends; any other value is in progress. Cancel
 * deletes the database row on an IO thread, then removes the list row and posts a cancelled
 * ProgressModel on EventBus. removeItem keeps the SharedData posting count and flag in step with
 * the list, and tells the listener when the last row goes.
 */
package com.norrelio.adapter

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.Glide
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.norrelio.R
import com.norrelio.app.Foreground
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.UploadMediaEntity
import com.norrelio.enums.MediaType
import com.norrelio.glide.GlideHelper
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.MediaUploadProgressModel.ProgressModel
import com.norrelio.services.MediaUploadService
import com.norrelio.util.CommonUtils
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.ocpsoft.prettytime.PrettyTime
import timber.log.Timber
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The primary constructor leaves listener null, so the save and all-uploaded callbacks are
 * skipped; the secondary constructor sets it.
 */
class UploadPostAdapter(context: Context) : RecyclerView.Adapter<UploadPostAdapter.ViewHolder>() {
    private val TAG = UploadPostAdapter::class.java.simpleName

    /**
     * addData stores the caller's list by reference, so updateProgress and removeItem change that
     * same list in place.
     */
    private var list: MutableList<UploadMediaEntity> = ArrayList()
    private val context: Context
    /**
     * Both are overwritten each time a completed row is bound; only the most recent handler and
     * runnable are kept.
     */
    private var handler: Handler? = null
    private var runnable: Runnable? = null
    /**
     * Loaded once from assets at construction and applied to the four text views on every bind.
     */
    private val regular: Typeface
    private var listener: PostSuccessUploadListener? = null

    /**
     * Pairs the bound position with the entity, so the main-thread callback after the database
     * delete knows which row was cancelled.
     */
    class DeleteModel(val position: Int, val model: UploadMediaEntity)

    init {
        this.context = context
        regular = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
    }

    constructor(context: Context, listener: PostSuccessUploadListener) : this(context) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    /**
     * Inflates the row layout itself from the parent view and looks up every child view once, so
     * binds only set values.
     */
    class ViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.uploadpostitem)) {
        internal var postImage: CircleImageView
        internal var postFailed: ImageView
        internal var postDescription: TextView
        internal var postTimeStamp: TextView
        internal var postSharedWithTime: TextView
        internal var postShareWith: TextView
        internal var postSave: ImageView
        internal var postCancel: ImageView
        internal var progressBar: CircularProgressBar
        internal var animationView: LottieAnimationView

        init {
            postShareWith = Views.find(itemView, R.id.post_shared_with_club)
            postImage = Views.find(itemView, R.id.post_image)
            postDescription = Views.find(itemView, R.id.post_description)
            postTimeStamp = Views.find(itemView, R.id.post_time_stamp)
            postSharedWithTime = Views.find(itemView, R.id.post_shared_with)
            postFailed = Views.find(itemView, R.id.post_failed)
            postSave = Views.find(itemView, R.id.post_save)
            postCancel = Views.find(itemView, R.id.post_cancel)
            progressBar = Views.find(itemView, R.id.progressBar)
            animationView = Views.find(itemView, R.id.animation_view)
        }
    }

    /**
     * Binds in this order: timestamp, sharing label, upload state, thumbnail, description, and
     * then fresh touch listeners.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list!![position]
        holder.postShareWith.typeface = regular
        holder.postTimeStamp.typeface = regular
        holder.postDescription.typeface = regular
        holder.postSharedWithTime.typeface = regular
        try {
            // Parses stringMap "date_time" with this pattern. If parsing fails, the timestamp text
            // is not set, so a recycled holder keeps the text from its previous row.
            val dateFormat = SimpleDateFormat("yyyy-MMM-dd HH:mm:ss")
            val datecreatedprofile = dateFormat.parse(model.model.stringMap!!["date_time"])
            val prettyTime = PrettyTime()
            var timeAgo: String
            val dateStr = prettyTime.format(Date(datecreatedprofile.time))
            // PrettyTime output containing "moments" is kept as it is. Otherwise "ago" is
            // stripped, so "5 minutes ago" becomes "5 minutes " before the center dot is appended.
            timeAgo = if (dateStr.contains("moments") == true) {
                prettyTime.format(Date(datecreatedprofile.time))
            } else {
                dateStr.replace("ago", "")
            }
            timeAgo = "$timeAgo" + context.resources.getString(R.string.center_dot)
            holder.postTimeStamp.text = timeAgo
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val stringMap = model.model.stringMap!!
        val description = stringMap["description"]
        val clubIds = stringMap["clubid"]
        val radio = stringMap["radio"]

        // Exactly one entry is added in either branch: the stories title when radio contains "2",
        // otherwise clubName, which may be null.
        val clubList = ArrayList<String?>()

        if (radio!=null && radio.contains("2")) {
            clubList.add(0, CommonUtils.getStringFromResource(context, R.string.title_stories))
        } else {
            clubList.add(stringMap["clubName"])
        }

        try {
            // With the single entry built above, size - 1 is 0 and the else branch runs. With
            // three entries the label would read "first + 2" followed by the other_clubs string.
            if (clubList.size - 1 > 0) {
                val size: String
                if (clubList.size - 1 == 1) {
                    size = (clubList.size - 1).toString() + CommonUtils.getStringFromResource(context, R.string.other_club)
                } else {
                    size = (clubList.size - 1).toString() + CommonUtils.getStringFromResource(context, R.string.other_clubs)
                }
                holder.postShareWith.text = "${clubList[0]} + $size"
                holder.postSharedWithTime.text = "${clubList[0]} + $size"

            } else {
                holder.postShareWith.text = clubList[0]
                holder.postSharedWithTime.text = clubList[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A percentage of -1 marks a failed upload: a full club_color ring, the image faded to 0.1
        // alpha, and the cancel, save and retry views shown.
        if (model.model.percentage === -1) {
            holder.progressBar.setProgress(100f)
            holder.progressBar.setColor(ContextCompat.getColor(context, R.color.club_color))
            holder.postImage.alpha = .1f
            holder.progressBar.visibility = View.VISIBLE
            holder.postImage.visibility = View.VISIBLE
            holder.postCancel.visibility = View.VISIBLE
            holder.postSave.visibility = View.VISIBLE
            holder.postFailed.visibility = View.VISIBLE
            holder.postShareWith.visibility = View.GONE
            holder.postTimeStamp.visibility = View.VISIBLE
            holder.animationView.visibility = View.GONE
        } else if (model.model.percentage === 100) {
            holder.progressBar.setProgress(model.model.percentage.toFloat())
            holder.progressBar.setColor(ContextCompat.getColor(context, R.color.upload_green))
            holder.postImage.alpha = 1f
            holder.postImage.visibility = View.INVISIBLE
            holder.progressBar.visibility = View.VISIBLE
            holder.postCancel.visibility = View.GONE
            holder.postSave.visibility = View.GONE
            holder.postFailed.visibility = View.GONE
            holder.postShareWith.visibility = View.GONE
            holder.postTimeStamp.visibility = View.VISIBLE
            holder.animationView.visibility = View.VISIBLE
            Timber.e("Completed Item: $model")

            // Runs on every bind at 100, so a rebind of a completed row starts the animation
            // again.
            countTimeOut(holder, position, model.uploadMediaUuid)
        } else {
            holder.postImage.alpha = 1f
            holder.progressBar.setProgress(model.model.percentage.toFloat())
            holder.progressBar.setColor(ContextCompat.getColor(context, R.color.upload_green))
            holder.postImage.visibility = View.VISIBLE
            holder.progressBar.visibility = View.VISIBLE
            holder.postCancel.visibility = View.INVISIBLE
            holder.postSave.visibility = View.INVISIBLE
            holder.postFailed.visibility = View.GONE
            holder.postShareWith.visibility = View.GONE
            holder.postTimeStamp.visibility = View.VISIBLE
            holder.animationView.visibility = View.GONE
        }
        try {
            // Photos load from the file path and videos from the thumb path; an empty path loads a
            // transparent color instead. isLoaded is set on success so the frequent progress
            // rebinds do not reload the same image.
            if (model.model.mediaType.equals(MediaType.PHOTO.value)) {
                val chatImgUrl = model.model.file
                if (TextUtils.isEmpty(chatImgUrl)) {
                    Glide.with(context)
                            .load(R.color.transparent)
                            .thumbnail(.2f)
                            .into(holder.postImage)
                } else {
                    // Once isLoaded is true nothing is loaded here, so a recycled holder shows
                    // whatever image it last held until removeItem clears the flags.
                    if (!model.model.isLoaded) {
                        GlideHelper.loadResource(File(chatImgUrl), holder.postImage, object : GlideHelper.LoadingListener {
                            override fun onSuccess(resource: Drawable?) {
                                model.model.isLoaded = true
                            }

                            override fun onError() {

                            }
                        })
                    }
                }
            } else if (model.model.mediaType.equals(MediaType.VIDEO.value)) {
                val videothumbnail = model.model.thumb
                if (TextUtils.isEmpty(videothumbnail)) {
                    Glide.with(context)
                            .load(R.color.transparent)
                            .thumbnail(.2f)
                            .into(holder.postImage)
                } else {

                    if (!model.model.isLoaded) {
                        GlideHelper.loadResource(File(videothumbnail), holder.postImage, object : GlideHelper.LoadingListener {
                            override fun onSuccess(resource: Drawable?) {
                                model.model.isLoaded = true
                            }

                            override fun onError() {

                            }
                        })
                    }
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Either way postShareWith stays GONE and postSharedWithTime is shown; only the
        // description view toggles.
        if (description!=null && description.isNotEmpty()) {
            holder.postDescription.visibility = View.VISIBLE
            holder.postShareWith.visibility = View.GONE
            holder.postSharedWithTime.visibility = View.VISIBLE
            holder.postDescription.text = description
        } else {
            holder.postShareWith.visibility = View.GONE
            holder.postSharedWithTime.visibility = View.VISIBLE
            holder.postDescription.visibility = View.GONE
        }
        // Listeners are reattached on every bind because holders are recycled; each one captures
        // this bind's position and model.
        setOnClickListenerOnCancel(holder, position, model)
        // postFailed is passed both as the touch target and as the view to hide when the retry
        // starts.
        setOnClickOnRetry(holder.postFailed, holder.progressBar, holder.postFailed, position, holder.postSave, holder.postCancel)
        setOnClickOnSaveImage(holder, position, model)
    }

    /**
     * The default payload overload calls the full onBindViewHolder, so the payload passed by
     * updateProgress still triggers a complete rebind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    fun addData(list: MutableList<UploadMediaEntity>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Scans linearly and updates only the first entry whose uuid matches postingId; if nothing
     * matches, nothing changes. For photos imagePath must be non-null because of the !!, while
     * video thumbs accept null.
     */
    fun updateProgress(progressModel: ProgressModel) {
        var progressPosition: Int
        var i = 0
        val size = list!!.size
        while (i < size) {
            val model = list[i]
            if (progressModel.postingId == model.uploadMediaUuid) {
                progressPosition = i

                model!!.model.percentage = progressModel.progress
                if (model.model.mediaType.equals(MediaType.PHOTO.value)) {
                    model.model.file = progressModel.imagePath!!
                } else {
                    model.model.thumb = progressModel.imagePath
                }
                // Rebinding this row reruns the state choice in onBindViewHolder, so a progress of
                // 100 starts the completion animation.
                notifyItemChanged(progressPosition, list!![progressPosition])
                break
            }
            i++
        }
    }

    /**
     * Old listeners are removed first so a recycled holder cannot remove an earlier row when its
     * animation ends. The progress ring hides when the animation starts, and the row is removed
     * when it finishes.
     */
    private fun setLottieAnimationListener(holder: ViewHolder, position: Int, postId: Long) {

        holder.animationView.removeAllAnimatorListeners()
        holder.animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                holder.progressBar.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animator) {
                removeItem(position, postId)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * Removes the first entry whose uuid, converted to Int, equals id. It does not notify the
     * adapter, so a caller must refresh the view, and any exception is ignored.
     */
    private fun deleteItem(id: Int) {
        try {
            for (i in 0..list!!.size - 1) {
                if (id === list!![i].uploadMediaUuid.toInt()) {
                    list!!.removeAt(i)
                    break
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    /**
     * ACTION_DOWN shrinks the button through the shared spring to 0.4 and ACTION_UP springs it
     * back to 0.0. After 200 ms the listener receives the file path and whether the media is a
     * video.
     */
    private fun setOnClickOnSaveImage(holder: ViewHolder, position: Int, model: UploadMediaEntity) {
        holder.postSave.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(holder.postSave)
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)

                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)

                    holder.postSave.postDelayed({
                        if (listener!=null) {
                            val isVideo = model.model.mediaType == MediaType.VIDEO.value
                            listener?.onSaveMedia(model.model.file, isVideo)
                        }
                    }, 200)

                    return@setOnTouchListener true
                }
                else -> return@setOnTouchListener false
            }
        }

    }

    /**
     * ACTION_DOWN and ACTION_UP drive the same spring as the save button. After 200 ms, with a
     * network connection, the row shows its progress ring again and MediaUploadService is started.
     */
    private fun setOnClickOnRetry(postFailed: ImageView, progressBar: CircularProgressBar, imageView: ImageView, position: Int, save: ImageView, delete: ImageView) {
        postFailed.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(postFailed)
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)

                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)

                    postFailed.postDelayed({
                        // Without a connection only a toast is shown, and the row stays in the
                        // failed state.
                        if (!CommonUtils.isNetworkIsConnected(context)) {
                            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show()
                        } else {
                            progressBar.visibility = View.VISIBLE
                            imageView.visibility = View.GONE
                            save.visibility = View.GONE
                            delete.visibility = View.GONE

                            // From API 26, a background app must use startForegroundService. The
                            // SharedData flag is set before that call, and the early return skips
                            // the plain startService below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val foreground = Foreground.get()
                                if (foreground.isBackground) {
                                    SharedData.IS_COMING_FROM_BACKGROUND = true

                                    val intent = Intent(context, MediaUploadService::class.java)
                                    context.startForegroundService(intent)
                                    return@postDelayed
                                }
                            }

                            val intent = Intent(context, MediaUploadService::class.java)
                            context.startService(intent)
                        }
                    }, 200)
                    return@setOnTouchListener true
                }
                else -> return@setOnTouchListener false
            }
        }
    }

    /**
     * After the same spring feedback and 200 ms delay, the row's database entry is deleted off the
     * main thread.
     */
    private fun setOnClickListenerOnCancel(holder: ViewHolder, position: Int, model: UploadMediaEntity) {
        holder.postCancel.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(holder.postCancel)
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)

                    holder.postCancel.postDelayed({
                        try {
                            val deleteModel = DeleteModel(position, model)
                            // The delete runs on the IO scheduler and the result is observed on
                            // the main thread, because onDeleteEntry changes adapter state. If the
                            // delete throws, onDeleteFailed only logs and the row stays.
                            Observable.fromCallable {

                                NorrelioAppDatabaseManager.db.uploadMediaDao().delete(model.uploadMediaUuid)
                                deleteModel
                            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            { onDeleteEntry(it) },
                                            { onDeleteFailed(it) }
                                    )
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }, 200)


                    return@setOnTouchListener true

                }
                else -> return@setOnTouchListener false
            }
        }

    }

    /**
     * Builds a ProgressModel marked cancelled with progress -1 and the row's clubid, removes the
     * row, then posts the model on EventBus so subscribers outside the adapter can react.
     */
    private fun onDeleteEntry(model: DeleteModel) {
        val itemModel = model.model
        val position = model.position

        val stringMap = itemModel.model.stringMap!!

        val progressModel = ProgressModel()
        progressModel.isCancelled = true
        progressModel.clubIds = stringMap["clubid"]
        progressModel.progress = -1

        removeItem(position, model.model.uploadMediaUuid)

        EventBus.getDefault().post(progressModel)
    }

    private fun onDeleteFailed(throwable: Throwable) {
        Timber.e(throwable)
    }


    /**
     * Posting with zero delay runs the animation after the current bind pass has finished.
     * Handler() binds to the calling thread's Looper, which here is the main thread during
     * binding.
     */
    private fun countTimeOut(holder: ViewHolder, position: Int, postId: Long) {
        handler = Handler()
        runnable = Runnable {
            setLottieAnimationListener(holder, position, postId)
            holder.animationView.playAnimation()
        }
        handler?.postDelayed(runnable, 0)
    }

    /**
     * When this is the only row and a listener is set, the listener is told all posts are done and
     * SharedData is reset, but the entry is not removed from the list. Otherwise the entry with
     * postingId is removed and POSTING_COUNT is set to the remaining size.
     */
    private fun removeItem(position: Int, postingId: Long) {
        try {
            val list = list
            if (list.size == 1 && listener!=null) {
                listener?.onAllPostUploaded()

                SharedData.IS_POSTING_IN_PROGRESS = false
                SharedData.POSTING_COUNT = 0
            } else {
                val iterator = list.listIterator()

                var item: UploadMediaEntity
                while (iterator.hasNext()) {
                    item = iterator.next()
                    if (item.uploadMediaUuid == postingId) {
                        iterator.remove()

                        // notifyDataSetChanged can rebind rows into different holders, so clearing
                        // isLoaded makes every remaining thumbnail load again.
                        for (entity in list) {
                            entity.model.isLoaded = false
                        }

                        Timber.e("Removed Item: $item")

                        notifyDataSetChanged()
                        break
                    }
                }

                SharedData.POSTING_COUNT = list.size
                // Once the list is empty the in-progress flag is cleared as well; errors anywhere
                // in this method are swallowed.
                if (SharedData.POSTING_COUNT == 0) {
                    SharedData.IS_POSTING_IN_PROGRESS = false
                }
            }

        } catch (exception: Exception) {
        }

    }

    /**
     * Implemented by the owner of the adapter. onSaveMedia gets the stored file path and a video
     * flag; onAllPostUploaded is called when the last row finishes.
     */
    interface PostSuccessUploadListener {
        fun onSaveMedia(path: String, isVideo: Boolean)
        fun onAllPostUploaded()
    }
}
