/*
 * Single notification, with no arguments, that a reaction view has moved.
 */
package com.norrelio.view;

public interface ReactionViewMove {
    void onReactionViewMove();
}
