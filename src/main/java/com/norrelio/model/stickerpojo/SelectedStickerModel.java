/*
 * Immutable result of a sticker pick, posted as an event. It is either a cancellation or a chosen
 * sticker with its path and an emoji flag. The two constructors set the fields, and there are no
 * setters.
 */
package com.norrelio.model.stickerpojo;

/**
 * The sticker picked in the sticker screen, sent over EventBus to the camera preview. A cancelled
 * selection carries no path.
 */
public class SelectedStickerModel {
    private boolean isStickerSelectionCancelled;
    private boolean isEmoji;
    private String stickerPath;

    /**
     * Cancel form: isEmoji stays false and stickerPath stays null.
     */
    public SelectedStickerModel(boolean isStickerSelectionCancelled) {
        this.isStickerSelectionCancelled = isStickerSelectionCancelled;
    }

    /**
     * Chosen-sticker form; nothing here checks that the path is set when the selection is not
     * cancelled.
     */
    public SelectedStickerModel(boolean isStickerSelectionCancelled, boolean isEmoji, String stickerPath) {
        this.isStickerSelectionCancelled = isStickerSelectionCancelled;
        this.isEmoji = isEmoji;
        this.stickerPath = stickerPath;
    }

    public boolean isStickerSelectionCancelled() {
        return isStickerSelectionCancelled;
    }

    public boolean isEmoji() {
        return isEmoji;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    /**
     * Used for logging; an absent path prints as the text null.
     */
    @Override
    public String toString() {
        return "SelectedStickerModel{" +
                "isStickerSelectionCancelled=" + isStickerSelectionCancelled +
                ", isEmoji=" + isEmoji +
                ", stickerPath='" + stickerPath + '\'' +
                '}';
    }
}
