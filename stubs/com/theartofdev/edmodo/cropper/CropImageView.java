// A small stand-in for the Android-Image-Cropper library's CropImageView, written from this app's
// callers: only the guidelines option the app passes to CropImage.activity().
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
