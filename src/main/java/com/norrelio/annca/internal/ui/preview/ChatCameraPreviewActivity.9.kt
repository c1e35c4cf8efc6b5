package com.norrelio.annca.internal.ui.preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.adapter.SlidingStickersAdapterCopy
import com.norrelio.constants.SharedData
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.model.dynamic.sticker.DynamicDaySticker
import com.norrelio.model.stickerpojo.SelectedStickerModel
import com.norrelio.presenter.GeoLocationBasedStickersPresenter
import com.norrelio.ultraviewpager.UltraViewPager
import com.norrelio.ultraviewpager.UltraViewPagerAdapter
import com.norrelio.util.CommonUtils
import com.norrelio.util.FusedLocationHandler
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.viewmodel.Layer
import com.norrelio.viewmodel.TextLayer
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import com.norrelio.widget.entity.FirstNameEntityCopy
import com.norrelio.widget.entity.ImageEntity
import com.norrelio.widget.entity.LocationEntity
import com.norrelio.widget.entity.TimeEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatCameraPreviewActivity : AppCompatActivity(),
    FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView, CaptionActionsHandler.HandleCaptionDoneListener {

    companion object {
        private lateinit var TAG: String
    }

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private lateinit var geoLocationBasedStickersPresenter: GeoLocationBasedStickersPresenter
    private var isLocationSettingEnabled: Boolean = false
    private var locationHandler: FusedLocationHandler? = null
    private lateinit var slidingStickersAdapter: SlidingStickersAdapterCopy
    private var timer: Timer = Timer()
    private var hideControlsTimerTask: HideControlsTimerTask = HideControlsTimerTask()

    /**
     * Inner, not nested, so the task can reach the activity's showAllBasicControls.
     */
    inner class HideControlsTimerTask() : TimerTask() {
        override fun run() {
            // TimerTask.run executes on the Timer's own background thread, so the view changes are
            // posted to the UI thread.
            runOnUiThread { showAllBasicControls(false) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicDaySticker: DynamicDaySticker) {
        showAllBasicControls(true)
        // The resource is decoded on the io scheduler, and the result is observed on the main
        // thread because adding the entity touches views.
        Observable.just(dynamicDaySticker.resId)
                .map({ this.getBitmapFromResIdInBackground(it) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { bitmap -> onBitmapDecodedFromRes(bitmap) },
                        { throwable -> onErrorWhileDecodeBitmapFromRes(throwable) },
                        { onCompletedDecodeBitmapFromRes() }
                )
    }

    /**
     * OutOfMemoryError is an Error, not an Exception, so it needs its own catch. Both failures are
     * swallowed and give null instead of a thrown error.
     */
    private fun getBitmapFromResIdInBackground(resId: Int): Bitmap? {
        try {
            return BitmapFactory.decodeResource(resources, resId)
        } catch (e: OutOfMemoryError) {
            if (SharedData.DEBUG)
                Log.d(TAG, "OutOfMemoryError while decoding image from resource")
        } catch (e: Exception) {
            if (SharedData.DEBUG)
                Log.d(TAG, "Exception while decoding image from resource")
        }
        return null
    }

    private fun onBitmapDecodedFromRes(b: Bitmap?) {
        // A null bitmap adds nothing and shows nothing to the user.
        if (b != null) {
            // Day stickers are always added as non-emoji layers. File stickers take the flag from
            // their model.
            val layer = Layer(false)
            val entity = ImageEntity(layer, b, screenWidth, screenHeight)
            findViewById<MotionView>(R.id.motionView)?.addEntityAndPosition(entity, findViewById<ImageView>(R.id.deleteSticker))
        }
    }

    private fun onErrorWhileDecodeBitmapFromRes(t: Throwable) {
        if (SharedData.DEBUG)
            Log.e(TAG, "onErrorWhileDecodeBitmapFromRes")
    }

    private fun onCompletedDecodeBitmapFromRes() {
        if (SharedData.DEBUG)
            Log.d(TAG, "onCompletedDecodeBitmapFromRes")
    }

    private fun getLocationSticker(returnedLocationString: String?, textSize: Float, textColor: Int): LocationEntity {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = returnedLocationString
        textLayer.textColor = textColor
        textLayer.whatToApplySticker = "darkgray"
        return LocationEntity(textLayer, screenWidth, screenHeight)
    }

    private fun createDynamicTimeSticker(returnedTime: String?, textSize: Float, textColor: Int) {
        if (returnedTime != null) {
            // Only one time sticker may exist: if the motion view already holds one, a new time
            // value is ignored. A null time adds nothing.
            if (findViewById<MotionView>(R.id.motionView).timeEntity == null) {
                val timeEntity = getTimeAsSticker(returnedTime, textSize, textColor)
                findViewById<MotionView>(R.id.motionView)?.addTextEntityAndPosition(timeEntity, findViewById<ImageView>(R.id.deleteSticker))
            }
        }
    }

    private fun getTimeAsSticker(returnedTime: String?, textSize: Float, textColor: Int): TimeEntity {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = returnedTime
        textLayer.textColor = textColor
        textLayer.typefacePosition = 0
        return TimeEntity(textLayer, screenWidth, screenHeight)
    }

    /**
     * Create dynamic sticker life of {FIRST_NAME}
     */
    private fun createDynamicStickerLifeOfWithFirstName(firstName: String?, textSize: Float, textColor: Int) {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = resources.getString(R.string.text_sticker_life_of)
        textLayer.textColor = textColor
        textLayer.typefacePosition = 0
        val firstNameEntity = FirstNameEntityCopy(firstName, textLayer, screenWidth, screenHeight)
        findViewById<MotionView>(R.id.motionView)?.addTextEntityAndPosition(firstNameEntity, findViewById<ImageView>(R.id.deleteSticker))
    }

    private fun loadStickerInBackground(selectedSticker: SelectedStickerModel) {
        Observable.just(selectedSticker)
                .map({ this.decodeStickerImageInBackground(it) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { stickerBitmapModel -> onStickerImageLoaded(stickerBitmapModel) },
                        { t -> onErrorLoadingStickerImage(t) },
                        { onCompletedLoadingStickerImage() }
                )
    }

    /**
     * A failed decode still yields a model, with a null bitmap, so the stream completes normally
     * and onStickerImageLoaded skips it.
     */
    private fun decodeStickerImageInBackground(selectedSticker: SelectedStickerModel): StickerBitmapModel {
        val stickerBitmapModel: StickerBitmapModel
        val stickerFile = CommonUtils.getStickerFileFromUrl(this, selectedSticker.stickerPath)
        var bitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        try {
            // Default options decode the file at full size with no sampling, which is why
            // OutOfMemoryError is caught.
            bitmap = BitmapFactory.decodeFile(stickerFile.absolutePath, options)
        } catch (e: OutOfMemoryError) {
            if (SharedData.DEBUG)
                Log.d(TAG, "OutOfMemoryError while decoding image from file")
        } catch (e: Exception) {
            if (SharedData.DEBUG)
                Log.d(TAG, "Exception while decoding image from file")
        }
        stickerBitmapModel = StickerBitmapModel(selectedSticker.isEmoji, bitmap)
        return stickerBitmapModel
    }

    private fun onStickerImageLoaded(stickerBitmapModel: StickerBitmapModel) {
        if (SharedData.DEBUG)
            Log.d(TAG, "Sticker successfully loaded from file.")
        // The success log above runs even when decoding failed, so it does not prove a sticker was
        // added.
        if (stickerBitmapModel.bitmap != null) {
            val layer = Layer(stickerBitmapModel.isEmoji)
            val entity = ImageEntity(layer, stickerBitmapModel.bitmap!!, screenWidth, screenHeight)
            findViewById<MotionView>(R.id.motionView)?.addEntityAndPosition(entity, findViewById<ImageView>(R.id.deleteSticker))
        }
    }

    private fun onErrorLoadingStickerImage(t: Throwable) {
        if (SharedData.DEBUG)
            Log.e(TAG, "Error occurred while loading sticker from file.")
    }

    private fun onCompletedLoadingStickerImage() {
        if (SharedData.DEBUG)
            Log.d(TAG, "Sticker loaded successfully from file.")
    }

    private fun showDeleteStickerControl(visible: Boolean) {
        if (visible)
            findViewById<ImageView>(R.id.deleteSticker)?.visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.deleteSticker)?.visibility = View.GONE
    }

    /**
     *  SLIDING STICKER SETUP
     */
    private fun setUpSlidingGeoStickerPager() {
        geoLocationBasedStickersPresenter = GeoLocationBasedStickersPresenter(this, this)
        slidingStickersAdapter = SlidingStickersAdapterCopy(this)
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.adapter = UltraViewPagerAdapter(slidingStickersAdapter)
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setCurrentItem(0, false)
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setInfiniteLoop(true)
        // Runs after the adapter is attached to the pager.
        loadGeoStickerFromSharedPrefs()
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                /**
                 * Check the location settings once the second page is shown
                 */
                if (findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.currentItem == 1 && !isLocationSettingEnabled)
                    // onPageScrolled fires many times per scroll, so this call repeats on every
                    // callback while page 1 is current and isLocationSettingEnabled stays false.
                    // Nothing happens while locationHandler is null.
                    locationHandler?.checkLocationSettings(this@ChatCameraPreviewActivity, true)
            }

            override fun onPageSelected(position: Int) {
                //Cancel previous timer tasks
                timer.cancel()
                // Restores controls in case the hide task already ran during the swipe.
                showAllBasicControls(true)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Any scroll state change cancels a pending hide, so controls stay visible while
                // the pager moves.
                timer.cancel()
                showAllBasicControls(true)
            }
        })

        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setOnTouchListener(object : UltraViewPager.OnTouchListener {
            override fun onTouchIntercept(e: MotionEvent?) {
                // Throws if the pager hands over a null event.
                when (e!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //Cancel previous timer tasks
                        timer.cancel()
                        // Reset timer
                        timer = Timer()
                        // A cancelled java.util.Timer rejects new tasks and a TimerTask can be
                        // scheduled only once, so both are replaced on every press before
                        // scheduling.
                        hideControlsTimerTask = HideControlsTimerTask()
                        // Controls hide only if the finger stays down for 400 ms; an ACTION_UP,
                        // ACTION_CANCEL or page change before then cancels the timer and the hide
                        // never runs.
                        timer.schedule(hideControlsTimerTask, 400)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // This also kills the timer for good; the next ACTION_DOWN builds a fresh
                        // one, so nothing else may schedule on it in between.
                        timer.cancel()
                        showAllBasicControls(true)
                    }
                }
            }
        })
    }
}
