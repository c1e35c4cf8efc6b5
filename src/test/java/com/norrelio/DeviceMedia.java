package com.norrelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * Not a test: the device's media recorder, decoder and player (the host's part), registered for the tests and the
 * start in robolectric.properties. Robolectric's own keep the settings and write or read nothing; these make and read
 * real clips with the machine's ffmpeg and ffprobe (Debian's ffmpeg package, the program the FFmpegAndroid stand-in
 * runs).
 */
public final class DeviceMedia {
    private DeviceMedia() {}

    /**
     * The camcorder: when recording stops, the file the app named holds a clip as long as the recording, at the video
     * size the app set, of what the camera sees here (plain dark grey, as CameraView's pictures) with a tone from the
     * microphone if the app asked for sound; H.264 and AAC where it asked for them.
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long started;
        private boolean sound;

        @Implementation
        @Override
        protected void setAudioSource(int source) {
            super.setAudioSource(source);
            sound = true;
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            String seconds = String.format(Locale.US, "%.3f", Math.max(SystemClock.uptimeMillis() - started, 100) / 1000.0);
            int w = getVideoWidth() > 0 ? getVideoWidth() : 640, h = getVideoHeight() > 0 ? getVideoHeight() : 480;
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y",
                    "-f", "lavfi", "-i", "color=c=0x444444:s=" + w + "x" + h + ":r=30:d=" + seconds));
            if (sound) cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:d=" + seconds));
            if (getVideoEncoder() == MediaRecorder.VideoEncoder.H264) cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p"));
            if (getAudioEncoder() == MediaRecorder.AudioEncoder.AAC) cmd.addAll(Arrays.asList("-c:a", "aac"));
            cmd.add(getOutputPath());
            if (run(cmd.toArray(new String[0])) == null) throw new RuntimeException("stop failed.");
        }
    }

    /**
     * The decoder: a clip on this machine (a path or a file: Uri) gives its length, size and frames as ffmpeg reads
     * them; anything else is answered as Robolectric's retriever does.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {
        private File file;
        private Map<String, String> clip;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            super.setDataSource(path);
            file = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            super.setDataSource(context, uri);
            if ("file".equals(uri.getScheme())) file = new File(uri.getPath());
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            String set = super.extractMetadata(key);
            if (set != null || clip() == null) return set;
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    return String.valueOf(millis(clip));
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return clip.get("width");
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return clip.get("height");
                default:
                    return null;
            }
        }

        /** The frame at that time (a time below 0: the first), as a bitmap of the clip's size. */
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap set = super.getFrameAtTime(timeUs, option);
            if (set != null || clip() == null) return set;
            byte[] png = run("ffmpeg", "-v", "error", "-ss", String.format(Locale.US, "%.3f", Math.max(timeUs, 0) / 1e6),
                    "-i", file.getPath(), "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-");
            return png == null || png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        }

        /** Thumbnails: the frame scaled to fit within dstWidth x dstHeight, keeping its shape. */
        @Implementation
        @Override
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
            Bitmap frame = getFrameAtTime(timeUs, option);
            if (frame == null) return super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
            float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
            return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
        }

        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                MediaMetadataRetriever.BitmapParams params) {
            return getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        }

        private Map<String, String> clip() {
            return clip != null || file == null ? clip : (clip = probe(file));
        }
    }

    /** The player: a clip on this machine (a file: Uri) plays for its length and tells its video's size. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        private Map<String, String> clip;

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) throws IOException {
            if ("file".equals(uri.getScheme()) && (clip = probe(new File(uri.getPath()))) != null) {
                addMediaInfo(DataSource.toDataSource(context, uri), new MediaInfo(millis(clip), 0));
            }
            super.setDataSource(context, uri);
        }

        @Implementation
        @Override
        protected int getVideoWidth() {
            return clip != null ? Integer.parseInt(clip.get("width")) : super.getVideoWidth();
        }

        @Implementation
        @Override
        protected int getVideoHeight() {
            return clip != null ? Integer.parseInt(clip.get("height")) : super.getVideoHeight();
        }
    }

    /** ffprobe's duration (s), width and height of the file's video, or null when it is no clip. */
    static Map<String, String> probe(File file) {
        if (!file.isFile()) return null;
        byte[] out = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "format=duration:stream=width,height", "-of", "default=nw=1", file.getPath());
        if (out == null) return null;
        Map<String, String> read = new HashMap<>();
        for (String line : new String(out).split("\n")) {
            String[] kv = line.split("=", 2);
            if (kv.length == 2) read.put(kv[0], kv[1].trim());
        }
        return read.containsKey("width") && read.containsKey("duration") ? read : null;
    }

    static int millis(Map<String, String> clip) {
        return (int) Math.round(Double.parseDouble(clip.get("duration")) * 1000);
    }

    /** Runs the program; its standard output, or null when it fails. */
    static byte[] run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            return p.waitFor() == 0 ? out.toByteArray() : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
