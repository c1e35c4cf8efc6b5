/*
 * Forwards lifecycle events of an observed owner to a LegacyYouTubePlayerView. ON_DESTROY calls
 * release, ON_RESUME calls onResume$app_release and ON_STOP calls onStop$app_release. Every other
 * event falls through with no call.
 */
package com.norrelio.youtubeplayer.player.views;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LegacyYouTubePlayerView_LifecycleAdapter implements GeneratedAdapter {

   final LegacyYouTubePlayerView mReceiver;

   LegacyYouTubePlayerView_LifecycleAdapter(LegacyYouTubePlayerView receiver) {
      this.mReceiver = receiver;
   }

   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,    MethodCallsLogger logger) {
      boolean hasLogger = logger != null;
      // Calls made for any-event listeners are dropped, since none of the receiver's methods
      // handles every event.
      if (onAny) {
         return;
      }
      if (event == Lifecycle.Event.ON_DESTROY) {
         // Without a logger the method always runs; with one, approveCall decides, so a method it
         // has already approved is not run again.
         if (!hasLogger || logger.approveCall("release", 1)) {
            mReceiver.release();
         }
         return;
      }
      if (event == Lifecycle.Event.ON_RESUME) {
         if (!hasLogger || logger.approveCall("onResume$app_release", 1)) {
            mReceiver.onResume$app_release();
         }
         return;
      }
      if (event == Lifecycle.Event.ON_STOP) {
         if (!hasLogger || logger.approveCall("onStop$app_release", 1)) {
            mReceiver.onStop$app_release();
         }
         return;
      }
   }
}
