// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served): a path in the local
// storage folder. putFile copies a file there; the download URL is the file:// Uri of the stored copy.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.File;

public class StorageReference {

    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (segment.equals(".") || segment.equals("..")) {
                throw new IllegalArgumentException("Invalid storage path: " + pathString);
            }
            if (childPath.length() > 0) childPath.append('/');
            childPath.append(segment);
        }
        return new StorageReference(bucket, childPath.toString());
    }

    /** Uploads the file (file:// or content://) to this location; progress is reported on the main thread. */
    public UploadTask putFile(Uri uri) {
        if (path.isEmpty()) throw new IllegalArgumentException("Cannot upload to the root of the bucket");
        UploadTask task = new UploadTask(uri, file());
        task.start();
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (path.isEmpty() || !file.isFile()) {
            return Tasks.forException(new FirebaseException("Object does not exist at location " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    File file() {
        return new File(bucket, path);
    }
}
