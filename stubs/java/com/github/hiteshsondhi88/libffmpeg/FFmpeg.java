/*
 * Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid, package com.github.hiteshsondhi88.libffmpeg): the
 * library runs an ffmpeg binary built for Android devices, which this host cannot run, so FFmpeg reports the device
 * as not supported (as the library does on a CPU it has no binary for) and every command fails.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpeg {
    private static FFmpeg instance;

    private FFmpeg() {}

    public static FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        throw new FFmpegNotSupportedException("Device not supported");
    }

    /** The command cannot run here: the handler hears start, failure and finish, on the main thread. */
    public void execute(String[] cmd, FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        new Handler(Looper.getMainLooper()).post(() -> {
            handler.onStart();
            handler.onFailure("Device not supported");
            handler.onFinish();
        });
    }

    public boolean isFFmpegCommandRunning() {
        return false;
    }

    public boolean killRunningProcesses() {
        return false;
    }
}
