package com.norrelio.viewmodel;

/**
 * Holds a layer's transform state: rotation, scale, position and flip. Subclasses can replace the
 * scale bounds.
 */
public class Layer {

    private float rotationInDegrees;

    /**
     * Compact value of the X and Y scaling elements.
     */
    private float scale;

    private float x;
    private float y;

    private boolean isFlipped;
    private boolean mIsEmoji;

    /**
     * Skips reset(), so fields keep Java defaults: scale starts at 0, not 1.0.
     */
    public Layer(boolean isEmoji) {
        this.mIsEmoji = isEmoji;
    }



    /**
     * Bounds are read through getMinScale() and getMaxScale() so subclasses can replace them.
     */
    interface Limits {
        float INITIAL_EMOJI_ENTITY_SCALE = 0.15f;
        float INITIAL_ENTITY_SCALE = 0.4f;
        float MAX_SCALE = 4.0f;//最大
        float MIN_SCALE = 0.06f;//最小
    }

    public Layer() {
        // reset() is overridable; a subclass override runs here, before the subclass constructor
        // body.
        reset();
    }

    /**
     * Reset all values to their defaults
     */
    protected void reset() {
        rotationInDegrees = 0;
        scale = 1.0f;
        x = y = 0.0f;
        isFlipped = false;
    }

    /**
     * Method will post scaling to existing scaling value.
     *
     * @param scale
     */
    public void postScale(float scale) {
        // Adds the delta rather than multiplying: 1.0 with 0.5 gives 1.5. Out-of-range results are
        // dropped, not clamped.
        float finalScale = this.scale + scale;

        // TODO MAX and MIN Scale not quite correct - could skip over max and miss it
        if (finalScale >= getMinScale() && finalScale <= getMaxScale()) {
            this.scale = finalScale;
        }
    }

    /**
     * Method will post rotation to existing rotation degrees.
     *
     * @param rotation
     */
    public void postRotate(float rotation) {
        this.rotationInDegrees += rotation;
        // Float % keeps the dividend's sign, so the result lies in (-360, 360): 350 + 20 gives 10,
        // while -350 - 20 gives -10.
        this.rotationInDegrees %= 360;
    }

    public void postTranslate(float x, float y) {
        this.x += x;
        this.y += y;
    }

    public void flip() {
        isFlipped = !isFlipped;
    }

    public float initialScale() {
        if (mIsEmoji) {
            return Limits.INITIAL_EMOJI_ENTITY_SCALE;
        }
        return Limits.INITIAL_ENTITY_SCALE;
    }

    /**
     * Rotation in degrees
     *
     * @return
     */
    public float getRotationInDegrees() {
        return rotationInDegrees;
    }

    public void setRotationInDegrees(float rotationInDegrees) {
        this.rotationInDegrees = rotationInDegrees;
    }

    /**
     * Scale value
     *
     * @return
     */
    public float getScale() {
        return scale;
    }

    /**
     * No bounds check here, unlike postScale.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * X element of the layer position
     *
     * @return
     */
    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    /**
     * Y element of the layer position
     *
     * @return
     */
    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Is layer flipped
     *
     * @return
     */
    public boolean isFlipped() {
        return isFlipped;
    }

    public void setFlipped(boolean flipped) {
        isFlipped = flipped;
    }

    public float getMaxScale() {
        return Limits.MAX_SCALE;
    }

    public float getMinScale() {
        return Limits.MIN_SCALE;
    }
}
