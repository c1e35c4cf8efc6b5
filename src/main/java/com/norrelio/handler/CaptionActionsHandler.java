/*
 * Runs the caption editing panel. It styles an auto-fitting edit text through a color picker row,
 * a font picker row and buttons for glow, background and alignment, then turns the typed text into
 * a text sticker on the motion view or updates the selected sticker. handleCaptionJob must run
 * first, because it builds the adapters and layout managers and attaches every touch listener.
 * After that, onClickOfCaption loads either the selected TextEntity's style or the current
 * defaults into shared fields such as selectedColor, isStrong, the glow and background flags and
 * the rainbow flag. The pickers report back through onFontSelected and changeTextColor, which
 * update those same fields and restyle the edit text. Finishing, by the done button or the
 * keyboard back key, goes through performCaptionDoneAction, which adds or updates the sticker,
 * reapplies scale and rotation, and records the text in captionTextList; getCaptionString joins
 * that list and then empties it.
 */
package com.norrelio.handler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.norrelio.R;
import com.norrelio.adapter.CaptionFontListAdapter;
import com.norrelio.adapter.TextStickerColorListAdapter;
import com.norrelio.constants.SharedData;
import com.norrelio.listener.FacebookReboundListener;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.util.CommonUtils;
import com.norrelio.util.FontProvider;
import com.norrelio.view.AutoFitEditText;
import com.norrelio.viewmodel.Font;
import com.norrelio.viewmodel.TextLayer;
import com.norrelio.widget.MotionView;
import com.norrelio.widget.entity.MotionEntity;
import com.norrelio.widget.entity.TextEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements both picker callbacks, so the font adapter and the color adapter report user choices
 * straight back into this handler's style fields.
 */
public class CaptionActionsHandler implements CaptionFontListAdapter.OnFontSelectedListener, TextStickerColorListAdapter.ChangeSelectedTextColor {

    private static final String TAG = CaptionActionsHandler.class.getSimpleName();
    /**
     * white, black and offWhite are resolved once in the constructor and compared with
     * selectedColor to choose black text over light backgrounds and white text otherwise.
     */
    @ColorInt
    private final int white;
    @ColorInt
    private final int black;
    @ColorInt
    private final int offWhite;
    private Context context;
    private AutoFitEditText captionEditText;
    private RecyclerView captionTextColorList, captionFontList;
    private RelativeLayout captionStickerLayout;
    private ImageView alignCaption, captionGlowBtn, captionBackgroundColorBtn;
    private TextView closeCaptionLayout;
    private CircleImageView selectedCaptionColorView;
    private ImageView captionIcon;

    private int screenWidth;
    private int screenHeight;

    private int captionHeight;
    private MotionView motionView;
    private ImageView releaseMotionView;
    /**
     * Button bounds are captured on ACTION_DOWN, and ACTION_MOVE tests the finger against them in
     * parent coordinates to decide whether a release still counts as a tap.
     */
    private Rect captionRect, alignRect, glowRect, bgRect, fontRect, doneRect;
    /**
     * Each flag becomes true once the finger leaves its button's rect, and ACTION_UP then skips
     * that button's action.
     */
    private boolean captionOutside, alignOutside, glowOutside, bgOutside, fontOutside, doneOutside;
    /**
     * Scale and rotation are saved from an entity opened for editing and reapplied to the selected
     * entity when editing ends.
     */
    private float scale, rotation;
    /**
     * Working copy of the caption. The span helpers build the displayed text from this field
     * rather than from the edit text, so it has to be refreshed before they run.
     */
    private String captionText;
    /**
     * Holds the resource colors shifted by one place: index 0 is the rainbow entry, so resource
     * color i sits at index i + 1.
     */
    private List<Integer> colorListData;
    /**
     * Captions confirmed with the done button, in entry order. An entry is removed by its text
     * when a sticker is deleted, and getCaptionString empties the whole list.
     */
    private List<String> captionTextList = new ArrayList<>();

    /**
     * When background or strong style is on, this color becomes the span background, and the text
     * switches to black or white for contrast.
     */
    private int selectedColor; //store selected color
    /**
     * The support flags start from the first entry of the shared tables and are replaced by each
     * font choice or by a loaded entity. isStrongActivated marks that the background toggle is on
     * for a strong font; in that case isBackgroundColorEnabled is left unchanged.
     */
    private boolean isBackgroundColorEnabled, isBackgroundColorSupported = SharedData.IS_BACKGROUND_COLOR_SUPPORTED_ENG[0], isGlowEnabled, isGlowSupported = SharedData.IS_GLOW_SUPPORTED_ENG[0], isStrongActivated;
    private HandleCaptionDoneListener listener;

    private CaptionFontListAdapter captionFontListAdapter;
    private LinearLayoutManager captionFontListLayoutManager;

    private TextStickerColorListAdapter textStickerColorListAdapter;
    private LinearLayoutManager stickerColorListLayoutManager;
    /**
     * Holds the font position last reported through onFontSelected and is stored on the text layer
     * as its typeface position. It stays 0 if no font was ever picked.
     */
    private int selectedPosition;
    private Typeface fontFace;
    /**
     * isClickedOnCaption is true while an existing sticker is being edited.
     * performCaptionDoneAction uses it to choose between update and add, and then resets it.
     */
    private boolean isStrong, isNeon, isCaptionDeleted, isClickedOnCaption;
    private FontProvider fontProvider;
    /**
     * isCaptionSet is a one-shot flag raised when an existing caption is loaded, so the next
     * onFontSelected keeps captionText instead of reading the edit text. That call clears it.
     */
    private  boolean isShadowEnabled,isCaptionSet;
    /**
     * Set when color position 0 is picked. It suppresses background spans, hides the background
     * button and is passed to the edit text for rainbow drawing.
     */
    private boolean isRainbowColorEnabled;

