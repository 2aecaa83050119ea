/*
 * Holds one signature image as base64 text from the JSON key Signature, which SignatureViewDialog
 * decodes into a bitmap.
 */
package com.dorranix.customerportal.model.responsemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Signature {

    @SerializedName("Signature")
    @Expose
    private String signature;

    public String getSignature() {
        return signature;
    }
}
