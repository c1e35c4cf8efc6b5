/*
 * Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid, package com.github.hiteshsondhi88.libffmpeg): the
 * library runs the ffmpeg program it carries for Android devices; this one runs the machine's ffmpeg (Debian's ffmpeg
 * package, the `ffmpeg` on PATH) with the app's command lines and reports its real outcome as the library does.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Process process;

    private FFmpeg() {}

    public static FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /** Succeeds (on the main thread) when the program runs: `ffmpeg -version` ends well. */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        new Thread(() -> {
            boolean ok;
            try {
                ok = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start().waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                ok = false;
            }
            boolean loaded = ok;
            main.post(() -> {
                if (loaded) handler.onSuccess(); else handler.onFailure();
                handler.onFinish();
            });
        }).start();
    }

    /**
     * Runs ffmpeg with the command line, one at a time. onStart comes at once; each line it prints comes to
     * onProgress, then its whole output to onSuccess (exit 0) or onFailure, and onFinish, all on the main thread.
     */
    public void execute(String[] cmd, FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        List<String> line = new ArrayList<>();
        line.add("ffmpeg");
        line.addAll(Arrays.asList(cmd));
        handler.onStart();
        Process p;
        try {
            p = process = new ProcessBuilder(line).redirectErrorStream(true).start();
            p.getOutputStream().close(); // nothing typed: a question (overwrite?) is answered no
        } catch (IOException e) {
            main.post(() -> {
                handler.onFailure(e.toString());
                handler.onFinish();
            });
            return;
        }
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean ok;
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String s; (s = in.readLine()) != null; ) {
                    output.append(s).append('\n');
                    String progress = s;
                    main.post(() -> handler.onProgress(progress));
                }
                ok = p.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                ok = false;
            }
            boolean succeeded = ok;
            main.post(() -> {
                if (succeeded) handler.onSuccess(output.toString()); else handler.onFailure(output.toString());
                handler.onFinish();
            });
        }).start();
    }

    public boolean isFFmpegCommandRunning() {
        return process != null && process.isAlive();
    }

    public boolean killRunningProcesses() {
        if (!isFFmpegCommandRunning()) return false;
        process.destroy();
        return true;
    }
}
