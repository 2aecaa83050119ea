/*
 * Answer of the order images call. Images holds one base64 string per picture, which
 * AllOrderImagesActivity decodes and shows in list order; Status and Message come alongside.
 */
package com.dorranix.customerportal.model.responsemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAllOrderImages {

    @SerializedName("Status")
    @Expose
    private String status;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("Images")
    @Expose
    private List<String> images;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getImages() {
        return images;
    }
}
