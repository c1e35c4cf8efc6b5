/*
 * Declares the callbacks a listener implements to receive four-direction swipes and taps on the GL
 * surface.
 */
package com.norrelio.util;

/**
 * Gesture events of the filter surface.
 */
public class GLSurfaceGestureHelper {

    public interface HandleClickEvent {
        void onSwipeGLSurfaceLeft();

        void onSwipeGLSurfaceRight();

        void onSwipeGLSurfaceTopToBottom();

        void onSwipeGLSurfaceBottomToTop();

        void onClickGLSurface();
    }
}
