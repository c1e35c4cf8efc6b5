package com.norrelio.util;

/**
 * Gesture events of the camera's bottom layout.
 */
public class BottomGestureHelper {

    public interface HandleClickEvent {
        void onSwipeBottomLayoutLeft();

        void onSwipeBottomLayoutRight();

        void onSwipeBottomLayoutTopToBottom();

        void onSwipeBottomLayoutBottomToTop();

        void onClickBottomLayout();
    }
}
