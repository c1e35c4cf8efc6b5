package com.norrelio.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The app under Robolectric (used by name for NorrelioApplication): the device has an ANDROID_ID and a back and a
 * front camera, as every phone does, and the contacts the host gives it.
 */
public class TestNorrelioApplication extends NorrelioApplication {
    @Override
    public void onCreate() {
        // The native graphics library looks its java.nio classes up on first use with whichever thread's JNI handle
        // came last, so two image loads starting together on background threads abort the JVM ("Class not found:
        // java/nio/FloatBuffer"); one use here, on the main thread, makes that lookup before any other thread runs.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // a relaunch in the start (RunApp): the new process finds the files, preferences and databases that the last
        // one left in the app's data folder
        if (System.getProperty("norrelio.appdata") != null) {
            Path kept = Paths.get(System.getProperty("norrelio.appdata"));
            try (Stream<Path> files = Files.walk(kept)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    Path to = getDataDir().toPath().resolve(kept.relativize(f).toString());
                    if (Files.isDirectory(f)) Files.createDirectories(to); else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        super.onCreate();
        // Fresco's default image memory and JPEG resizing are native libraries, built for Android only: on the JVM
        // its images stay blank. The same pipeline with Java heap memory and its Java transcoder paints them.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
    }

    /**
     * The phone's address book (Robolectric has no contacts provider): a name and a number each, as the host gives them,
     * in a table that answers queries as the provider does (the columns, selection and sort order asked for).
     */
    public static void contacts(String... nameAndNumber) {
        SQLiteDatabase book = SQLiteDatabase.create(null);
        book.execSQL("CREATE TABLE phone (" + Phone.DISPLAY_NAME + " TEXT COLLATE NOCASE, " + Phone.NUMBER + " TEXT)");
        for (int i = 0; i + 1 < nameAndNumber.length; i += 2) {
            book.execSQL("INSERT INTO phone VALUES (?, ?)", new Object[] {nameAndNumber[i], nameAndNumber[i + 1]});
        }
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                return book.query("phone", columns, selection, args, null, null, order);
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }
}
