/*
 * Decodes the signature's base64 text into bytes and then into a bitmap, which it puts in the
 * dialog's single image view when the dialog is created.
 */
package com.dorranix.customerportal.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.model.responsemodel.Signature;

/**
 * Shows an order's signature, which the order service sends as a base64 PNG.
 */
public class SignatureViewDialog extends Dialog {

    private final Signature signature;

    public SignatureViewDialog(Context context, Signature signature) {
        super(context);
        this.signature = signature;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find imgSignature.
        setContentView(R.layout.signature_view_dialog);
        // Base64.DEFAULT accepts line breaks inside the text; text that is not valid base64 makes
        // decode throw IllegalArgumentException.
        byte[] image = Base64.decode(signature.getSignature(), Base64.DEFAULT);
        ImageView imgSignature = findViewById(R.id.imgSignature);
        // decodeByteArray returns null for bytes that are not an image, which leaves the view
        // empty.
        imgSignature.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
    }
}
