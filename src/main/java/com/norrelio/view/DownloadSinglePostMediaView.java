/*
 * Reports a post download: the post id and file path, or an error message.
 */
package com.norrelio.view;

public interface DownloadSinglePostMediaView {
    void onPostSuccessfullyDownloaded(long postId, String filePath);
    void onPostFailedDownloading(String errorMessage);
}
