/*
 * Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid, package com.github.hiteshsondhi88.libffmpeg): the
 * handlers and exceptions of FFmpeg, which runs the machine's ffmpeg with the app's command lines.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {
    @Override public void onFailure() {}
    @Override public void onSuccess() {}
    @Override public void onStart() {}
    @Override public void onFinish() {}
}
