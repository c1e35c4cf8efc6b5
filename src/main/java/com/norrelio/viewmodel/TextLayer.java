/*
 * Holds the editable state of one text overlay: the text, font, colors, shadow, glow, neon,
 * rainbow and background flags, layout sizes and references to the Android objects used to edit
 * and draw it. It extends Layer, so rotation, position, flip and scale come from there, while the
 * overrides here narrow the scale range and change the starting scale. Nearly every member is a
 * plain getter or setter with no checks, so values are only as valid as whatever the caller
 * stores. Shadow values are the one group written together, through setShadowLayer.
 */
package com.norrelio.viewmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spannable;

import com.norrelio.view.AutoFitEditText;

public class TextLayer extends Layer {

    private String text;
    private Font font;
    private AutoFitEditText editText;

    /**
     * Shadow radius and offsets, written only together by setShadowLayer and read back by
     * getShadowRadius, getDx and getDy.
     */
    private float shadowRadius ,  dx ,  dy;
    /**
     * color holds only the shadow color, returned by getShadowColor; it is separate from
     * textColor, glowColor and bgColor, so setting one of those leaves the shadow untouched.
     */
    private int color,bgColor;
    private Context context;
    private Spannable spannable;
    private Canvas canvas;
    private int gravity,textColor,glowColor, screenWidth,screenHeight,ImageAspectHeight;
    private boolean isNeon,isStrong;

    private boolean isBackgroundColorSupported, isBackgroundColorEnabled, isGlowSupported, isGlowEnabled, isRainbowEnabled;
    private float textSize;
    private String appliedColor;
    private int typefacePosition;


    public int getTypefacePosition() {
        return typefacePosition;
    }

    public void setTypefacePosition(int typefacePosition) {
        this.typefacePosition = typefacePosition;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getImageAspectHeight() {
        return ImageAspectHeight;
    }

    public void setImageAspectHeight(int imageAspectHeight) {
        ImageAspectHeight = imageAspectHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * There are no separate setters for these four values, so changing just the radius means
     * passing the current offsets and color again, for example setShadowLayer(8f, getDx(),
     * getDy(), getShadowColor()).
     */
    public void setShadowLayer(float radius,float dx,float dy,int color){
        this.shadowRadius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public int getShadowColor(){
        return color;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public AutoFitEditText getEditText() {
        return editText;
    }

    public void setEditText(AutoFitEditText editText) {
        this.editText = editText;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Spannable getSpannable() {
        return spannable;
    }

    public void setSpannable(Spannable spannable) {
        this.spannable = spannable;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * This interface hides Layer.Limits inside this class, so the unqualified Limits in the
     * overrides below reads these values and not the base ones.
     */
    public interface Limits {
        float INITIAL_SCALE = 0.8f;
        float FONT_SIZE_STEP = 0.008f;
        float MAX_SCALE = 2.0f;
        float MIN_BITMAP_HEIGHT = 0.13f;
        float MIN_SCALE = 0.2f;
        float INITIAL_FONT_SIZE = 0.095f;

        int INITIAL_FONT_COLOR = Color.WHITE;
    }

    /**
     * Layer's no-arg constructor calls this override before this class's field initializers run.
     * The text and font set here survive only because those fields have no initializers; adding
     * one would overwrite them right after construction.
     */
    @Override
    protected void reset() {
        super.reset();
        text = "";
        font = new Font();
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public boolean isBackgroundColorSupported() {
        return isBackgroundColorSupported;
    }

    public void setBackgroundColorSupported(boolean backgroundColorSupported) {
        isBackgroundColorSupported = backgroundColorSupported;
    }

    public boolean isBackgroundColorEnabled() {
        return isBackgroundColorEnabled;
    }

    public void setBackgroundColorEnabled(boolean backgroundColorEnabled) {
        isBackgroundColorEnabled = backgroundColorEnabled;
    }

    public boolean isGlowSupported() {
        return isGlowSupported;
    }

    public void setGlowSupported(boolean glowSupported) {
        isGlowSupported = glowSupported;
    }

    public boolean isGlowEnabled() {
        return isGlowEnabled;
    }

    public void setGlowEnabled(boolean glowEnabled) {
        isGlowEnabled = glowEnabled;
    }

    public boolean isStrong() {
        return isStrong;
    }

    public void setStrong(boolean strong) {
        isStrong = strong;
    }

    public boolean isNeon() {
        return isNeon;
    }

    public void setNeon(boolean neon) {
        isNeon = neon;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getGlowColor() {
        return glowColor;
    }

    public void setGlowColor(int glowColor) {
        this.glowColor = glowColor;
    }

    public boolean isRainbowEnabled() {
        return isRainbowEnabled;
    }

    /**
     * Returns the string stored by setWhatToApplySticker, held in appliedColor.
     */
    public String getWhatToApplySticker() {
        return appliedColor;
    }

    public void setWhatToApplySticker(String appliedColor) {
        this.appliedColor = appliedColor;
    }

    public void setRainbowEnabled(boolean rainbowEnabled) {
        isRainbowEnabled = rainbowEnabled;
    }

    /**
     * Layer.postScale checks the summed scale against this bound and drops the step if it falls
     * outside. For example, scale 1.9 plus 0.2 gives 2.1, which is above 2.0, so the scale stays
     * 1.9.
     */
    @Override
    public float getMaxScale() {
        return Limits.MAX_SCALE;
    }

    /**
     * Same check at the low end: scale 0.3 plus -0.15 gives 0.15, which is below 0.2, so postScale
     * ignores that step.
     */
    @Override
    public float getMinScale() {
        return Limits.MIN_SCALE;
    }

    /**
     * Always returns 0.8, ignoring the emoji flag that the base class reads. On the no-arg
     * constructor path that flag is false anyway.
     */
    @Override
    public float initialScale() {
        return Limits.INITIAL_SCALE;
    }
}
