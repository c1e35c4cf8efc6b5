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

class PreviewActivityCopy : AppCompatActivity(), FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener, SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView, CaptionActionsHandler.HandleCaptionDoneListener {

    companion object {
        /**
         * Log entries from this class carry PreviewActivity's simple name as their tag, not
         * PreviewActivityCopy.
         */
        private val TAG: String = PreviewActivity::class.java.simpleName
    }

    private var geoLocationBasedStickersPresenter: GeoLocationBasedStickersPresenter? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private var isLocationSettingEnabled: Boolean = false

    private var locationHandler : FusedLocationHandler?= null

    private var slidingStickersAdapter: SlidingStickersAdapterCopy? = null
    private var timer: Timer = Timer()
    private var hideControlsTimerTask: HideControlsTimerTask = HideControlsTimerTask()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicDaySticker: DynamicDaySticker) {

        showAllBasicControls(true)
        // Decoding runs on the io scheduler and the entity is added on the main thread. RxJava 2
        // does not let map emit null, so a failed decode ends in the error callback.
        Observable.just(dynamicDaySticker.resId)
                .map<Bitmap> { this.getBitmapFromResIdInBackground(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers
                                .mainThread()
                )
                .subscribe(
                        { this.onBitmapDecodedFromRes(it) },
                        { this.onErrorWhileDecodeBitmapFromRes(it) },
                        { this.onCompletedDecodeBitmapFromRes() }
                )
    }

    /**
     * Returns null when decoding fails. OutOfMemoryError is an Error, not an Exception, so it
     * needs its own catch.
     */
    private fun getBitmapFromResIdInBackground(resId: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeResource(resources, resId)
        } catch (e: OutOfMemoryError) {
            if (SharedData.DEBUG) Log.d(TAG, "OutOfMemoryError while decoding image from resource")
        } catch (e: Exception) {
            if (SharedData.DEBUG) Log.d(TAG, "Exception while decoding image from resource")
        }

        return bitmap
    }

    private fun onBitmapDecodedFromRes(bitmap: Bitmap?) {
        if (bitmap != null) {
            val layer = Layer(
                    false
            )
            val entity = ImageEntity(
                    layer, bitmap, screenWidth,
                    screenHeight
            )
            findViewById<MotionView>(R.id.motionView)?.addEntityAndPosition(entity, findViewById<ImageView>(R.id.deleteSticker))
        }
    }

    private fun onErrorWhileDecodeBitmapFromRes(e: Throwable) {
        if (SharedData.DEBUG) Log.e(TAG, "onErrorWhileDecodeBitmapFromRes")
    }

    private fun onCompletedDecodeBitmapFromRes() {
        if (SharedData.DEBUG) Log.d(TAG, "onCompletedDecodeBitmapFromRes")
    }

    private fun getLocationSticker(text: String, textSize: Float, textColor: Int): LocationEntity {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = text
        textLayer.textColor = textColor
        textLayer.whatToApplySticker = "darkgray"
        return LocationEntity(
                textLayer, screenWidth,
                screenHeight
        )
    }

    private fun createDynamicTimeSticker(timeData: String?, textSize: Float, textColor: Int) {
        if (timeData != null) {
            // Only one time sticker may exist, so repeated calls add nothing while timeEntity is
            // set.
            if (findViewById<MotionView>(R.id.motionView).timeEntity == null) {

                val timeEntity = getTimeAsSticker(timeData, textSize, textColor)
                findViewById<MotionView>(R.id.motionView)?.addTextEntityAndPosition(timeEntity, findViewById<ImageView>(R.id.deleteSticker))
            }
        }
    }

    private fun getTimeAsSticker(text: String, textSize: Float, textColor: Int): TimeEntity {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = text
        textLayer.textColor = textColor
        textLayer.typefacePosition = 0

        return TimeEntity(textLayer, screenWidth, screenHeight)
    }

    private fun createDynamicStickerLifeOfWithFirstName(firstName: String?, textSize: Float, textColor: Int) {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = resources.getString(R.string.text_sticker_life_of)
        textLayer.textColor = textColor
        textLayer.typefacePosition = 0

        val firstNameEntityCopy = FirstNameEntityCopy(
                firstName,
                textLayer,
                screenWidth,
                screenHeight
        )
        findViewById<MotionView>(R.id.motionView)?.addTextEntityAndPosition(firstNameEntityCopy, findViewById<ImageView>(R.id.deleteSticker))
    }

    private fun loadStickerInBackground(selectedStickerModel: SelectedStickerModel) {
        // Same threading as onEvent. Here map always returns a non-null model, so a failed decode
        // reaches onStickerImageLoaded with a null bitmap.
        Observable.just(selectedStickerModel)
                .map<StickerBitmapModel> { this.decodeStickerImageInBackground(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers
                                .mainThread()
                )
                .subscribe(
                        { this.onStickerImageLoaded(it) },
                        { this.onErrorLoadingStickerImage(it) },
                        { this.onCompletedLoadingStickerImage() }
                )
    }

    private fun decodeStickerImageInBackground(selectedStickerModel: SelectedStickerModel): StickerBitmapModel {
        val stickerFile = CommonUtils.getStickerFileFromUrl(this, selectedStickerModel.getStickerPath())
        var bitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        try {
            bitmap = BitmapFactory.decodeFile(stickerFile.absolutePath, options)
        } catch (e: OutOfMemoryError) {
            if (SharedData.DEBUG) Log.d(TAG, "OutOfMemoryError while decoding image from file")
        } catch (e: Exception) {
            if (SharedData.DEBUG) Log.d(TAG, "Exception while decoding image from file")
        }

        // The model is returned even when the bitmap is null, and onStickerImageLoaded checks for
        // that.
        return StickerBitmapModel(selectedStickerModel.isEmoji, bitmap)
    }

    private fun onStickerImageLoaded(stickerBitmapModel: StickerBitmapModel) {
        if (SharedData.DEBUG) Log.d(TAG, "Sticker successfully loaded from file.")
        if (stickerBitmapModel.bitmap != null) {
            val layer = Layer(
                    stickerBitmapModel.isEmoji
            )
            val entity = ImageEntity(
                    layer, stickerBitmapModel.bitmap, screenWidth,
                    screenHeight
            )
            findViewById<MotionView>(R.id.motionView)?.addEntityAndPosition(entity, findViewById<ImageView>(R.id.deleteSticker))
        }
    }

    private fun onErrorLoadingStickerImage(e: Throwable) {
        if (SharedData.DEBUG) Log.e(TAG, "Error occurred while loading sticker from file.")
    }

    private fun onCompletedLoadingStickerImage() {
        if (SharedData.DEBUG) Log.d(TAG, "Sticker loaded successfully from file.")
    }

    private fun showDeleteStickerControl(canShowDeleteSticker: Boolean) {
        // GONE, unlike INVISIBLE, also removes the control from layout.
        if (canShowDeleteSticker)
            findViewById<ImageView>(R.id.deleteSticker)?.visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.deleteSticker)?.visibility = View.GONE

    }

    private fun setUpSlidingGeoStickerPager() {
        geoLocationBasedStickersPresenter = GeoLocationBasedStickersPresenter(this, this)

        slidingStickersAdapter = SlidingStickersAdapterCopy(this)

        val adapter = UltraViewPagerAdapter(this.slidingStickersAdapter)

        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.adapter = adapter
        // Start on the first page with no scroll animation, and wrap around in both directions.
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setCurrentItem(0, false)
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setInfiniteLoop(true)

        loadGeoStickerFromSharedPrefs()

        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // This runs on every scroll callback, so the settings check can repeat until
            // isLocationSettingEnabled is true.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val slidingStickersViewPager = findViewById<UltraViewPager>(R.id.slidingStickersViewPager)
                // The second page holds the location stickers, so location settings are checked there
                if (slidingStickersViewPager != null &&
                        slidingStickersViewPager.currentItem == 1 && !isLocationSettingEnabled) {

                    locationHandler?.checkLocationSettings(this@PreviewActivityCopy, true)
                }
            }

            override fun onPageSelected(position: Int) {
                // Any page change cancels a pending hide and restores the controls.
                timer.cancel()
                showAllBasicControls(true)
            }

            override fun onPageScrollStateChanged(state: Int) {
                timer.cancel()
                showAllBasicControls(true)
            }
        })

        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setOnTouchListener(object : UltraViewPager.OnTouchListener {
            override fun onTouchIntercept(motionEvent: MotionEvent) {
                // Hide the controls shortly after a touch starts and show them again when it ends
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        timer.cancel()
                        // A cancelled java.util.Timer cannot schedule again, and a TimerTask
                        // cannot be scheduled twice, so both are created fresh on every touch.
                        timer = Timer()
                        hideControlsTimerTask = HideControlsTimerTask()
                        // After 400 ms the controls hide. A touch that ends sooner cancels the
                        // timer first, so quick taps never hide them.
                        timer.schedule(hideControlsTimerTask, 400)
                    }

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        timer.cancel()
                        showAllBasicControls(true)
                    }

                    else -> {}
                }
            }
        })
    }

    private fun enableGeoLocationBasedStickerPager(canEnabledPager: Boolean) {
        if (canEnabledPager) {
            // Raising the pager above its siblings lets it take touches. Passing false leaves the
            // drawing order as it is.
            findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.bringToFront()
        }
    }

    // Hides the basic controls on the UI thread when the timer fires
    inner class HideControlsTimerTask : TimerTask() {

        override fun run() {
            // TimerTask runs on the Timer's background thread, so views must be changed on the UI
            // thread.
            runOnUiThread { showAllBasicControls(false) }
        }
    }
}
