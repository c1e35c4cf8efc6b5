/*
 * A RecyclerView adapter that shows each gallery item, image or video, in an ImageGLSurfaceView.
 * It loads the cropped file with Glide when the item has one, or the original media path
 * otherwise, then passes the bitmap to the GL view and applies any filter config stored for that
 * position. Per-position state lives in maps keyed by adapter position: filter config strings,
 * adjust configs, and whether the filter listener has already received the bitmap. Cropping swaps
 * in a new croppedPath and rebinds the row. Filtered output is read back from the GL view, saved
 * to internal storage and recorded as filteredPath, after which the loader listener is told to
 * hide.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.model.filter.config.AdjustConfig
import com.norrelio.model.gallery.GalleryMediaModel
import com.norrelio.util.CommonUtils
import java.io.File
import org.wysaid.view.ImageGLSurfaceView
import timber.log.Timber

class MultiUploadAdapter(
    val context: Context,
    var listener: ImageAvailableForFilter?,
    var loadingListener: LoadingPostListener?,
    val width: Int,
    val height: Int,
    val list: ArrayList<GalleryMediaModel>,
    private val croppingHandler: CroppingHandler? = null,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<MultiUploadAdapter.ViewHolder>() {
    private var hideCropping = false
    /**
     * Gates crop clicks in showImage; enableClick sets it.
     */
    private var enableCrop = true
    /**
     * Filter config string per adapter position. setBitmapAndFilter checks whether a position has
     * a key here to decide between saving the GL-rendered result and saving the raw bitmap.
     */
    private val filterConfigHashMap = mutableMapOf<Int, String>()
    /**
     * Adjust config last applied per position. Entries are written only for non-video items, and
     * the no-argument applyIntensity overload reads them back.
     */
    val filterAdjConfigHashMap = mutableMapOf<Int, AdjustConfig>()
    /**
     * Records whether imageAvailableForFilter has already been sent for a position. A missing
     * entry or false means the next loaded bitmap is reported; updateCroppedMediaPath resets it to
     * false.
     */
    private val filterAvailableTrackHashMap = mutableMapOf<Int, Boolean>()
    /**
     * Holds copies made at construction, so the crop button always passes the first mediaPath and
     * isVideo, even after list items get cropped paths.
     */
    private val originalList = mutableListOf<GalleryMediaModel>()

    init {
        for (item in list) {
            originalList.add(item.copy())
        }
    }

    /**
     * Clears only the side state and the snapshot. The list itself is untouched and no notify is
     * sent, so the crop button stops responding until the adapter is rebuilt, because originalList
     * is now empty.
     */
    fun clearData() {
        try {
            originalList.clear()
            filterConfigHashMap.clear()
            filterAdjConfigHashMap.clear()
            filterAvailableTrackHashMap.clear()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Called after a crop finishes. It deletes the previously cropped file, if any, before
     * pointing the item at the new file and its dimensions.
     */
    fun updateCroppedMediaPath(position: Int, path: String, width: Int, height: Int) {
        val croppedPath = list[position].croppedPath

        if (!croppedPath.isNullOrEmpty()) {
            val file = File(croppedPath)
            if (file.exists()) {
                file.delete()
            }
        }

        list[position].croppedPath = path
        list[position].mediaWidth = width
        list[position].mediaHeight = height
        // Makes the next bind that has a filter config render and save a fresh filtered file in
        // setBitmapAndFilter.
        list[position].shouldReplace = true

        // Resets the flag so the listener receives the newly cropped bitmap after the rebind.
        filterAvailableTrackHashMap[position] = false

        notifyItemChanged(position)
    }

    fun applyFilter(
        holder: RecyclerView.ViewHolder,
        position: Int,
        config: String
    ) {
        // Stored even if the holder is not this adapter's ViewHolder, so a later bind still
        // applies the filter through setBitmapAndFilter.
        filterConfigHashMap[position] = config

        if (holder is ViewHolder) {
            filterConfigHashMap[position]?.let {
                holder.imageGLSurfaceView.setFilterWithConfig(it)
            }
        }
    }

    /**
     * Re-applies the stored adjust config to the holder's GL view. It does nothing for videos or
     * for positions with no stored config.
     */
    fun applyIntensity(holder: RecyclerView.ViewHolder, position: Int) {
        val media = list[position]

        if (holder is ViewHolder && !media.isVideo) {
            filterAdjConfigHashMap[position]?.let {
                holder.imageGLSurfaceView.setFilterIntensityForIndex(it.intensity, it.index, true)
            }
        }
    }

    /**
     * Records adjustConfig for the position and forwards the intensity, index and shouldProcess to
     * the GL view. Videos are skipped entirely.
     */
    fun applyIntensity(
        holder: RecyclerView.ViewHolder, position: Int, newIntensity: Float,
        adjustConfig: AdjustConfig, shouldProcess: Boolean
    ) {
        if (holder is ViewHolder) {
            val media = list[position]
            if (!media.isVideo) {
                filterAdjConfigHashMap[position] = adjustConfig
                holder.imageGLSurfaceView.setFilterIntensityForIndex(
                    newIntensity,
                    adjustConfig.index,
                    shouldProcess
                )
            }
        }
    }

    /**
     * Has two modes. With showLoader it only shows the loader and sets shouldReplace, deferring
     * the save to the next setBitmapAndFilter with a filter config. Without it, it reads the
     * rendered bitmap now and saves it.
     */
    fun applyIntensityToImage(holder: RecyclerView.ViewHolder, position: Int, showLoader: Boolean) {
        if (holder is ViewHolder) {
            val gallery = list[position]
            gallery.isFilterProcessing = false

            if (showLoader) {
                loadingListener?.showLoader(true)

                gallery.shouldReplace = true
            } else {
                try {
                    holder.imageGLSurfaceView.getResultBitmap { bitmap ->
                        val oldPath = gallery.filteredPath
                        // The old filtered file is removed before the new one is written.
                        if (!oldPath.isNullOrEmpty()) {
                            val deleteFile = File(oldPath)
                            if (deleteFile.exists()) {
                                deleteFile.delete()
                            }
                        }

                        val file = CommonUtils.saveToInternalStorage(false)
                        if (CommonUtils.storeBitmap(file, bitmap, true)) {
                            gallery.filteredPath = file.path
                            gallery.isFilterProcessing = false
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent)

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        showImage(holder, position, width)
    }

    fun isVideo(position: Int): Boolean {
        // Positions at or past the end of the list report false rather than throwing.
        if (list.size > position) {
            return list[position].isVideo
        }
        return false
    }

    /**
     * Builds one row: the play icon for videos, a sized GL view, a Glide load of the cropped or
     * original file, and the crop button handler.
     */
    private fun showImage(
        holder: ViewHolder,
        position: Int,
        screenWidth: Int
    ) {
        val data = list[position]
        if (data.isVideo) {
            holder.btnPlay.visibility = View.VISIBLE
        } else {
            holder.btnPlay.visibility = View.GONE
        }

        val imagePath = data.mediaPath
        // Used only for the 3:4 case. It is the RecyclerView's measured height, which is 0 before
        // layout.
        val screenHeight = recyclerView.height
        // While a filter is processing, the row shows only the loader and starts no image load.
        if (data.isFilterProcessing) {
            holder.loader.visibility = View.VISIBLE
            holder.imageGLSurfaceView.visibility = View.GONE
        } else {
            val croppedPath = data.croppedPath
            if (!croppedPath.isNullOrEmpty()) {
                try {
                    val bmpWidth: Int
                    val bmpHeight: Int
                    // Videos take their size from container metadata; images are decoded for
                    // bounds only.
                    if (data.isVideo) {
                        val mediaMetadataRetriever = MediaMetadataRetriever()
                        mediaMetadataRetriever.setDataSource(data.croppedPath)
                        bmpWidth = mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                        ).toInt()
                        bmpHeight = mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                        ).toInt()
                        mediaMetadataRetriever.release()
                    } else {
                        val bitmap = CommonUtils.getJustInBoundsBitmap(croppedPath)
                        bmpWidth = bitmap.outWidth
                        bmpHeight = bitmap.outHeight
                    }

                    val ratio = bmpWidth / bmpHeight.toFloat()

                    // Ratios outside the handled ranges keep the media's own size
                    var finalWidth = bmpWidth
                    var finalHeight = bmpHeight

                    // Worked examples with screenWidth 1080: 1600x1200 gives a ratio of 1.333, so
                    // the view is 1080x810. 1920x1080 gives 1.777, so it is 1080x607. 1200x1600
                    // gives 0.75, so the height is screenHeight and the width is 0.75 of it. Only
                    // an exact 1.0 ratio gives a 1080x1080 square.
                    if (ratio >= 1.33f && ratio < 1.77f) {
                        //4:3 ratio
                        finalWidth = screenWidth
                        finalHeight = (finalWidth * 0.75f).toInt()
                    } else if (ratio >= 1.77f) {
                        //16:9 ratio
                        finalWidth = screenWidth
                        finalHeight = (finalWidth * 0.5625f).toInt()
                    } else if (ratio >= 0.74f && ratio < 1.0f) {
                        //3:4 ratio
                        finalHeight = screenHeight
                        finalWidth = (finalHeight * 0.75f).toInt()
                    } else if (ratio == 1.0f) {
                        //1:1 ratio
                        finalWidth = screenWidth
                        finalHeight = screenWidth
                    }

                    holder.imageGLSurfaceView.layoutParams.width = finalWidth
                    holder.imageGLSurfaceView.layoutParams.height = finalHeight

                    // The loader stays visible until Glide delivers the bitmap.
                    holder.loader.visibility = View.VISIBLE
                    holder.imageGLSurfaceView.visibility = View.GONE
                    Glide.with(context)
                        .asBitmap()
                        .load(File(croppedPath))
                        .apply(
                            RequestOptions()
                                .override(finalWidth, finalHeight)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .into(object : SimpleTarget<Bitmap>(finalWidth, finalHeight) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // The holder may have been recycled to another position before the
                                // load finished, so a stale bitmap is dropped.
                                if (holder.layoutPosition != position) {
                                    return
                                }
                                if (SharedData.DEBUG) {
                                    Timber.d("Bitmap ready for position: $position")
                                    Timber.d(croppedPath)
                                }
                                Timber.d("Inside cropped image")

                                try {
                                    holder.loader.visibility = View.GONE
                                    holder.imageGLSurfaceView.visibility = View.VISIBLE
                                    // On this path the bitmap is set only once the GL surface
                                    // reports it was created.
                                    holder.imageGLSurfaceView.setSurfaceCreatedCallback {
                                        if (SharedData.DEBUG) {
                                            Timber.d("Surface created.")
                                        }
                                        setBitmapAndFilter(holder, position, resource)
                                    }
                                } catch (e: Exception) {
                                    Timber.e(e)
                                    Timber.d("crashed")
                                }

                                // The listener is called once per position until the flag is
                                // reset.
                                if (filterAvailableTrackHashMap[position] == null || filterAvailableTrackHashMap[position] == false) {
                                    filterAvailableTrackHashMap[position] = true
                                    listener?.imageAvailableForFilter(position, resource)
                                }
                            }
                        })
                } catch (e: Exception) {
                    Timber.e(e)
                }
            } else {
                // Uncropped media is shown in a square of screenWidth and center-cropped to width
                // by width pixels.
                holder.imageGLSurfaceView.visibility = View.VISIBLE
                holder.imageGLSurfaceView.layoutParams.width = screenWidth
                holder.imageGLSurfaceView.layoutParams.height = screenWidth

                holder.loader.visibility = View.GONE
                Glide.with(context)
                    .asBitmap()
                    .load(File(imagePath))
                    .apply(
                        RequestOptions()
                            .override(width, width)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(object : SimpleTarget<Bitmap>(width, width) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            if (holder.layoutPosition != position) {
                                return
                            }
                            if (SharedData.DEBUG) {
                                Timber.d("Bitmap ready for position: $position")
                                Timber.d(data.mediaPath.toString())
                            }

                            // Set immediately and again once the surface is created. The second
                            // call checks that the holder still shows this position.
                            setBitmapAndFilter(holder, position, resource)
                            holder.imageGLSurfaceView.setSurfaceCreatedCallback {
                                if (SharedData.DEBUG) {
                                    Timber.d("Surface created.")
                                }
                                if (holder.layoutPosition == position) {
                                    setBitmapAndFilter(holder, position, resource)
                                }
                            }

                            if (filterAvailableTrackHashMap[position] == null || filterAvailableTrackHashMap[position] == false) {
                                filterAvailableTrackHashMap[position] = true
                                listener?.imageAvailableForFilter(position, resource)
                            }
                        }
                    })
            }
        }

        // Re-registered on every bind. It uses the originalList snapshot so cropping starts from
        // the original media and not an earlier crop.
        holder.btnCrop.setOnClickListener {
            if (enableCrop && !hideCropping && originalList.size > position) {
                croppingHandler?.onClickCrop(
                    position,
                    File(originalList[position].mediaPath),
                    originalList[position].isVideo
                )
            }
        }
    }

    /**
     * Sets the bitmap on the GL view. With a stored filter config it applies that config and, if
     * shouldReplace is set, saves the rendered result. With no config it saves the raw bitmap as
     * filteredPath.
     */
    private fun setBitmapAndFilter(holder: ViewHolder, position: Int, resource: Bitmap) {
        holder.imageGLSurfaceView.setImageBitmap(resource)
        filterConfigHashMap[position]?.let {
            holder.imageGLSurfaceView.setFilterWithConfig(it)

            val gallery = list[position]
            // shouldReplace is consumed here, so one render and save happens per request. The read
            // waits 2000 ms after applying the filter.
            if (gallery.shouldReplace) {
                gallery.shouldReplace = false
                holder.imageGLSurfaceView.postDelayed({
                    try {
                        holder.imageGLSurfaceView.getResultBitmap { bitmap ->
                            val oldPath = gallery.filteredPath
                            val file = CommonUtils.saveToInternalStorage(false)
                            if (CommonUtils.storeBitmap(file, bitmap, true)) {
                                // The previous filtered file is deleted only after the new one is
                                // stored and only if its path differs.
                                if (!oldPath.isNullOrEmpty() && oldPath != file.path) {
                                    File(oldPath).delete()
                                }
                                gallery.filteredPath = file.path
                                gallery.isFilterProcessing = false
                            }

                            // Hides the loader through a post on the view, whether or not the
                            // store succeeded.
                            holder.imageGLSurfaceView.post {
                                loadingListener?.showLoader(false)
                            }

                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }, 2000)
            }
        }

        // With no filter for this position, every bind writes a new file from the unfiltered
        // bitmap and sets filteredPath to it.
        if (!filterConfigHashMap.containsKey(position)) {
            if (filterConfigHashMap[position].isNullOrEmpty()) {
                val gallery = list[position]
                val file = CommonUtils.saveToInternalStorage(false)
                if (CommonUtils.storeBitmap(file, resource, false)) {
                    gallery.filteredPath = file.path
                    gallery.isFilterProcessing = false
                }
                holder.imageGLSurfaceView.post {
                    loadingListener?.showLoader(false)
                }
            }
        }
    }

    /**
     * Receives crop requests with the snapshot's source file and media type.
     */
    interface CroppingHandler {
        fun onClickCrop(position: Int, sourceFile: File, isVideo: Boolean)
    }

    /**
     * Receives each position's loaded bitmap once per availability cycle.
     */
    interface ImageAvailableForFilter {
        fun imageAvailableForFilter(position: Int, bitmap: Bitmap)
    }

    /**
     * Asked to show the loader when a filtered save is deferred and to hide it after a save.
     */
    interface LoadingPostListener {
        fun showLoader(show: Boolean)
    }

    fun enableClick(enable: Boolean) {
        enableCrop = enable
    }

    /**
     * Inflates one item layout and looks up its GL view, loader, play icon and crop button once
     * per holder.
     */
    class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        Views.inflate(
            parent,
            R.layout.multi_upload_custom_view_pager_adapter_item
        )
    ) {
        internal val imageGLSurfaceView: ImageGLSurfaceView = Views.find(itemView, R.id.imageGLSurfaceView)
        internal val loader: ProgressBar = Views.find(itemView, R.id.loadingPost)
        internal val btnPlay: ImageView = Views.find(itemView, R.id.btnPlay)
        internal val btnCrop: ImageView = Views.find(itemView, R.id.btnCrop)
    }
}
