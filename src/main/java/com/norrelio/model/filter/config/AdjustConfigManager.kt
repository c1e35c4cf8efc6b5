/*
 * Holds one shared list of adjustment configurations, filled with nine preset entries when the
 * object is first initialized, and lets callers append more at runtime. The Original constants are
 * standalone values kept beside the list, and the code here does not read them.
 */
package com.norrelio.model.filter.config

object AdjustConfigManager {

    const val brightnessOriginal  = 0.0f

    const val contrastOriginal = 1.0f

    const val exposureOriginal = 0.0f

    const val saturationOriginal = 1.0f

    const val sharpenOriginal = 0.0f

    const val fadeOriginal = 1

    const val beautifyOriginal = 0.0f

    const val warmthOriginal = 1

    const val vignetteOriginal = 1

    /**
     * Entries keep insertion order, so preset ids 0 to 8 sit at matching indexes unless the list
     * is changed out of order.
     */
    val adjustConfigList: ArrayList<AdjustConfig> = ArrayList()

    init {
        predefinedAdjustConfig()
    }

    /**
     * Appends to the shared list and returns that same list, though the init block ignores the
     * result. In each preset the three float arguments never decrease, for example -2.0, 0.0, 2.0
     * for id 5.
     */
    private fun predefinedAdjustConfig(): List<AdjustConfig> {
        adjustConfigList += AdjustConfig(0, -1.0f, 0.0f, 1.0f)
        adjustConfigList += AdjustConfig(1, 0.1f, 1.0f, 3.0f)
        adjustConfigList += AdjustConfig(2, 0.0f, 1.0f, 3.0f)
        adjustConfigList += AdjustConfig(3, -1.0f, 0.0f, 4.0f)
        adjustConfigList += AdjustConfig(4, -1.0f, 0.0f, 4.0f)
        adjustConfigList += AdjustConfig(5, -2.0f, 0.0f, 2.0f)
        adjustConfigList += AdjustConfig(6, 0.0f, 1.0f, 1.0f)
        adjustConfigList += AdjustConfig(7, 0.0f, 1.0f, 1.5f)
        adjustConfigList += AdjustConfig(8, 0.0f, 1.0f, 1.5f)

        return adjustConfigList
    }

    /**
     * Appends with no check for a repeated id, and ArrayList.add always returns true.
     */
    fun addNewAdjustConfig(adjustConfig: AdjustConfig): Boolean {
        return adjustConfigList.add(adjustConfig)
    }
}
