package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

/**
 * Stand-in for com.google.firebase.ml.vision.common.FirebaseVisionImage of firebase-ml-vision, which is not served
 * here. Holds the bitmap that the text detector reads.
 */
public class FirebaseVisionImage {
    private final Bitmap bitmap;

    private FirebaseVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(bitmap);
    }

    /** The image's bitmap, read by the stand-in FirebaseVisionTextDetector. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
