package com.norrelio.util

import com.norrelio.constants.SharedData
import com.yandex.metrica.YandexMetrica
import timber.log.Timber

/**
 * Named analytics events with their properties. Events are only logged unless SharedData.IS_LIVE
 * is set, when they also go to AppMetrica.
 */
object NorrelioAnalyticsTracker {

    fun trackEvent(eventName: String, properties: Map<String, Any?>) {
        Timber.d("event %s %s", eventName, properties)
        if (SharedData.IS_LIVE) {
            YandexMetrica.reportEvent(eventName, properties)
        }
    }
}
