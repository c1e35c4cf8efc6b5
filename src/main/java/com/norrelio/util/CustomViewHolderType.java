package com.norrelio.util;

/**
 * A list item that names the view holder type an adapter uses for it.
 */
public interface CustomViewHolderType {
    int getCustomViewHolderType();
}
