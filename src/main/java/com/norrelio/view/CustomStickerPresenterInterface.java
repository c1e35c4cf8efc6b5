/*
 * Receives a list of sticker strings from the API, or an error message.
 */
package com.norrelio.view;

import java.util.List;

public interface CustomStickerPresenterInterface {

    void onCustomStickerPresenterAPISuccess(List<String> list);

    void onCustomStickerPresenterAPIFailure(String error);
}
