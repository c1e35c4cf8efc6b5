/*
 * Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid, package com.github.hiteshsondhi88.libffmpeg): the
 * handlers and exceptions of FFmpeg, which runs the machine's ffmpeg with the app's command lines.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
