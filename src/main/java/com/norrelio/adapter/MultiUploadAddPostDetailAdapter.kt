/*
 * Shows one post-detail row per media item for a multi-upload screen. The rows are read from one
 * of four lists, picked by the isYoutube, isInstagram and isFacebook flags, with the gallery list
 * used when no flag is set. Each row has a small thumbnail, an editable description and a location
 * label. Description edits and location changes are written directly into the active list's items,
 * which the data getter returns to the caller. Picking a location and opening a preview are passed
 * to ItemClickListener, and updateLocation writes the chosen place back in. Gallery thumbnails are
 * passed through their CGE filter config before they are shown.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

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
import com.norrelio.model.place.PlaceResult
import com.norrelio.model.youtube.MediaItem

import java.io.File

import org.wysaid.common.SharedContext
import org.wysaid.nativePort.CGEImageHandler

import timber.log.Timber

/**
 * Only the list that matches the active flag is read, so the other lists may be null. The active
 * list must be non-null, because getItemCount and onBindViewHolder throw NullPointerException when
 * it is null.
 */
class MultiUploadAddPostDetailAdapter(val context: Context, val list: ArrayList<GalleryMediaModel>?, val isYoutube: Boolean, val youtubeList:ArrayList<MediaItem>?,val isInstagram:Boolean,val instagramList:ArrayList<MediaItem>?,val isFacebook:Boolean,val facebookList:ArrayList<MediaItem>?, val handler: ItemClickListener?, val adjConfigList: ArrayList<AdjustConfig>?) : RecyclerView.Adapter<MultiUploadAddPostDetailAdapter.PostViewHolder>() {

    companion object {
        val TAG = MultiUploadAddPostDetailAdapter::class.java.simpleName
    }

    /**
     * Callbacks to the hosting screen. The adapter only reports which row was tapped and leaves
     * place picking and previews to the receiver.
     */
    interface ItemClickListener {
        fun onClickAddLocation(position: Int)
        /**
         * For gallery items, mediaPath is croppedPath when that is non-empty and the original
         * mediaPath otherwise. adjustConfig is null when adjConfigList has no entry at that row's
         * index.
         */
        fun onClickPostPreview(mediaPath: String?, isVideo: Boolean, filterConfig: String?, adjustConfig: AdjustConfig?)
        fun onClickPostPreview(item: MediaItem)
    }

    /**
     * Thumbnail size in pixels. It is used for both the width and the height of every Glide
     * override and SimpleTarget in this adapter.
     */
    val width = 80


    /**
     * Writes the chosen place into the item at position in the active list. Position is the same
     * row index that onClickAddLocation reported.
     */
    fun updateLocation(position: Int, placeResult: PlaceResult) {
         val result = placeResult.result
        if (isYoutube){
            youtubeList?.get(position)?.placeId = result.placeId
            youtubeList?.get(position)?.placeName = result.name
            youtubeList?.get(position)?.placeUrl = placeResult.placesUrl
            // A result with no geometry or location stores 0.0 for both latitude and longitude
            // instead of null.
            youtubeList?.get(position)?.latitude = result.geometry?.location?.lat ?: 0.0
            youtubeList?.get(position)?.longitude = result.geometry?.location?.lng ?: 0.0
        }else if (isFacebook){
            facebookList?.get(position)?.placeId = result.placeId
            facebookList?.get(position)?.placeName = result.name
            facebookList?.get(position)?.placeUrl = placeResult.placesUrl
            facebookList?.get(position)?.latitude = result.geometry?.location?.lat ?: 0.0
            facebookList?.get(position)?.longitude = result.geometry?.location?.lng ?: 0.0
        }else if (isInstagram){
            instagramList?.get(position)?.placeId = result.placeId
            instagramList?.get(position)?.placeName = result.name
            instagramList?.get(position)?.placeUrl = placeResult.placesUrl
            instagramList?.get(position)?.latitude = result.geometry?.location?.lat ?: 0.0
            instagramList?.get(position)?.longitude = result.geometry?.location?.lng ?: 0.0
        }else {
            list?.get(position)?.placeId = result.placeId
            list?.get(position)?.placeName = result.name
            list?.get(position)?.placeUrl = placeResult.placesUrl
            list?.get(position)?.latitude = result.geometry?.location?.lat ?: 0.0
            list?.get(position)?.longitude = result.geometry?.location?.lng ?: 0.0
        }
        // Rebinding the row refreshes the location label and shows the remove button whenever the
        // stored placeName is non-empty.
        notifyItemChanged(position)
    }

