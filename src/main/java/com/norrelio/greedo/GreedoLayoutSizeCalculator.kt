package com.norrelio.greedo

/**
 * Row sizing for the clubs grid. Only the delegate that supplies each item's aspect ratio is used.
 */
class GreedoLayoutSizeCalculator {

    interface SizeCalculatorDelegate {
        /** Width divided by height of the item at this index. */
        fun aspectRatioForIndex(index: Int): Double
    }
}
