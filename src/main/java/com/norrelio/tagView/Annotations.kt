/*
 * Holds three Long sort-mode codes and a SortType annotation retained at runtime for reflection.
 */
package com.norrelio.tagView

class Annotations {
    companion object {
        const val SORT_TYPE_NONE: Long = 0
        const val SORT_TYPE_ASC: Long = 1
        const val SORT_TYPE_DESC: Long = 2
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class SortType
}