    /**
     * Only stores the views and screen sizes and builds the palette. No listener or adapter exists
     * until handleCaptionJob runs.
     */
    public CaptionActionsHandler(Context context, AutoFitEditText captionEditText, RecyclerView captionTextColorList, RecyclerView captionFontList, RelativeLayout captionStickerLayout, ImageView alignCaption, ImageView captionGlowBtn, ImageView captionBackgroundColorBtn, TextView closeCaptionLayout, CircleImageView selectedCaptionColorView, ImageView captionIcon, MotionView motionView, ImageView releaseMotionView, int screenWidth, int screenHeight, HandleCaptionDoneListener listener) {

        this.context = context;
        this.captionEditText = captionEditText;
        this.captionTextColorList = captionTextColorList;
        this.captionFontList = captionFontList;
        this.captionStickerLayout = captionStickerLayout;
        this.alignCaption = alignCaption;
        this.captionGlowBtn = captionGlowBtn;
        this.captionBackgroundColorBtn = captionBackgroundColorBtn;
        this.closeCaptionLayout = closeCaptionLayout;
        this.selectedCaptionColorView = selectedCaptionColorView;
        this.captionIcon = captionIcon;
        this.listener = listener;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.motionView = motionView;
        this.releaseMotionView = releaseMotionView;

        int[] colorList = context.getResources().getIntArray(R.array.color_list);
        colorListData = new ArrayList<>();
        colorListData.add(0, -12015);//insert an extra color before the array colors; position 0 stands for rainbow colors
        for (int color : colorList)
            colorListData.add(color);

        //initialize colors
        white = ContextCompat.getColor(context, R.color.white);
        black = ContextCompat.getColor(context, R.color.black);
        offWhite = ContextCompat.getColor(context, R.color.off_white);
    }

    /**
     * Non-positive heights are ignored, so revertLayoutParams keeps the last valid height, or
     * leaves the layout alone if none was ever set.
     */
    public void setCaptionHeight(int captionHeight) {
        if (captionHeight > 0)
            this.captionHeight = captionHeight;
    }

    /**
     * Must run once before the other public methods, because it creates the color layout manager
     * and adapter that setCaptionData, changeTextColor and the span helpers read. Each call adds
     * another text watcher to the edit text.
     */
    public void handleCaptionJob() {

        this.captionEditText.setShouldReflectOnLayoutChanges(true);
        captionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke reapplies the rainbow setting and requests layout, so the
                // auto-fit view can resize for the new text.
                isCaptionDeleted = false;
                captionEditText.setRainbowColors(isRainbowColorEnabled);
                captionEditText.requestLayout();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard back key confirms an edit of an existing sticker with hasCaptionDone false.
        // The entity is therefore neither updated nor added to captionTextList, but it is
        // reselected with its saved scale and rotation.
        captionEditText.setOnImeBackListener((s, commentText) -> {

            if (isClickedOnCaption) {
                captionText = commentText;
                performCaptionDoneAction(false);
            }
            if (listener != null) {
                listener.onCaptionDone();
            }
        });

        // initialize color picker RecyclerView and set its adapter
        stickerColorListLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        captionTextColorList.setLayoutManager(stickerColorListLayoutManager);
        ((SimpleItemAnimator) captionTextColorList.getItemAnimator()).setSupportsChangeAnimations(false);
        textStickerColorListAdapter = new TextStickerColorListAdapter(context, colorListData, this);
        captionTextColorList.setAdapter(textStickerColorListAdapter);

        // initialize font chooser RecyclerView and set its adapter
        captionFontListLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        captionFontList.setLayoutManager(captionFontListLayoutManager);
        captionFontListAdapter = new CaptionFontListAdapter(context, Arrays.asList(SharedData.FONT_LIST_ENG), this);
        captionFontList.setAdapter(captionFontListAdapter);
        captionFontList.setHasFixedSize(true);
        // The adapter's default color becomes the starting selectedColor and is marked in the list
        // before any entity is loaded.
        selectedColor = textStickerColorListAdapter.getDefaultTextColor();
        textStickerColorListAdapter.setSelectedPositionFromColor(selectedColor);
        captionEditText.setTextColor(selectedColor);
        // The default size depends on the enabled languages. It is converted from sp to pixels and
        // used as the upper bound for auto-fitting.
        int fontSize = CommonUtils.getDefaultFontSize(SharedPreferenceManager.getInstance().getEnabledLanguages(context));
        captionEditText.setDefaultMaxTextSize(CommonUtils.convertSpToPixels(fontSize, context));
        captionEditText.setTypeface(captionFontListAdapter.getDefaultFont());

        // Attaches the touch listeners for the align, done, font/color switch, glow and background
        // buttons.
        onClickAlignCaptionText();
        onClickCaptionDone();
        onClickChangeCaptionFontAndColor();
        onClickToggleCaptionGlow();
        onClickToggleCaptionBackgroundColor();

        // On a fresh handler every style flag is false, so isProperty is false and the drop shadow
        // is switched on.
        boolean isProperty = isBackgroundColorEnabled || isGlowEnabled || isStrong;
        setTextDropShadow(!isProperty || isRainbowColorEnabled);
    }

