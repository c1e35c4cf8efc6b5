package com.norrelio.model.settings

/**
 * One row of the settings list: either a section header (title only) or an entry with an icon, a
 * label (subTitle1) and a value (subTitle2), plus the profile photo on the photo row.
 */
class SettingsModel {
    var title: String? = null
    var iconId: Int = 0
    var subTitle1: String? = null
    var subTitle2: String? = null
    var profilePhotoUrl: String? = null
}
