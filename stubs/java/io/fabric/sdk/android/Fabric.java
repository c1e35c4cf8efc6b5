// Stand-in for io.fabric.sdk.android.Fabric (Fabric), which no registry here serves. The service
// can't be had here: with() only keeps the kits it was given, so the app's start-up call runs.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric(Collections.unmodifiableList(Arrays.asList(kits)));
                Log.d("Fabric", "Initialised (stand-in) with " + kits.length + " kit(s); nothing is reported");
            }
            return singleton;
        }
    }
}
