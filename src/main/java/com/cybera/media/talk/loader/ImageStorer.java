/*
 * Saves a Bitmap as a PNG named TEMP plus the image name in the app's files directory. It refuses
 * any name whose canonical path leaves that directory. Every failure is logged and swallowed, so
 * the caller gets no sign that the file was not written.
 */
package com.cybera.media.talk.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageStorer {
    private static final String TAG = "ImageStorer";

    public void saveImageToInternalStorage(String imageName, Bitmap image, Context context) {
        File directory = context.getFilesDir();
        // The leading slash does no harm: File(parent, child) puts the child under the directory,
        // so "abc" gives files/TEMPabc.png.
        File tempPath = new File(directory, "/TEMP" + imageName + ".png");
        FileOutputStream fos;
        try {
            String base = directory.getCanonicalPath() + File.separator;
            if (!tempPath.getCanonicalPath().startsWith(base)) {
                Log.e(TAG, "image path resolves outside internal storage: " + tempPath);
                return;
            }
            Log.d(TAG, "saving image to internal storage: " + tempPath + "\nIMAGE SIZE " + image.getByteCount());
            fos = new FileOutputStream(tempPath);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to save image in internal storage");
            e.printStackTrace();
        }
    }
}
