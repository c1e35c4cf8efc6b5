/*
 * Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid, package com.github.hiteshsondhi88.libffmpeg): the
 * handlers and exceptions of FFmpeg, which runs the machine's ffmpeg with the app's command lines.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {
    @Override public void onSuccess(String message) {}
    @Override public void onProgress(String message) {}
    @Override public void onFailure(String message) {}
    @Override public void onStart() {}
    @Override public void onFinish() {}
}
