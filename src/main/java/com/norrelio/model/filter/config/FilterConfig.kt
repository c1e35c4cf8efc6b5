/*
 * Keeps the state of eight image adjustments, each with a command prefix, a mutable intensity,
 * changed and selected flags, and a fixed min, max and step. getFilterConfig joins every prefix
 * with its current intensity into one command string and appends currentConfig at the end. Each of
 * the three reset methods clears one kind of mutable state across all eight adjustments, and
 * resetToDefault runs all three together.
 */
package com.norrelio.model.filter.config

@Suppress("PropertyName")
open class FilterConfig(
    internal val brightnessConfig: String = "@adjust brightness ",
    internal var brightnessIntensity: Float = 0f,
    internal var brightnessChanged: Boolean = false,
    internal var brightnessSelected: Boolean = false,
    internal val brightnessMax: Int = 100,
    internal val brightnessMin: Int = -100,
    internal val brightnessStep: Int = 1,
    internal val contrastConfig: String = " @adjust contrast ",
    internal var contrastIntensity: Float = 1f,
    internal var contrastChanged: Boolean = false,
    internal var contrastSelected: Boolean = false,
    internal val contrastMax: Int = 100,
    internal val contrastMin: Int = -100,
    internal val contrastStep: Int = 1,
    internal val saturationConfig: String = " @adjust saturation ",
    internal var saturationIntensity: Float = 1f,
    internal var saturationChanged: Boolean = false,
    internal var saturationSelected: Boolean = false,
    internal val saturationMax: Int = 100,
    internal val saturationMin: Int = -100,
    internal val saturationStep: Int = 1,
    internal val warmthConfig: String = " @blend ol warmth.png ",
    internal var warmthIntensity: Int = 1,
    internal var warmthChanged: Boolean = false,
    internal var warmthSelected: Boolean = false,
    internal val warmthMax: Int = 100,
    internal val warmthMin: Int = 0,
    internal val warmthStep: Int = 1,
    internal val exposureConfig: String = " @adjust exposure ",
    internal var exposureIntensity: Float = 0.0f,
    internal var exposureChanged: Boolean = false,
    internal var exposureSelected: Boolean = false,
    internal val exposureMax: Int = 100,
    internal val exposureMin: Int = -100,
    internal val exposureStep: Int = 1,
    internal val sharpenConfig: String = " @adjust sharpen ",
    internal var sharpenIntensity: Float = 0.0f,
    internal var sharpenChanged: Boolean = false,
    internal var sharpenSelected: Boolean = false,
    internal val sharpenMax: Int = 100,
    internal val sharpenMin: Int = -100,
    internal val sharpenStep: Int = 1,
    internal val fadeConfig: String = " @blend pl fade.png ",
    internal var fadeIntensity: Int = 1,
    internal var fadeChanged: Boolean = false,
    internal var fadeSelected: Boolean = false,
    internal val fadeMax: Int = 100,
    internal val fadeMin: Int = 0,
    internal val fadeStep: Int = 1,
    internal val vignetteConfig: String = " @blend mp vignette.png ",
    internal var vignetteIntensity: Int = 1,
    internal var vignetteChanged: Boolean = false,
    internal var vignetteSelected: Boolean = false,
    internal val vignetteMax: Int = 100,
    internal val vignetteMin: Int = 0,
    internal val vignetteStep: Int = 1

) {
    // Free-form text placed after the adjustment commands, following one space; when it is left
    // empty, the built string ends with that space.
    var currentConfig = ""

    // The three resets touch separate fields, so their order does not change the outcome.
    fun resetToDefault() {
        resetIntensity()
        resetSelection()
        resetChangeStatus()
    }

    fun resetSelection() {
        brightnessSelected = false
        contrastSelected = false
        saturationSelected = false
        warmthSelected = false
        exposureSelected = false
        sharpenSelected = false
        fadeSelected = false
        vignetteSelected = false
    }

    // These are fixed literals that match the parameter defaults, so values passed to the
    // constructor are not restored; an instance built with contrastIntensity = 2f goes back to 1f.
    fun resetIntensity() {
        brightnessIntensity = 0f
        contrastIntensity = 1f
        saturationIntensity = 1f
        warmthIntensity = 1
        exposureIntensity = 0.0f
        sharpenIntensity = 0.0f
        fadeIntensity = 1
        vignetteIntensity = 1
    }

    fun resetChangeStatus() {
        brightnessChanged = false
        contrastChanged = false
        saturationChanged = false
        warmthChanged = false
        exposureChanged = false
        sharpenChanged = false
        fadeChanged = false
        vignetteChanged = false
    }


    // Adjustments appear in a fixed order that differs from the declarations: sharpen comes before
    // exposure, with 640 480 after its value, and vignette comes before warmth and fade. Float
    // intensities print with a decimal and Int ones without, so the defaults begin "@adjust
    // brightness 0.0 @adjust contrast 1.0". Flags and ranges are not read here.
    fun getFilterConfig(): String = "$brightnessConfig$brightnessIntensity$contrastConfig$contrastIntensity$saturationConfig$saturationIntensity$sharpenConfig$sharpenIntensity 640 480$exposureConfig$exposureIntensity$vignetteConfig$vignetteIntensity$warmthConfig$warmthIntensity$fadeConfig$fadeIntensity $currentConfig"
}
