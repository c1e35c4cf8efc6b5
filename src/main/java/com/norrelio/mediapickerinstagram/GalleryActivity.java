/*
 * Builds the media list once in onCreate, turning files from the store or from a folder scan into
 * GalleryMediaModel objects that also carry each item's selection state. The grid adapter flips
 * that state on tap, and Next collects the selected models in list order. The tabs swap the grid
 * for a container holding one CaptureVideoFragment, created on first use and removed again when
 * the Gallery tab returns, and pass it the photo or video mode.
 */
package com.norrelio.mediapickerinstagram;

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

import com.bumptech.glide.Glide;
import com.norrelio.R;
import com.norrelio.activity.MultiUploadActivity;
import com.norrelio.constants.SharedData;
import com.norrelio.mediapickerinstagram.components.video.CaptureVideoFragment;
import com.norrelio.model.gallery.GalleryMediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * The media picker the app posts from. The Gallery tab lists the device's photos, and its videos
 * unless SharedData.SHOULD_DISPLAY_VIDEOS is off, newest first; a tap selects or unselects one and
 * Next hands the selection to MultiUploadActivity. The Photo and Video tabs show the camera
 * (CaptureVideoFragment), which hands its take on by itself. The media come from the media store;
 * when it has none, the shared Pictures, DCIM and Movies folders are read.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * showCamera calls setCaptureMode on the capture fragment with the flag of the tab tapped:
     * true for Photo and false for Video.
     */
    public interface CameraCaptureController {
        /**
         * True to take photos, false to record videos.
         */
        void setCaptureMode(boolean isStillPictureMode);
    }

    /**
     * Newest first; the adapter reads and flips the models' selected flag in place, and
     * openMultiUpload reads it back.
     */
    private final List<GalleryMediaModel> media = new ArrayList<>();
    /**
     * Null while the grid shows; one fragment serves both camera tabs.
     */
    private CaptureVideoFragment captureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        loadMedia();
        GridView grid = findViewById(R.id.gallery_grid);
        grid.setEmptyView(findViewById(R.id.gallery_empty));
        grid.setAdapter(new MediaAdapter());
        findViewById(R.id.gallery_close).setOnClickListener(v -> finish());
        findViewById(R.id.gallery_next).setOnClickListener(v -> openMultiUpload());
        findViewById(R.id.gallery_tab_gallery).setOnClickListener(v -> showGallery());
        findViewById(R.id.gallery_tab_photo).setOnClickListener(v -> showCamera(true));
        findViewById(R.id.gallery_tab_video).setOnClickListener(v -> showCamera(false));
    }

    private void openMultiUpload() {
        ArrayList<GalleryMediaModel> selection = new ArrayList<>();
        for (GalleryMediaModel model : media) {
            if (model.isSelected()) selection.add(model);
        }
        // With nothing selected, Next does nothing.
        if (selection.isEmpty()) return;
        // The selected models go as a parcelable list under the "list" key, in grid order.
        startActivity(new Intent(this, MultiUploadActivity.class).putParcelableArrayListExtra("list", selection));
    }

    private void showCamera(boolean isStillPictureMode) {
        if (captureFragment == null) {
            captureFragment = CaptureVideoFragment.newInstance();
            // commitNow attaches the fragment at once, so it is in place before setCaptureMode
            // below; later camera taps only change the mode.
            getSupportFragmentManager().beginTransaction().replace(R.id.gallery_capture_container, captureFragment).commitNow();
        }
        findViewById(R.id.gallery_capture_container).setVisibility(View.VISIBLE);
        findViewById(R.id.gallery_grid).setVisibility(View.GONE);
        findViewById(R.id.gallery_next).setVisibility(View.GONE);
        captureFragment.setCaptureMode(isStillPictureMode);
    }

    private void showGallery() {
        if (captureFragment != null) {
            // Removing it and clearing the field means the next camera tab builds a new fragment.
            getSupportFragmentManager().beginTransaction().remove(captureFragment).commitNow();
            captureFragment = null;
        }
        findViewById(R.id.gallery_capture_container).setVisibility(View.GONE);
        findViewById(R.id.gallery_grid).setVisibility(View.VISIBLE);
        findViewById(R.id.gallery_next).setVisibility(View.VISIBLE);
    }

    private void loadMedia() {
        // The flag is read once here; changing it later does not alter this screen's list.
        boolean withVideos = SharedData.SHOULD_DISPLAY_VIDEOS;
        List<File> files = new ArrayList<>();
        queryMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files);
        if (withVideos) {
            queryMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, files);
        }
        // The folders are scanned only when both store queries together gave no file.
        if (files.isEmpty()) {
            collectMedia(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), withVideos, files);
            collectMedia(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), withVideos, files);
            if (withVideos) {
                // Movies is only scanned with videos on, hence the fixed true.
                collectMedia(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), true, files);
            }
        }
        // The store is queried without an order, so both sources are sorted here by file
        // last-modified time, largest first.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            GalleryMediaModel model = new GalleryMediaModel();
            model.setMediaPath(file.getAbsolutePath());
            // Both flags come from the file name only: ".mp4" marks a video and ".png" a PNG, in
            // any letter case.
            model.setVideo(isVideo(file.getName()));
            model.setPng(file.getName().toLowerCase(Locale.US).endsWith(".png"));
            media.add(model);
        }
    }

    private void queryMediaStore(Uri table, List<File> into) {
        // Only the path column is read; rows with no path or whose file no longer exists are
        // dropped.
        try (Cursor cursor = getContentResolver().query(table, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    into.add(new File(path));
                }
            }
        } catch (RuntimeException e) {
            // A failed query is logged and keeps any files added before it; the other table is
            // still queried.
            Timber.e(e, "Media store query failed for %s", table);
        }
    }

    private static void collectMedia(File directory, boolean withVideos, List<File> into) {
        File[] children = directory == null ? null : directory.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Names are lowercased so "IMG.JPG" matches ".jpg"; subfolders are walked recursively.
            String name = child.getName().toLowerCase(Locale.US);
            if (child.isDirectory()) {
                collectMedia(child, withVideos, into);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || (withVideos && isVideo(name))) {
                into.add(child);
            }
        }
    }

    private static boolean isVideo(String name) {
        // Lowercases by itself, so it takes raw as well as lowercased names.
        return name.toLowerCase(Locale.US).endsWith(".mp4");
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public GalleryMediaModel getItem(int position) {
            return media.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call resets the recycled cell's image, alpha and listener for this position, so
            // nothing carries over from the item it showed before.
            ImageView imageView = (ImageView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_grid_item, parent, false));
            GalleryMediaModel model = getItem(position);
            Glide.with(GalleryActivity.this).load(Uri.fromFile(new File(model.getMediaPath()))).centerCrop().into(imageView);
            // Half opacity marks a selected item.
            imageView.setAlpha(model.isSelected() ? 0.5f : 1f);
            imageView.setOnClickListener(v -> {
                // The tap flips the model and that cell's alpha directly, without redrawing the
                // grid.
                model.setSelected(!model.isSelected());
                v.setAlpha(model.isSelected() ? 0.5f : 1f);
            });
            return imageView;
        }
    }
}
