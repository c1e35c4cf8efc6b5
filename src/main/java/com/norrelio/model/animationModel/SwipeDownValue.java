/*
 * Pairs an anchor value with a screen value as two mutable floats, with getters, setters and a
 * toString that prints both.
 */
package com.norrelio.model.animationModel;

/*
 * SwipeDownValue : A type used to store anchor values.
 *
 */
public class SwipeDownValue {
    private  float anchorValue;
    private  float  screenValur;

    /**
     * The second argument, screanValue, is stored in screenValur; both arguments are floats, so
     * the compiler cannot catch a swapped anchor and screen value.
     */
    public SwipeDownValue(float anchorValue, float screanValue) {
        this.anchorValue = anchorValue;
        this.screenValur = screanValue;
    }

    @Override
    public String toString() {
        return "SwipeDownValue{" +
                "anchorValue=" + anchorValue +
                ", screenValur=" + screenValur +
                '}';
    }

    public float getAnchorValue() {
        return anchorValue;
    }

    public void setAnchorValue(float anchorValue) {
        this.anchorValue = anchorValue;
    }

    public float getScreenValur() {
        return screenValur;
    }

    public void setScreenValur(float screenValur) {
        this.screenValur = screenValur;
    }
}
