package com.norrelio.model.moment

/**
 * A nearby place offered when picking the location of a moment, read from a Places nearby-search
 * reply.
 */
class MomentLocationNearByModel {
    var name: String? = null
    var icon: String? = null
    var vicinity: String? = null
    var photoReference: String? = null

    fun setphotoReference(photoReference: String) {
        this.photoReference = photoReference
    }
}
