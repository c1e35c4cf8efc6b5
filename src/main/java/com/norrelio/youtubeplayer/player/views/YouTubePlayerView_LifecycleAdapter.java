/*
 * Forwards lifecycle events of an observed owner to a YouTubePlayerView: release on ON_DESTROY,
 * onResume on ON_RESUME and onStop on ON_STOP. Each branch returns at once, so one event triggers
 * at most one call.
 */
package com.norrelio.youtubeplayer.player.views;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class YouTubePlayerView_LifecycleAdapter implements GeneratedAdapter {

   final YouTubePlayerView mReceiver;

   YouTubePlayerView_LifecycleAdapter(YouTubePlayerView receiver) {
      this.mReceiver = receiver;
   }

   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,    MethodCallsLogger logger) {
      boolean hasLogger = logger != null;
      // The onAny pass is skipped because no receiver method is tied to every event.
      if (onAny) {
         return;
      }
      if (event == Lifecycle.Event.ON_DESTROY) {
         if (!hasLogger || logger.approveCall("release", 1)) {
            mReceiver.release();
         }
         return;
      }
      if (event == Lifecycle.Event.ON_RESUME) {
         if (!hasLogger || logger.approveCall("onResume", 1)) {
            mReceiver.onResume();
         }
         return;
      }
      if (event == Lifecycle.Event.ON_STOP) {
         // Stop is gated like destroy and resume: when a logger is present, it must approve the
         // call first.
         if (!hasLogger || logger.approveCall("onStop", 1)) {
            mReceiver.onStop();
         }
         return;
      }
   }
}
