/*
 * Downloads one post's media file into the app's private storage, sorting it into a hidden
 * ".videos" or ".images" folder by whether the name ends in mp4. The constructor resolves both
 * folders under a private "data" directory and creates them. start derives the target file from
 * the URL's last path segment and enqueues a download only if that file is not already there. A
 * successful reply is streamed to disk on an AsyncTask, then the view receives either postId and
 * url or a failure message. When the file already exists, the view is not called at all.
 */
package com.norrelio.presenter;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.util.Log;

import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.view.DownloadSinglePostMediaView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.apache.commons.io.FilenameUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadSinglePostMediaPresenter implements Callback<ResponseBody> {

    private static final String TAG = DownloadSinglePostMediaPresenter.class.getName();
    private Context context;
    private String url;
    private long postId;
    private File hiddenVideoDir;
    private File hiddenImageDir;
    private ApiService mApiService;
    private DownloadSinglePostMediaView downloadSinglePostMediaView;

    public DownloadSinglePostMediaPresenter(Context context, String url, long postId, DownloadSinglePostMediaView downloadSinglePostMediaView) {
        this.context = context;
        this.url = url;
        this.postId = postId;
        this.downloadSinglePostMediaView = downloadSinglePostMediaView;

        // app data directory
        ContextWrapper cw = new ContextWrapper(context);
        // Context.getDir returns a private directory for this name, creating it if needed.
        File directory = cw.getDir("data", Context.MODE_PRIVATE);

        // creating a separate directory to save hidden images
        hiddenImageDir = new File(directory, ".images");

        // creating a separate directory to save hidden videos
        hiddenVideoDir = new File(directory, ".videos");

        // Done on the caller's thread at construction time. A failure is only logged, so a later
        // write into a missing folder fails and is reported as a failed download.
        createDir(hiddenImageDir);
        createDir(hiddenVideoDir);

        mApiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
    }

    public void start() {
        try {
            // getName keeps the text after the last separator. For a URL ending in /a/clip.MP4,
            // fileName is clip.MP4 and the extension is MP4, so isVideo is true because the case
            // is ignored. Any other extension goes to the images folder.
            String fileName = FilenameUtils.getName(url);
            String extension = FilenameUtils.getExtension(fileName);

            boolean isVideo = extension.equalsIgnoreCase("mp4");

            if (hiddenImageDir == null) {
                createDir(hiddenImageDir);
            }

            if (hiddenVideoDir == null) {
                createDir(hiddenVideoDir);
            }

            File file;
            if (isVideo) {
                file = new File(hiddenVideoDir, fileName);
            } else {
                file = new File(hiddenImageDir, fileName);
            }

            // An existing file counts as already downloaded: no request is made and no view
            // callback fires.
            if (!file.exists()) {

                // Enqueued, so the download runs asynchronously despite the method's name.
                Call<ResponseBody> call = mApiService.downloadFileWithDynamicUrlSync(url);

                call.enqueue(this);
            }
        } catch (Exception e) {

        }

    }


    /**
     * Acts only when the path is missing. mkdirs also creates parents, and its result is only
     * logged, never thrown.
     */
    private void createDir(File file) {
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d(TAG, "Failed to create directory=" + file.toString());
            } else {
                Log.d(TAG, "Successfully created directory=" + file.toString());
            }
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        // True for any 2xx code. Other codes fall to the failure report below.
        if (response.isSuccessful()) {
            Log.d(TAG, "server contacted and has file");
            // On Android, Retrofit delivers onResponse on the main thread. Streaming the body is
            // blocking I/O, so it runs in doInBackground, and onPostExecute returns to the main
            // thread to notify the view.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    // The name is taken from the URL of the final request. After a redirect this
                    // can differ from the url field checked in start.
                    boolean writtenToDisk = writeResponseBodyToDisk(response.body(), response.raw().request().url());
                    Log.d(TAG, "file download was a success? " + writtenToDisk);
                    return writtenToDisk;
                }

                @Override
                protected void onPostExecute(Boolean writtenToDisk) {
                    super.onPostExecute(writtenToDisk);
                    if (downloadSinglePostMediaView != null) {
                        if (writtenToDisk) {
                            // Reports the url given to the constructor, not the one the file name
                            // was taken from.
                            downloadSinglePostMediaView.onPostSuccessfullyDownloaded(postId, url);
                        } else {
                            downloadSinglePostMediaView.onPostFailedDownloading("error occurred");
                        }
                    }
                }
            }.execute();
        } else {
            Log.d(TAG, "server contact failed");
            if (downloadSinglePostMediaView != null) {
                downloadSinglePostMediaView.onPostFailedDownloading("error occurred");
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.d(TAG, "download request failed", t);
        if (downloadSinglePostMediaView != null) {
            downloadSinglePostMediaView.onPostFailedDownloading("error occurred");
        }
    }

    /**
     * Copies the body to the destination in 4096-byte chunks until read returns -1. An IOException
     * while copying, or while closing the streams in finally (caught by the outer try), makes the
     * result false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, HttpUrl url) {
        try {
            String fileName = FilenameUtils.getName(url.toString());
            String extension = FilenameUtils.getExtension(fileName);

            boolean isVideo = extension.equalsIgnoreCase("mp4");

            File outputFile = getDestinationFile(fileName, isVideo);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(outputFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the same path as new File(dir, fileName) inside the video or image folder. It is
     * public, so callers can locate a saved file.
     */
    public File getDestinationFile(String fileName, boolean isVideo) {
        if (isVideo) {
            return new File(hiddenVideoDir.getPath() + File.separator + fileName);
        } else {
            return new File(hiddenImageDir.getPath() + File.separator + fileName);
        }
    }

}
