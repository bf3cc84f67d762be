/*
 * Writes a JSON string to the app-private file application_data.json, replacing what was there
 * before. It logs failures to write or close instead of throwing them.
 */
package com.cybera.media.talk.loader;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileSaver {
    private static final String TAG = "FileSaver";

    public void storeFile(String result, Context context) {
        String filename = "application_data.json";
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE truncates an existing file, so each call replaces the stored data
            // rather than appending to it.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(result.getBytes());
            Log.d(TAG, "writing to file: " + result);
        } catch (Exception ex) {
            Log.e(TAG, "Unable to write to file");
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "Unable to close the file");
            }
        }
    }

}
