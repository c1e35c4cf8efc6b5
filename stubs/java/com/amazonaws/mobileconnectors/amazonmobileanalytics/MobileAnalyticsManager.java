// Stand-in for com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager (AWS
// Mobile Analytics), which no registry here serves. The service can't be had here: one manager per
// app id is kept and nothing is sent.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {

    private static final Map<String, MobileAnalyticsManager> INSTANCES = new HashMap<>();

    private final String appId;

    private MobileAnalyticsManager(String appId) {
        this.appId = appId;
    }

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId,
            String identityPoolId) throws InitializationException {
        if (context == null || appId == null || identityPoolId == null) {
            throw new InitializationException("context, appId and identityPoolId are required");
        }
        MobileAnalyticsManager manager = INSTANCES.get(appId);
        if (manager == null) {
            manager = new MobileAnalyticsManager(appId);
            INSTANCES.put(appId, manager);
        }
        return manager;
    }
}
