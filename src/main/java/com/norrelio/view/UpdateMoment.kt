/*
 * Single callback handing over a Club together with its list position.
 */
package com.norrelio.view

import com.norrelio.model.club.Club

interface UpdateMoment {
    fun updateMoment(item : Club, position: Int)
}
