package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextDetector;

/**
 * Stand-in for com.google.firebase.ml.vision.FirebaseVision of firebase-ml-vision, which is not served here.
 * The entry point that hands out the text detector; the detector reads text with Debian's tesseract command.
 */
public class FirebaseVision {
    private static final FirebaseVision INSTANCE = new FirebaseVision();

    private final FirebaseVisionTextDetector textDetector = new FirebaseVisionTextDetector();

    private FirebaseVision() {
    }

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionTextDetector getVisionTextDetector() {
        return textDetector;
    }
}
