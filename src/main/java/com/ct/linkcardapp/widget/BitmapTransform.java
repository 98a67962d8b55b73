package com.ct.linkcardapp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image from a Uri and scales a bitmap down to fit a maximum width and height, keeping
 * its aspect ratio. A bound of 0 or less does not limit that side.
 */
public class BitmapTransform {

    private final int maxWidth;
    private final int maxHeight;

    public BitmapTransform(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * Returns a scaled copy when the bitmap is larger than the bounds, otherwise the bitmap
     * itself. The source is not recycled, so callers may transform it again.
     */
    public Bitmap transform(Bitmap source) {
        double scale = 1;
        if (maxWidth > 0 && source.getWidth() > maxWidth)
            scale = (double) maxWidth / source.getWidth();
        // Height is checked against the width-scaled size, so the smaller scale wins. For example,
        // 4000×3000 with bounds 1000×500: the width gives 0.25, which leaves a height of 750 >
        // 500. The scale becomes 500/3000 ≈ 0.167, giving 667×500.
        if (maxHeight > 0 && source.getHeight() * scale > maxHeight)
            scale = (double) maxHeight / source.getHeight();
        // Never scales up. A bitmap already inside the bounds is returned as the same object.
        if (scale >= 1)
            return source;
        // The minimum of 1 keeps a very thin image from rounding to a 0-pixel side, which
        // createScaledBitmap rejects.
        int targetWidth = Math.max(1, (int) Math.round(source.getWidth() * scale));
        int targetHeight = Math.max(1, (int) Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
    }

    /**
     * Decodes the image at full size.
     */
    public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
        return decodeUri(context, uri, 0, 0);
    }

    /**
     * Decodes the image, subsampled by a power of two while it stays at least the requested size
     * on each bounded side. A request of 0 or less on a side does not limit it.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. The stream is opened a second time for the
        // pixels because this pass has consumed it.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        close(in);

        int sampleSize = 1;
        if (reqWidth > 0 || reqHeight > 0) {
            // Doubling stops before either bounded side would drop below its request. For example,
            // width 4000 with reqWidth 1000: 2000 and 1000 pass, 500 fails, so sampleSize is 4 and
            // the image decodes 1000 wide.
            while ((reqWidth <= 0 || options.outWidth / (sampleSize * 2) >= reqWidth)
                    && (reqHeight <= 0 || options.outHeight / (sampleSize * 2) >= reqHeight)) {
                sampleSize *= 2;
            }
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        in = context.getContentResolver().openInputStream(uri);
        // BitmapFactory returns null when the data cannot be decoded, and that null is passed on
        // to the caller.
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
        close(in);
        return bitmap;
    }

    /**
     * Close failures are only logged, so a decoded bitmap is still returned.
     */
    private static void close(InputStream in) {
        try {
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