    /**
     * With isClickedOnCaption true and a selected TextEntity, copies that layer's text and style
     * flags into the shared fields and marks its font and color in the lists. Otherwise it starts
     * an empty caption and restyles the edit text from the flags left over from the last caption
     * and from the selected font. Scale and rotation are stored only when isClickedOnCaption is
     * true.
     */
    private void setCaptionData(boolean isClickedOnCaption, float scale, float rotation) {

        // Restores the edit text height that changeLayoutParams shrank the last time editing was
        // finished.
        revertLayoutParams();
        this.isClickedOnCaption = isClickedOnCaption;
        if (this.isClickedOnCaption) {
            this.scale = scale;
            this.rotation = rotation;
        }
        TextEntity entity = getCurrentEntity();
        if (isClickedOnCaption && entity != null) {

            captionText = entity.getLayer().getText().toString();
            // Setting the text, the cursor and the resize is posted to run after the current pass.
            // captionText is read when the runnable runs, not when it is posted.
            captionEditText.post(() -> {
                int captionTextLen = captionText.length();
                captionEditText.setText(captionText);
                captionEditText.setSelection(captionTextLen);
                captionEditText.resizeText();
            });
            selectedColor = entity.getLayer().getBgColor();
            isStrong = entity.getLayer().isStrong();
            isNeon = entity.getLayer().isNeon();
            isBackgroundColorSupported = entity.getLayer().isBackgroundColorSupported();
            isBackgroundColorEnabled = entity.getLayer().isBackgroundColorEnabled();
            isGlowSupported = entity.getLayer().isGlowSupported();
            isGlowEnabled = entity.getLayer().isGlowEnabled();
            isRainbowColorEnabled = entity.getLayer().isRainbowEnabled();
            int typePosition = entity.getLayer().getTypefacePosition();
            // Tells the next onFontSelected to keep captionText as loaded, because the edit text
            // is filled only when the posted runnable runs.
            isCaptionSet = true;
            // setSelectedPosition on the font adapter returns the list position to scroll to.
            captionFontList.scrollToPosition(captionFontListAdapter.setSelectedPosition(typePosition));
            // Rainbow text has no palette color, so the rainbow cell at position 0 is marked
            // instead of looking up selectedColor.
            if (!isRainbowColorEnabled) {
                int lastVisibleColorCell = stickerColorListLayoutManager.findLastCompletelyVisibleItemPosition();
                int selectedColorPosition = textStickerColorListAdapter.setSelectedPositionFromColor(selectedColor);
                captionTextColorList.scrollToPosition(selectedColorPosition);
            } else {
                textStickerColorListAdapter.setSelectedPosition(0);
            }
        } else {

            // New captions start empty. selectedColor and the style flags from the previous
            // caption are kept and applied again below.
            captionText = "";
            float size = captionFontListAdapter.getSelectedFontSize();
            float lineSpace = captionFontListAdapter.getSelectedFontLineSpacing();

            setEditTextProperties(lineSpace, size);

            // Glow and background buttons are shown only while the font list is visible, matching
            // the font/color switch, which shows them with the font list and hides them with the
            // color list. The background button also stays hidden for rainbow text.
            boolean isFontListVisible = captionFontList.getVisibility() == View.VISIBLE;
            if (isGlowSupported && isFontListVisible)
                captionGlowBtn.setVisibility(View.VISIBLE);
            else
                captionGlowBtn.setVisibility(View.GONE);

            if (isBackgroundColorSupported && isFontListVisible && !isRainbowColorEnabled)
                captionBackgroundColorBtn.setVisibility(View.VISIBLE);
            else
                captionBackgroundColorBtn.setVisibility(View.GONE);

            // Strong fonts always get a background span; other fonts get one only when it is
            // supported and enabled. Here captionText is empty, so either branch works on an empty
            // string.
            if (isStrong || (isBackgroundColorSupported && isBackgroundColorEnabled))
                setSpannableWithBackgroundColor(selectedColor);
            else removeSpannableWithBackgroundColor(captionText);

            // The drop shadow is used only when no glow, background or strong style is active, and
            // always for rainbow text.
            isShadowEnabled = !isGlowEnabled && !isBackgroundColorEnabled && !isStrong;
            setTextDropShadow(isShadowEnabled || isRainbowColorEnabled);

            // Neon fonts glow whatever the glow toggle says. When the drop shadow is on, glow is
            // left alone, because setTextGlow(false) would clear the shadow layer that was just
            // applied.
            if (isNeon || (isGlowSupported && isGlowEnabled))
                setTextGlow(true);
            else if (!isShadowEnabled)
                setTextGlow(false);

            captionEditText.setText(captionText);
            int len = captionText.length();
            captionEditText.post(() -> captionEditText.setSelection(len));
            captionEditText.resizeText();

            if (!isRainbowColorEnabled) {
                // Scrolls only when the selected cell lies past the last fully visible one. -1
                // means no cell is laid out yet, so no scroll is attempted. For example, with 7
                // last visible, position 10 scrolls and position 3 does not.
                int lastVisibleColorCell = stickerColorListLayoutManager.findLastCompletelyVisibleItemPosition();
                int selectedColorPosition = textStickerColorListAdapter.setSelectedPositionFromColor(selectedColor);
                if (selectedColorPosition > lastVisibleColorCell && lastVisibleColorCell != -1)
                    captionTextColorList.scrollToPosition(selectedColorPosition);
            } else {
                textStickerColorListAdapter.setSelectedPosition(0);
            }
        }
    }

    /**
     * Only text entities matter here. List.remove drops just the first matching string, so two
     * stickers with the same text leave one copy behind. The edit text is cleared to an empty
     * string.
     */
    public void onDeleteMotionEntity(MotionEntity entity) {

        if (entity instanceof TextEntity) {
            String caption = ((TextEntity) entity).getLayer().getText();
            captionTextList.remove(caption);
            removeSpannableWithBackgroundColor("");
            isCaptionDeleted = true;
        }
    }

    private void removeAllCaptions() {

        if (captionTextList != null) {
            captionTextList.clear();
        }
    }

