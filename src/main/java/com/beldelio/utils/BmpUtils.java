package com.beldelio.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photos are decoded at a reduced size and scaled so that neither side exceeds maxSize pixels.
 */
public class BmpUtils {

    public static Bitmap getResampledBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        return getResizedBitmap(BitmapFactory.decodeFile(path, options), maxSize);
    }

    /**
     * Null when the image cannot be read.
     */
    public static Bitmap getResampledBitmap(ContentResolver resolver, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, maxSize);
            options.inJustDecodeBounds = false;
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return getResizedBitmap(bitmap, maxSize);
        } catch (FileNotFoundException e) {
            LogTag.e(e.toString());
        } catch (IOException e) {
            LogTag.e(e.toString());
        }
        return null;
    }

    /**
     * The bitmap itself when it already fits, else a copy scaled with its aspect ratio kept.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bitmap;
        }
        float ratio = (float) maxSize / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), true);
    }

    /**
     * The largest power of two that keeps the longer side at least maxSize.
     */
    private static int sampleSize(BitmapFactory.Options options, int maxSize) {
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }
}
