// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is not served): a bucket that is the
// folder LocalStore.getStorageDir() beside the shared database file, so every app instance on this machine sees
// the same files.
package com.google.firebase.storage;

import com.google.firebase.database.LocalStore;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(LocalStore.get().getStorageDir(), "");
    }
}
