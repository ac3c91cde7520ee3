package com.beldelio.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps pictures to upload as JPEG files in the app's own cache folder.
 */
public class FileCache {

    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = context.getCacheDir();
    }

    /**
     * Writes the bitmap to a new file and returns its path; no bitmap gives no path.
     */
    public String cacheBitmap(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return null;
        }
        File file = File.createTempFile("img_", ".jpg", cacheDir);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
