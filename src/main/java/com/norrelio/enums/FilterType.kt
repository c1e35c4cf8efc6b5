/*
 * Lists two filter kinds, with no integer codes attached to them.
 */
package com.norrelio.enums

enum class FilterType {
    ART_FILTER, DUO_FILTER
}
