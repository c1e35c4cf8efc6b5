/*
 * Loads the picture paths once in onCreate and feeds them to a grid adapter that shows thumbnails
 * through GlideEngine. The paths come from the media store, filtered through SelectionSpec, or
 * otherwise from a recursive scan of shared folders. A tap on a cell ends the activity with that
 * cell's path as the result.
 */
package com.norrelio.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrelio.R;
import com.norrelio.matisse.engine.ImageEngine;
import com.norrelio.matisse.engine.impl.GlideEngine;
import com.norrelio.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * The photo picker: a grid of the device's pictures of the types in SelectionSpec, newest first.
 * Tapping one finishes with RESULT_OK and the picture's path in the "myResult" extra. The pictures
 * come from the media store; when it has none, the shared Pictures and DCIM folders are read.
 */
public class MatisseActivity extends AppCompatActivity {

    /**
     * Intent extra key under which returnPicture puts the chosen path.
     */
    public static final String EXTRA_RESULT = "myResult";

    /**
     * Filled once in onCreate before the adapter is set and not changed afterwards in this class,
     * so the adapter's count and positions stay stable.
     */
    private final List<String> paths = new ArrayList<>();
    private final ImageEngine imageEngine = new GlideEngine();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matisse_activity);
        paths.addAll(loadPicturePaths());
        GridView grid = findViewById(R.id.matisse_grid);
        grid.setEmptyView(findViewById(R.id.matisse_empty));
        grid.setAdapter(new PictureAdapter());
    }

    private void returnPicture(String path) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, path));
        finish();
    }

    private List<String> loadPicturePaths() {
        SelectionSpec spec = SelectionSpec.getInstance();
        List<String> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        // Rows come newest first by DATE_ADDED; the path is read at index 0 and the MIME type at
        // index 1, following the projection order.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is gone or whose type the spec rejects are skipped, so a store
                // holding only such rows also leads to the folder scan.
                if (path != null && new File(path).isFile() && spec.accepts(cursor.getString(1), path)) {
                    result.add(path);
                }
            }
        } catch (RuntimeException e) {
            // A failed query is logged and keeps the rows read so far, so an empty result still
            // reaches the folder scan.
            Timber.e(e, "Media store query failed");
        }
        if (result.isEmpty()) {
            List<File> files = new ArrayList<>();
            collectPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), spec, files);
            collectPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), spec, files);
            // Folder files carry no store date, so they are ordered by last-modified time, largest
            // first.
            Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    private static void collectPictures(File directory, SelectionSpec spec, List<File> into) {
        // A null directory, or one that cannot be listed, yields null children and is skipped;
        // subfolders are walked recursively and files are matched by extension only.
        File[] children = directory == null ? null : directory.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                collectPictures(child, spec, into);
            } else if (spec.accepts(null, child.getName())) {
                into.add(child);
            }
        }
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public String getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is; the listener below is set again on each call, so a
            // reused cell returns its new path.
            ImageView imageView = (ImageView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.matisse_grid_item, parent, false));
            String path = getItem(position);
            // Passes a third of the screen's pixel width (360 on a 1080-pixel-wide screen) along
            // with the file's Uri.
            imageEngine.loadThumbnail(MatisseActivity.this, getResources().getDisplayMetrics().widthPixels / 3, null, imageView, Uri.fromFile(new File(path)));
            imageView.setOnClickListener(v -> returnPicture(path));
            return imageView;
        }
    }
}