    /**
     * Returns the same list objects that the adapter edits, so the caller sees every description
     * and location change. The ArrayList<out Parcelable> type only compiles because both item
     * types are Parcelable.
     */
    val data: ArrayList<out Parcelable>? get() {
        return if (isYoutube){
            youtubeList
        }else if (isInstagram){
            instagramList
        }else if (isFacebook){
            facebookList
        }else{
            list
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        // Each holder gets its own watcher, which keeps one row's typing from reaching another
        // row's position.
        return PostViewHolder(parent, MyCustomEditTextListener())
    }

    /**
     * A null active list raises NullPointerException here instead of producing an empty list.
     */
    override fun getItemCount(): Int {
        return if (isYoutube){
            youtubeList?.size ?: throw NullPointerException()
        }else if (isFacebook){
            facebookList?.size ?: throw NullPointerException()
        }else if (isInstagram){
            instagramList?.size ?: throw NullPointerException()
        }else
        list?.size ?: throw NullPointerException()
    }

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {

        if (isYoutube){
            val item = youtubeList?.get(position) ?: throw NullPointerException()
            val videoPath = item.mediaPath

            // Loads a bitmap from the video path, bypassing both the disk cache and the memory
            // cache, so the frame is decoded again on every bind.
            Glide.with(context)
                    .asBitmap()
                    .load(videoPath)
                    .apply(RequestOptions().override(width, width).centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(object : SimpleTarget<Bitmap>(width, width) {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The row may have been recycled for another position by the time the
                            // load finishes. The check keeps a late bitmap out of the wrong row.
                            if (holder.adapterPosition == position) holder.imageView.setImageBitmap(resource)
                        }
                    })

            // The position must be updated before setText. setText fires onTextChanged, and with
            // the old position the new item's description would be written into the previous item.
            holder.textChangeListener.updatePosition(position)
            holder.description.setText(item.description)
            holder.location.text = item.placeName
            if (item.placeName.isNullOrEmpty()){
                holder.removeLocation.visibility = View.GONE
            }else{
                holder.removeLocation.visibility = View.VISIBLE
            }

            setOnClickImage(holder, item)
        }else if (isInstagram){
            val item = instagramList?.get(position) ?: throw NullPointerException()
            val photoPath = item.mediaPath
            // Loading straight into the ImageView lets Glide cancel the earlier request when the
            // holder is rebound.
            Glide.with(context).load(photoPath).apply(RequestOptions().override(width, width).centerCrop()).into(holder.imageView)

            holder.textChangeListener.updatePosition(position)
            holder.description.setText(item.description)
            holder.location.text = item.placeName
            if (item.placeName.isNullOrEmpty()){
                holder.removeLocation.visibility = View.GONE
            }else{
                holder.removeLocation.visibility = View.VISIBLE
            }

            setOnClickImage(holder, item)
        }else if (isFacebook){
            val item = facebookList?.get(position) ?: throw NullPointerException()
            val photoPath =item.mediaPath
            Glide.with(context).load(photoPath).apply(RequestOptions().override(width, width).centerCrop()).into(holder.imageView)

            holder.textChangeListener.updatePosition(position)
            holder.description.setText(item.description)
            holder.location.text = item.placeName
            if (item.placeName.isNullOrEmpty()){
                holder.removeLocation.visibility = View.GONE
            }else{
                holder.removeLocation.visibility = View.VISIBLE
            }

            setOnClickImage(holder, item)
        }else {
            val model = list?.get(position) ?: throw NullPointerException()
            val itemPath = model.mediaPath
            // A non-empty croppedPath takes priority. For example, a null croppedPath with
            // mediaPath "a.jpg" loads "a.jpg".
            val imagePath = if (model.croppedPath.isNullOrEmpty()) itemPath else model.croppedPath
            Glide.with(context)
                    .asBitmap()
                    .load(File(imagePath!!))
                    .apply(RequestOptions().override(width, width).centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(object : SimpleTarget<Bitmap>(width, width) {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                            if (SharedData.DEBUG) {
                                Timber.d("Bitmap ready for position: " + position)
                                Timber.d(model.mediaPath.toString())
                            }

                            val startTime = System.currentTimeMillis()
                            // A GL context is created and made current before CGEImageHandler is
                            // constructed. This happens on every thumbnail, in the load callback.
                            val sharedContext = SharedContext.create()
                            sharedContext.makeCurrent()

                            val handler = CGEImageHandler()
                            handler.initWithBitmap(resource)
                            // Applies the item's filter config string to the decoded thumbnail.
                            // The full-size media is not touched.
                            handler.setFilterWithConfig(model.filterConfig)
                            try {
                                val filteredBitmap = handler.resultBitmap
                                holder.imageView.setImageBitmap(filteredBitmap)
                            } catch (e: Exception) {
                                if (SharedData.DEBUG) {
                                    Timber.e("Exception occurred while filtering image.")
                                }
                            } finally {
                                // Both the handler and the context are released even after a
                                // failure, so neither one outlives this callback.
                                handler.release()
                                sharedContext.release()
                            }

                            if (SharedData.DEBUG) {
                                val endTime = System.currentTimeMillis()
                                Timber.d("Total time taken to create filtered bitmap=${endTime - startTime} ms")
                            }
                        }
                    })

            holder.textChangeListener.updatePosition(position)
            holder.description.setText(model.description)
            holder.location.text = model.placeName
            if (model.placeName.isNullOrEmpty()){
                holder.removeLocation.visibility = View.GONE
            }else{
                holder.removeLocation.visibility = View.VISIBLE
            }

            setOnClickImage(holder, model, position)
        }
        // The location listeners are set again on every bind, so they always carry the position
        // this row currently shows.
        setOnClickOnAddLocation(position, holder)
        setOnClickOnRemoveLocation(position, holder)
    }

    /**
     * Removing a location clears the stored place id, name and URL. The label then shows the
     * now-null name and the remove button is hidden, without a call to notifyItemChanged.
     */
    private fun setOnClickOnRemoveLocation(position: Int, holder: PostViewHolder) {
        holder.removeLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (isYoutube){
                    youtubeList?.get(position)?.placeId = null
                    youtubeList?.get(position)?.placeName = null
                    youtubeList?.get(position)?.placeUrl = null
                    holder.location.text = youtubeList?.get(position)?.placeName
                    holder.removeLocation.visibility = View.GONE
                }else if (isInstagram){
                    instagramList?.get(position)?.placeId = null
                    instagramList?.get(position)?.placeName = null
                    instagramList?.get(position)?.placeUrl = null
                    holder.location.text = instagramList?.get(position)?.placeName
                    holder.removeLocation.visibility = View.GONE
                }else if (isFacebook){
                    facebookList?.get(position)?.placeId = null
                    facebookList?.get(position)?.placeName = null
                    facebookList?.get(position)?.placeUrl = null
                    holder.location.text = facebookList?.get(position)?.placeName
                    holder.removeLocation.visibility = View.GONE
                }else{
                    list?.get(position)?.placeId = null
                    list?.get(position)?.placeName = null
                    list?.get(position)?.placeUrl = null
                    holder.location.text = list?.get(position)?.placeName
                    holder.removeLocation.visibility = View.GONE
                }
            }
        })
    }

    private fun setOnClickOnAddLocation(position: Int, holder: PostViewHolder) {
        holder.location.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the row index only. The host is expected to call updateLocation with the
                // same index once a place is chosen.
                handler?.onClickAddLocation(position)
            }
        })
    }

    /**
     * Preview handler for gallery items. The position is captured at bind time to look up that
     * row's adjustment config.
     */
    private fun setOnClickImage(holder: PostViewHolder, item: GalleryMediaModel, position: Int) {
        holder.imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A missing or shorter adjConfigList gives null. For example, with three items and
                // two configs, position 2 passes null.
                val adjConfig = if (position < (adjConfigList?.size ?: 0)) adjConfigList?.get(position) else null
                handler?.onClickPostPreview(if (item.croppedPath.isNullOrEmpty()) item.mediaPath else item.croppedPath, item.isVideo, item.filterConfig, adjConfig)
            }
        })
    }

    /**
     * Preview handler for YouTube, Instagram and Facebook items, which passes the whole MediaItem.
     */
    private fun setOnClickImage(holder: PostViewHolder, item: MediaItem) {
        holder.imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                handler?.onClickPostPreview(item)
            }
        })
    }

    /**
     * One watcher per holder, which is repointed to a new row through updatePosition on each bind.
     */
    inner class MyCustomEditTextListener : TextWatcher {

        private var position: Int = 0

        fun updatePosition(position: Int) {
            this.position = position
        }

        /**
         * Runs on every keystroke, and also when onBindViewHolder calls setText. The item's
         * description therefore always matches the field.
         */
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            if (isYoutube){
                youtubeList?.get(position)?.description  = charSequence.toString()
            }else if (isInstagram){
                instagramList?.get(position)?.description  = charSequence.toString()
            }else if (isFacebook){
                facebookList?.get(position)?.description  = charSequence.toString()
            }else{
                list?.get(position)?.description  = charSequence.toString()
            }
        }

        /**
         * Only onTextChanged is needed to keep the item in sync, so the other two TextWatcher
         * callbacks are left empty.
         */
        override fun afterTextChanged(editable: Editable) {}

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }
    }

    //Provide a reference to the views for each data item
    //Complex data items may need more than one view per item, and
    //you provide access to all the views for a data item in a view holder
    class PostViewHolder(parent: ViewGroup, var textChangeListener: MyCustomEditTextListener)
        : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.multi_upload_add_post_detail_adapter_item)) {
        internal val imageView: ImageView
        internal val description: EditText
        internal val location: TextView
        internal val removeLocation: TextView

        /**
         * The listener is attached once per holder here, and onBindViewHolder only changes the
         * position it writes to. Both fonts are loaded from assets each time a holder is created.
         */
        init {
            imageView = Views.find(itemView, R.id.multi_upload_imageView)
            description = Views.find(itemView, R.id.description)
            location = Views.find(itemView, R.id.tv_location)
            removeLocation = Views.find(itemView, R.id.removeLocation)
            val myTypeFaceSemiBold = Typeface.createFromAsset(description.context.getAssets(), "fonts/OpenSans_SemiBold.ttf")
            val myTypeFaceRegular = Typeface.createFromAsset(description.context.getAssets(), "fonts/OpenSans_Regular.ttf")

            // The watcher is added before any text is set, so the first setText in
            // onBindViewHolder already writes through to an item.
            description.addTextChangedListener(textChangeListener)
            description.typeface = myTypeFaceRegular
            location.typeface = myTypeFaceRegular
            removeLocation.typeface = myTypeFaceSemiBold
        }
    }
}
