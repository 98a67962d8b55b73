package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView of the Edmodo Android-Image-Cropper, which is not served
 * here. Only its Guidelines option is used; the stand-in CropImageActivity shows no crop frame, so it draws none.
 */
public class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
