// A small stand-in for Firebase Cloud Storage, written from this app's callers. Objects are kept
// as files under a local folder, and an object's download URL is its file:// URI. getInstance()
// takes no Context, as in the library, so the folder is java.io.tmpdir/firebase-storage: on
// Android, java.io.tmpdir is the app's own cache folder, set when the app starts.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null)
            instance = new FirebaseStorage(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /**
     * Takes a download URL handed out by this store.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String rootPath = root.getAbsolutePath() + "/";
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null || !uri.getPath().startsWith(rootPath))
            throw new IllegalArgumentException("Not a download URL of this storage: " + fullUrl);
        return new StorageReference(this, uri.getPath().substring(rootPath.length()));
    }
}
