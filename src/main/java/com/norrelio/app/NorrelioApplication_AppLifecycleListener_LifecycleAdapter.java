/*
 * Routes lifecycle events to AppLifecycleListener: ON_START reaches onMoveToForeground, ON_STOP
 * reaches onMoveToBackground and ON_DESTROY reaches onTerminate. Other events, and the catch-all
 * pass, do nothing.
 */
package com.norrelio.app;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import com.norrelio.app.NorrelioApplication.AppLifecycleListener;

public class NorrelioApplication_AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {
    final AppLifecycleListener mReceiver;

    NorrelioApplication_AppLifecycleListener_LifecycleAdapter(AppLifecycleListener receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Event.ON_START) {
                // With a logger, a handler runs only if the logger approves its name, which
                // happens the first time that name is seen. A handler reached twice in one
                // dispatch is therefore called once. Without a logger it always runs.
                if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                    this.mReceiver.onMoveToForeground();
                }

            } else if (event == Event.ON_DESTROY) {
                if (!hasLogger || logger.approveCall("onTerminate", 1)) {
                    this.mReceiver.onTerminate();
                }

            } else if (event == Event.ON_STOP) {
                if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                    this.mReceiver.onMoveToBackground();
                }

            }
        }
    }
}
