package com.tormetra.elishammahtp.utility;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.tormetra.elishammahtp.interfaces.UploadListener;

import java.util.UUID;

/**
 * Uploads client photos to Firebase Storage and deletes them again by their download URLs.
 */
public class StorageController {

    private static final String TAG = "StorageController";

    /**
     * Each photo gets a name of its own under the phone's folder. The listener hears success and
     * completed once the download URL is known, or failed if the upload or the URL lookup fails.
     */
    public static void storeImage(byte[] bytes, final UploadListener listener, String phone) {
        final StorageReference reference = FirebaseStorage.getInstance().getReference()
                .child("photos/" + phone + "/" + UUID.randomUUID() + ".jpg");
        reference.putBytes(bytes).addOnSuccessListener(new OnSuccessListener<Object>() {
            @Override
            public void onSuccess(Object snapshot) {
                reference.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        if (task.isSuccessful()) {
                            listener.success(task.getResult());
                            listener.completed(task);
                        } else {
                            listener.failed();
                        }
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "Upload Exception::::" + e.getMessage());
                listener.failed();
            }
        });
    }

    /**
     * Deletes the files the given download URLs name. Empty or missing URLs are skipped.
     */
    public static void deletePhoto(String thumb, String image, String userName) {
        for (String url : new String[]{thumb, image}) {
            if (url != null && !url.isEmpty()) {
                FirebaseStorage.getInstance().getReferenceFromUrl(url).delete();
            }
        }
    }
}
