/*
 * Callback for an upload that reports failure, success with a Uri, or completion of its Task.
 */
package com.tormetra.elishammahtp.interfaces;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public interface UploadListener {
    void failed();
    void success(Uri uri);
    void completed(Task<Uri> task);
}
