// A small stand-in for Firebase Cloud Storage's UploadTask, written from this app's callers: only
// its TaskSnapshot, the result of StorageReference.putBytes, which here returns a plain
// Task<UploadTask.TaskSnapshot> that is already complete.
package com.google.firebase.storage;

public final class UploadTask {

    private UploadTask() {
    }

    public static class TaskSnapshot {
    }
}