    /**
     * Joins confirmed captions in entry order and then empties the list, so a second call returns
     * an empty string. For captions A and B the result is A, then three newline-plus-space pairs,
     * then B. A single caption comes back unchanged, and an empty list gives an empty string.
     */
    public String getCaptionString() {

        int captionLen = captionTextList.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < captionLen; i++) {
            builder.append(captionTextList.get(i));
            if (i < captionLen - 1) {
                builder.append("\n \n \n ");
            }
        }
        String finalString = builder.toString();
        removeAllCaptions();
        return finalString;
    }

    /**
     * Starts a new caption from the icon: clears the text, plays the press spring and asks for the
     * soft keyboard. After 100 ms it resets the spring and loads a blank caption through
     * onClickOfCaption with clickedOnCaption false.
     */
    private void onClickCaption() {

        captionIcon.setOnClickListener(v -> {

            captionEditText.setText("");
            FacebookReboundListener.INSTANCE.setViewListenerOnView(captionIcon);
            FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(captionEditText, InputMethodManager.SHOW_IMPLICIT);

            captionIcon.postDelayed(() -> {

                FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);

                onClickOfCaption(true, 0f, 0f, false);

            }, 100);
        });
    }

    /**
     * Public entry for opening the panel. isDeleted is stored first, then setCaptionData loads
     * either the selected entity or a blank caption.
     */
    public void onClickOfCaption(boolean isDeleted, float scale, float rotation, boolean clickedOnCaption) {

        isCaptionDeleted = isDeleted;
        setCaptionData(clickedOnCaption, scale, rotation);
    }

    /**
     * The circle button swaps which picker row is shown. Every touch handler here follows the same
     * pattern: a press scales the button through the shared spring, moving outside its bounds
     * cancels the tap, and a release inside resets the spring and runs the action 100 ms later.
     */
    private void onClickChangeCaptionFontAndColor() {

        selectedCaptionColorView.setOnTouchListener((v, event) -> {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    FacebookReboundListener.INSTANCE.setViewListenerOnView(selectedCaptionColorView);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
                    // Bounds are taken again on each press, so the test uses the button's current
                    // position.
                    fontRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    fontOutside = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // View bounds are in parent coordinates but event coordinates are relative to
                    // the view, so left and top are added first. For example, a button at left 40
                    // with touch x 10 is tested at x 50.
                    if (!fontRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        fontOutside = true;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    } else {
                        fontOutside = false;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    // A release outside the bounds does nothing; the spring stays at 0 from the
                    // last move.
                    if (!fontOutside) {
                        int fontIcon = R.drawable.font_icon;
                        int colorIcon = R.drawable.colorpicker;

                        selectedCaptionColorView.postDelayed(() -> {

                            FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);

                            // Font list hidden: slide it in, show the glow and background buttons
                            // it allows, and show the color icon so the next tap returns to the
                            // colors.
                            if (captionFontList.getVisibility() != View.VISIBLE) {
                                RecyclerView comeInComingView = captionFontList;

                                if (isBackgroundColorSupported && !isRainbowColorEnabled)
                                    captionBackgroundColorBtn.setVisibility(View.VISIBLE);

                                if (isGlowSupported)
                                    captionGlowBtn.setVisibility(View.VISIBLE);

                                // put color picker icon in circle and set font chooser visible
                                RecyclerView outGoingView = captionTextColorList;
                                selectedCaptionColorView.setImageResource(colorIcon);
                                showViewWithAnimations(comeInComingView, outGoingView);
                            } else if (captionTextColorList.getVisibility() != View.VISIBLE) {
                                RecyclerView comeInComingView = captionTextColorList;

                                captionBackgroundColorBtn.setVisibility(View.GONE);
                                captionGlowBtn.setVisibility(View.GONE);

                                // put font icon in circle and set colorPicker visible
                                RecyclerView outGoingView = captionFontList;
                                selectedCaptionColorView.setImageResource(fontIcon);
                                showViewWithAnimations(comeInComingView, outGoingView);
                            } else {
                                selectedCaptionColorView.setImageResource(colorIcon);
                                showViewWithAnimations(null, null);
                            }

                        }, 100);

                    }
                    break;

                default:
                    break;
            }
            // Returning true consumes the gesture, so the MOVE and UP events keep arriving at this
            // listener.
            return true;
        });
    }

    /**
     * Flips isGlowEnabled, swaps the icon and applies or clears the glow. The button is only shown
     * for fonts that support glow.
     */
    private void onClickToggleCaptionGlow() {

        captionGlowBtn.setOnTouchListener((v, event) -> {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(captionGlowBtn);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
                    glowRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    glowOutside = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (!glowRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        glowOutside = true;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    } else {
                        glowOutside = false;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    if (!glowOutside) {

                        captionGlowBtn.postDelayed(() -> {

                            FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                            if (isGlowEnabled) {
                                isGlowEnabled = false;
                                captionGlowBtn.setImageResource(R.drawable.glow_draw_unselected);
                            } else {
                                isGlowEnabled = true;
                                captionGlowBtn.setImageResource(R.drawable.glow_draw_selected);
                            }
                            // Turning glow off clears the whole shadow layer, including any drop
                            // shadow, and resets the text color for the current background state.
                            setTextGlow(isGlowEnabled);
                        }, 100);

                    }
                    break;
            }
            return true;

        });
    }

    /**
     * Toggles the background span. For strong fonts the toggle tracks isStrongActivated and leaves
     * isBackgroundColorEnabled unchanged.
     */
    private void onClickToggleCaptionBackgroundColor() {

        captionBackgroundColorBtn.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(captionBackgroundColorBtn);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
                    bgRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    bgOutside = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (!bgRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        bgOutside = true;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    } else {
                        bgOutside = false;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    if (!bgOutside) {

                        captionBackgroundColorBtn.postDelayed(() -> {

                            FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                            // Off to on: the matching flag turns on, the span is built in
                            // selectedColor, that color is marked in the list and the drop shadow
                            // is removed.
                            if (!isBackgroundColorEnabled && !isStrongActivated) {

                                if (!isStrong) {
                                    isBackgroundColorEnabled = true;
                                } else {
                                    isStrongActivated = true;
                                }
                                // captionText must be refreshed before the span is built, because
                                // the span helper reads captionText, not the edit text.
                                captionText = captionEditText.getText().toString();
                                setSpannableWithBackgroundColor(selectedColor);
                                int lastVisibleColorCell = stickerColorListLayoutManager.findLastCompletelyVisibleItemPosition();
                                int selectedColorPosition = textStickerColorListAdapter.setSelectedPositionFromColor(selectedColor);
                                if (selectedColorPosition > lastVisibleColorCell && lastVisibleColorCell != -1)
                                    captionTextColorList.scrollToPosition(selectedColorPosition);
                                captionBackgroundColorBtn.setImageResource(R.drawable.bg_selected);
                                setTextDropShadow(false);
                            } else {
                                // On to off: isBackgroundColorEnabled is cleared only for
                                // non-strong fonts, while isStrongActivated is cleared in both
                                // cases and the drop shadow returns.
                                if (!isStrong) {
                                    isBackgroundColorEnabled = false;
                                }
                                // captionText is refreshed from the edit text so the caption
                                // rebuilt without the span keeps the current text.
                                captionText = captionEditText.getText().toString();
                                removeSpannableWithBackgroundColor(captionText);
                                captionBackgroundColorBtn.setImageResource(R.drawable.no_bg);
                                isStrongActivated = false;
                                setTextDropShadow(true);
                            }

                        }, 100);

                    }
                    break;

                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Each tap moves the edit text's gravity one step along the cycle and shows an icon for the
     * new alignment.
     */
    private void onClickAlignCaptionText() {

        alignCaption.setOnTouchListener((v, event) -> {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(alignCaption);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
                    alignRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    alignOutside = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (!alignRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        alignOutside = true;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    } else {
                        alignOutside = false;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    if (!alignOutside) {

                        alignCaption.postDelayed(() -> {

                            FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                            // cycle the alignment: right -> center -> left -> right
                            int textGravity = captionEditText.getGravity();
                            Log.d(TAG,"gravity value=="+textGravity);

                            // Gravity is compared as a whole value, so any other combination, such
                            // as top-left, matches no branch and the tap changes nothing.
                            if (textGravity ==( Gravity.RIGHT |Gravity.CENTER_VERTICAL)) {
                                captionEditText.setGravity(Gravity.CENTER);
                                alignCaption.setImageResource(R.drawable.center_alignment);
                            } else if (textGravity == (Gravity.LEFT | Gravity.CENTER_VERTICAL)) {
                                captionEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                alignCaption.setImageResource(R.drawable.right_alignment);
                            } else if (textGravity == (Gravity.CENTER)) {
                                captionEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                alignCaption.setImageResource(R.drawable.left_alignment);
                            }

                        }, 100);

                    }
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Finishes editing. On a release inside the button the edit text is shrunk to fit its lines
     * right away; 100 ms later the keyboard is hidden, captionText is read and the sticker is
     * added or updated.
     */
    private void onClickCaptionDone() {
        closeCaptionLayout.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(closeCaptionLayout);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
                    doneRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    doneOutside = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (!doneRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        doneOutside = true;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    } else {
                        doneOutside = false;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    if (!doneOutside) {

                        changeLayoutParams();
                        closeCaptionLayout.postDelayed(() -> {

                            FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(captionEditText.getWindowToken(), 0);
                            captionText = captionEditText.getText().toString();
                            performCaptionDoneAction(true);
                        }, 100);
                    }

                    break;

                default:
                    break;

            }
            return true;
        });
    }

    /**
     * Sets the edit text height to the share of screen height its lines fill, with a floor of 13
     * percent, and tells the listener. Example: 3 lines of 60 px on a 2000 px screen give 180 /
     * 2000 = 0.09, raised to 0.13, so the height is 260 px; 6 lines give 0.18 and 360 px.
     */
    private void changeLayoutParams() {
        int lineCount = captionEditText.getLineCount();
        int lineHeight = captionEditText.getLineHeight();
        float percentage = (float) (lineHeight * lineCount) / screenHeight * 1.0f;
        // calculate the fraction of the screen height that is occupied by the caption
        // set the final fraction to a minimum of 0.13
        percentage = Math.max(0.13f, percentage);
        // the height of the edittext should be this much percentage of the height of the screen
        int measuredHeight = (int) ((screenHeight) * percentage);
        ViewGroup.LayoutParams params = captionEditText.getLayoutParams();
        params.height = measuredHeight;
        if (listener != null) {
            listener.setCaptionHeightSet(true);
        }
        captionEditText.setLayoutParams(params);
        captionEditText.clearComposingText();
    }

    /**
     * Undoes changeLayoutParams. It clears the listener's height flag and restores captionHeight
     * if setCaptionHeight ever stored one; otherwise the shrunk height stays.
     */
    private void revertLayoutParams() {

        if (listener != null) {
            listener.setCaptionHeightSet(false);
        }
        if (captionHeight > 0) {
            ViewGroup.LayoutParams params = captionEditText.getLayoutParams();
            params.height = captionHeight;
            captionEditText.setLayoutParams(params);
        }
    }

    /**
     * hasCaptionDone is true for the done button and false for the keyboard back key, which calls
     * this only when isClickedOnCaption is true, so that path never adds or updates a sticker. New
     * captions go through addTextSticker; edited ones are updated only on done. Only done adds
     * non-empty text to captionTextList.
     */
    private void performCaptionDoneAction(boolean hasCaptionDone) {

        isCaptionDeleted = false;
        if (listener != null) {
            listener.onCaptionDone();
        }

        if (!isClickedOnCaption) {
            addTextSticker();
        } else if (hasCaptionDone) {
            updateTextSticker();
        }

        // For a new caption, the selected entity's own scale and rotation are read, so reapplying
        // them below leaves them unchanged. For an edited caption, the values saved by
        // setCaptionData are restored.
        MotionEntity selectedEntity = motionView.getSelectedEntity();

        if (selectedEntity != null && selectedEntity instanceof TextEntity) {

            motionView.selectEntity(selectedEntity, true);
            if (!isClickedOnCaption) {
                scale = selectedEntity.getLayer().getScale();
                rotation = selectedEntity.getLayer().getRotationInDegrees();
            }

            // update entity position
            float x = selectedEntity.getLayer().getX();
            float y = selectedEntity.getLayer().getY();
            selectedEntity.getLayer().setScale(scale);
            selectedEntity.getLayer().setRotationInDegrees(rotation);

            selectedEntity.getLayer().setX(x);
            selectedEntity.getLayer().setY(y);

        }
       if (hasCaptionDone) {
            if (captionText != null && !captionText.isEmpty())
                captionTextList.add(captionText);
        }

        // Reset so the next time the panel opens it is treated as a new caption unless
        // setCaptionData says otherwise.
        isClickedOnCaption = false;
    }

    /**
     * Empty text adds nothing but still hides the panel. If updateEntity returns false, the entity
     * is not added and the R.string.oom message is shown briefly.
     */
    private void addTextSticker() {
        String text = captionEditText.getText().toString();
        if (text.length() > 0) {
            TextLayer textLayer = createTextLayer();
            TextEntity textEntity = new TextEntity(textLayer, screenWidth, screenHeight, fontProvider);
            if (textEntity.updateEntity()) {
                motionView.addTextEntityAndPosition(textEntity, releaseMotionView);
                Log.d("text_size", "previewActivity==" + captionEditText.getTextSize());
                textEntity.moveCenterTo(textEntity.absoluteCenter());
                motionView.setVisibility(View.VISIBLE);
            } else if (context != null) Toast.makeText(context, R.string.oom, Toast.LENGTH_SHORT).show();
        }
        captionStickerLayout.setVisibility(View.GONE);

    }

    /**
     * Method defined to create and return text layer object, This method set all the properties
     * chosen by user to text layer.
     *
     * @return Returns object of @see TextLayer
     */
    private TextLayer createTextLayer() {
        TextLayer textLayer = new TextLayer();
        textLayer.setEditText(captionEditText);
        textLayer.setScreenWidth(screenWidth);
        textLayer.setScreenHeight(screenHeight);
        textLayer.setTextSize(captionEditText.getTextSize());
        Font font = new Font();
        font.setColor(captionEditText.getCurrentTextColor());
        font.setSize(captionEditText.getTextSize());
        // The typeface is stored as its toString text, and only when the edit text has one.
        if (captionEditText.getTypeface() != null)
            font.setTypeface(captionEditText.getTypeface().toString());
        textLayer.setFont(font);
        textLayer.setText(captionEditText.getText().toString());
        textLayer.setContext(context);
        textLayer.setGravity(captionEditText.getGravity());
        textLayer.setBackgroundColorSupported(isBackgroundColorSupported);
        textLayer.setBackgroundColorEnabled(isBackgroundColorEnabled);
        textLayer.setRainbowEnabled(isRainbowColorEnabled);
        textLayer.setStrong(isStrong);
        textLayer.setGlowSupported(isGlowSupported);
        textLayer.setGlowEnabled(isGlowEnabled);
        textLayer.setNeon(isNeon);
        textLayer.setTypefacePosition(selectedPosition);
        // bgColor holds the palette color even when no background span is shown; setCaptionData
        // reads it back as selectedColor.
        textLayer.setBgColor(selectedColor);
        textLayer.setTextColor(captionEditText.getCurrentTextColor());
        // The glow color is whatever shadow layer is active: the glow color, the drop-shadow gray
        // or 0.
        textLayer.setGlowColor(captionEditText.getShadowColor());
        return textLayer;
    }

    /**
     * Method defined to get selected text sticker, update it according to user selections and then call method
     * in motion view to update its entity
     */
    private void updateTextSticker() {

        //get current entity and update its values with values set by user
        TextEntity textEntity = getCurrentEntity();
        String text = captionEditText.getText().toString();
        // Clearing the text of an existing sticker deletes it from the motion view instead of
        // updating it, and the same call is made when no text entity is selected.
        if (!text.isEmpty() && textEntity != null) {

            // Every style flag is copied again, so the choices made while editing replace the
            // layer's old values.
            Font font = new Font();
            font.setColor(captionEditText.getCurrentTextColor());
            font.setSize(captionEditText.getTextSize());
            textEntity.getLayer().setFont(font);
            textEntity.getLayer().setText(captionEditText.getText().toString());
            textEntity.getLayer().setGravity(captionEditText.getGravity());
            textEntity.getLayer().setTextSize(captionEditText.getTextSize());
            textEntity.getLayer().setBackgroundColorSupported(isBackgroundColorSupported);
            textEntity.getLayer().setBackgroundColorEnabled(isBackgroundColorEnabled);
            textEntity.getLayer().setRainbowEnabled(isRainbowColorEnabled);
            textEntity.getLayer().setStrong(isStrong);
            textEntity.getLayer().setGlowSupported(isGlowSupported);
            textEntity.getLayer().setGlowEnabled(isGlowEnabled);
            textEntity.getLayer().setNeon(isNeon);
            textEntity.getLayer().setTypefacePosition(selectedPosition);
            textEntity.getLayer().setBgColor(selectedColor);
            textEntity.getLayer().setTextColor(captionEditText.getCurrentTextColor());
            textEntity.getLayer().setGlowColor(captionEditText.getShadowColor());
            //now call method in motion view to update this text layer
            if (textEntity.updateEntity())
                motionView.setVisibility(View.VISIBLE);
            else Toast.makeText(context, R.string.oom, Toast.LENGTH_SHORT).show();
        } else {
            motionView.deletedSelectedEntity();
        }
        captionStickerLayout.setVisibility(View.GONE);
    }

    /**
     * size is in sp. A positive spacing is added as extra pixels with a 1.5 multiplier; zero or
     * negative spacing gives plain single spacing.
     */
    private void setEditTextProperties(float spacing, float size) {
        captionEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (spacing > 0)
            captionEditText.setLineSpacing(spacing, 1.5f);
        else
            captionEditText.setLineSpacing(1.0f, 1.0f);
    }

    /**
     * Font adapter callback. It applies the typeface, size and spacing, copies the font's support
     * flags into the shared fields, and recomputes the shadow, the background span, the glow and
     * the marked color from them. isStrongActivated follows isStrong, so a strong font starts with
     * its background toggle on.
     */
    @Override
    public void onFontSelected(Typeface typeface, float spacing, int fontSize, boolean glowSupported,
                               boolean backgroundColorSupported, boolean shadowSupported,
                               boolean isNeon, boolean isStrong, boolean isBold, boolean isItalic,
                               int selectedPosition) {
        if (isBold || isItalic) {
            if (isBold)
                captionEditText.setTypeface(typeface, Typeface.BOLD);
            if (isItalic)
                captionEditText.setTypeface(typeface, Typeface.ITALIC);

        } else
            captionEditText.setTypeface(typeface);

        float size = fontSize;
        setEditTextProperties(spacing, size);
        isGlowSupported = glowSupported;
        isBackgroundColorSupported = backgroundColorSupported;
        this.isNeon = isNeon;
        this.isStrong = isStrong;
        isStrongActivated = this.isStrong;
        this.selectedPosition = selectedPosition;
        boolean isFontListVisible = captionFontList.getVisibility() == View.VISIBLE;

        if (isGlowSupported && isFontListVisible)
            captionGlowBtn.setVisibility(View.VISIBLE);
        else {
            // Without glow support the shadow layer is cleared at once, even if glow was on for
            // the previous font.
            captionEditText.setShadowLayer(0f, 0f, 0f, selectedColor);
            captionGlowBtn.setVisibility(View.GONE);
        }

        if (isBackgroundColorSupported && isFontListVisible && !isRainbowColorEnabled)
            captionBackgroundColorBtn.setVisibility(View.VISIBLE);
        else
            captionBackgroundColorBtn.setVisibility(View.GONE);

        // The chosen font size also becomes the auto-fit maximum, in pixels.
        captionEditText.setDefaultMaxTextSize(CommonUtils.convertSpToPixels(size, context));
        captionEditText.resizeText();

        // Uses up the one-shot isCaptionSet flag raised by setCaptionData; otherwise captionText
        // is refreshed from the edit text.
        if (!isCaptionSet) {
            captionText = captionEditText.getText().toString();
        } else {
            isCaptionSet = false;
        }
        // Same rule as in setCaptionData: the drop shadow applies only without glow, background or
        // strong style, and always for rainbow text.
        isShadowEnabled = !isGlowEnabled && !isBackgroundColorEnabled && !isStrong;
        setTextDropShadow(isShadowEnabled || isRainbowColorEnabled);

        if (isStrong || (isBackgroundColorEnabled && isBackgroundColorSupported)) {
            setSpannableWithBackgroundColor(selectedColor);
            captionBackgroundColorBtn.setImageResource(R.drawable.bg_selected);
        } else {
            removeSpannableWithBackgroundColor(captionText);
            captionBackgroundColorBtn.setImageResource(R.drawable.no_bg);
        }

        if (isNeon || (isGlowEnabled && isGlowSupported)) {
            setTextGlow(true);
        } else if (!isShadowEnabled)
            setTextGlow(false);

        int lastVisibleColorCell = stickerColorListLayoutManager.findLastCompletelyVisibleItemPosition();
        int selectedColorPosition = textStickerColorListAdapter.setSelectedPositionFromColor(selectedColor);
        if (selectedColorPosition > lastVisibleColorCell && lastVisibleColorCell != -1)
            captionTextColorList.scrollToPosition(selectedColorPosition);
    }

    /**
     * Returns the motion view's selection only when it is a TextEntity. It returns null when there
     * is no motion view, no selection or another entity type.
     */
    private TextEntity getCurrentEntity() {
        if (motionView != null && motionView.getSelectedEntity() instanceof TextEntity) {
            return (TextEntity) motionView.getSelectedEntity();
        } else return null;
    }

    /**
     * Color list callback. Position 0 is the rainbow cell and only turns rainbow on, keeping
     * selectedColor. Any other position turns rainbow off, stores the color, and either rebuilds
     * the background span in it or, with no background, colors the text directly.
     */
    @Override
    public void changeTextColor(int colorCode, int selectedPosition) {

        if (selectedPosition > 0) {
            isRainbowColorEnabled = false;
            selectedColor = colorCode;
            // && binds tighter than ||, so this reads as (supported and enabled) or
            // strong-activated.
            if (isBackgroundColorSupported && isBackgroundColorEnabled || isStrongActivated) {

                if ((isBackgroundColorEnabled && isBackgroundColorSupported) || (isStrongActivated)) {
                    captionText = captionEditText.getText().toString();
                    setSpannableWithBackgroundColor(selectedColor);
                }
            } else {
                captionEditText.setTextColor(colorCode);
            }

            // Glow sets the text to white, or black for black, with a shadow in the chosen color,
            // so it has to be applied again after the color changes.
            if ((isGlowEnabled && isGlowSupported) || (isNeon)) {
                setTextGlow(true);
            }
        } else {
            isRainbowColorEnabled = true;
        }
        // Appending a space and setting the text twice makes the edit text rebuild with the new
        // rainbow setting. For "abc" it sets "abc ", then "abc", and puts the cursor at 3.
        String text = captionEditText.getText().toString();
        text = text + " ";
        captionEditText.setText(text);
        captionEditText.setRainbowColors(isRainbowColorEnabled);
        captionEditText.setText(text.substring(0, text.length() - 1));
        captionEditText.setSelection(text.length() - 1);

    }

    /**
     * Chains two slides. The outgoing view slides down by its own height and becomes INVISIBLE;
     * only then does the incoming view slide up from its own height below and become VISIBLE. Each
     * animation is cleared at its end so fill-after does not leave a view offset.
     */
    private void showViewWithAnimations(final View comingInView, final View goingOutView) {
        /*Note: Call this method only when view with id comingInView is invisible.
         * */

        slideDownAnimation(goingOutView, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goingOutView.clearAnimation();
                goingOutView.setVisibility(View.INVISIBLE);

                slideUpAnimation(comingInView, new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        comingInView.setVisibility(View.VISIBLE);
                        comingInView.clearAnimation();
                    }
                });


            }
        });
    }


    /**
     * Moves the view down by its own height over 250 ms. fillAfter keeps it there until
     * clearAnimation is called.
     */
    private void slideDownAnimation(final View outGoingView, final Animation.AnimationListener listener) {

        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, outGoingView.getHeight());
        animate.setFillAfter(true);
        animate.setDuration(250);
        animate.setAnimationListener(listener);
        outGoingView.startAnimation(animate);
    }

    /**
     * Starts the view its own height below its place and brings it back over 250 ms, keeping the
     * end state until cleared.
     */
    private void slideUpAnimation(final View comingInView, final Animation.AnimationListener listener) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, comingInView.getHeight(), 0);
        animate.setDuration(250);
        animate.setFillAfter(true);
        animate.setAnimationListener(listener);
        comingInView.startAnimation(animate);
    }

    /**
     * On: black text glows with the color at index 13 of the shifted list (resource entry 12); any
     * other color gives white text with a glow in that color, radius 18 and offset 1,1. Off: the
     * shadow is cleared, and the text takes the contrast color over a background span (black on
     * white or off-white, otherwise white), or the selected color itself.
     */
    private void setTextGlow(boolean isGlowEnabled) {
        if (isGlowEnabled) {
            if (selectedColor == black) {
                captionEditText.setTextColor(black);
                int expectedGlowColor = colorListData.get(13);
                captionEditText.setShadowLayer(18f, 1f, 1f, expectedGlowColor);
            } else {
                captionEditText.setTextColor(white);
                captionEditText.setShadowLayer(18f, 1f, 1f, selectedColor);
            }

        } else {
            captionEditText.setShadowLayer(0f, 0f, 0f, selectedColor);
            if (!isRainbowColorEnabled && (isBackgroundColorSupported && isBackgroundColorEnabled || isStrongActivated))
                captionEditText.setTextColor(selectedColor == white || selectedColor == offWhite ? black : white);
            else
                captionEditText.setTextColor(selectedColor);
        }
    }

    /**
     * The drop shadow is a translucent dark gray with radius 2 and offset 2,2. Turning it off
     * clears any shadow layer, glow included, because both share the one shadow layer.
     */
    private void setTextDropShadow(boolean isShadowEnabled) {
        if (isShadowEnabled) {
            captionEditText.setShadowLayer(2f, 2f, 2f, Color.argb(100, 51, 51, 51));
        } else {
            captionEditText.setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    /**
     * Covers all of captionText with a single background span in the given color and picks black
     * text on white or off-white, white otherwise. The work is posted and reads captionText when
     * it runs, and rainbow text gets no span.
     */
    private void setSpannableWithBackgroundColor(int selectedColor) {

        if (!isRainbowColorEnabled) {
            captionEditText.post(() -> {
                SpannableString spannableString = new SpannableString(captionText);
                BackgroundColorSpan span = new BackgroundColorSpan(selectedColor);
                // SPAN_INCLUSIVE_INCLUSIVE lets characters typed at either end take the same
                // background.
                spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                captionEditText.setText(spannableString);
                captionEditText.setSelection(spannableString.length());

                if (selectedColor == white || selectedColor == offWhite)
                    captionEditText.setTextColor(black);
                else
                    captionEditText.setTextColor(white);
            });
        }
    }

    /**
     * Replaces the text with a plain copy of the given string, puts the cursor at its end and sets
     * the text back to selectedColor. It also brings the selected color cell into view by the same
     * scroll rule and reapplies the rainbow setting.
     */
    private void removeSpannableWithBackgroundColor(String text) {

        SpannableString spannableString = new SpannableString(text);
        BackgroundColorSpan span = new BackgroundColorSpan(selectedColor);
        spannableString.removeSpan(span);
        captionEditText.setText(spannableString);
        captionEditText.setSelection(spannableString.length());
        captionEditText.setTextColor(selectedColor);
        int lastVisibleColorCell = stickerColorListLayoutManager.findLastCompletelyVisibleItemPosition();
        int selectedColorPosition = textStickerColorListAdapter.setSelectedPositionFromColor(selectedColor);
        if (selectedColorPosition > lastVisibleColorCell && lastVisibleColorCell != -1)
            captionTextColorList.scrollToPosition(selectedColorPosition);
        captionEditText.setRainbowColors(isRainbowColorEnabled);
    }


    /**
     * Implemented by the host. onCaptionDone fires when editing ends, and setCaptionHeightSet
     * reports whether the edit text has the shrunk height from done (true) or the restored height
     * (false).
     */
    public interface HandleCaptionDoneListener {

        void onCaptionDone();

        void setCaptionHeightSet(boolean captionHeightSet);

    }

}
