/*
 * Holds one image address read from the imageurl JSON key, starting as an empty string.
 */
package com.tormetra.elishammahtp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SliderImages {

    @SerializedName("imageurl")
    @Expose
    public String imageurl = "";
}
