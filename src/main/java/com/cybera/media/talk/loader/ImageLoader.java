package com.cybera.media.talk.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {

    /**
     * Decodes <filesDir>/<imageName>.png, sampled down by the largest power of two that keeps both
     * sides at or above the requested size. A 1000x800 image asked for at 100x100 is decoded at a
     * quarter of its size, 250x200. Returns null when the file is missing or not an image.
     */
    public static Bitmap decodeSampledBitmapFromStream(Context context, String imageName, int reqWidth, int reqHeight) {
        String path = context.getFilesDir().getAbsolutePath() + "/" + imageName + ".png";

        // First read only the bounds to choose the sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Names an asset's cached file after the URL's query, e.g. ".../bg.png?abc123" gives "abc123",
     * or after its last path segment when it has no query, e.g. ".../bg.png" gives "bg.png".
     */
    public static String imageName(String assetUrl) {
        String[] urlParts = assetUrl.split("\\?");
        return urlParts.length > 1 ? urlParts[1] : urlParts[0].substring(urlParts[0].lastIndexOf('/') + 1);
    }
}
