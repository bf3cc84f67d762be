/*
 * Decides which image files survive a reload, in the order its log steps give. storeImage records
 * a type and name pair and drops that type from the stored preferences. deleteLeftoverImages then
 * deletes the file of every type still left there. copyImageHashToSharedPrefs writes the recorded
 * pairs back. Called in that order, the cleanup removes only files of types that storeImage did
 * not see during this load. All three methods synchronize on the single shared instance.
 */
package com.cybera.media.talk.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds image-type to image-name pairs in memory during a load. It later writes them to the
 * "com.cybera.media" preferences and mirrors them into "com.cybera.media.backup".
 */
public class ImageHash {
    private static final String TAG = "ImageHash";
    private static ImageHash instance = null;
    /**
     * Pending pairs keyed by image type; a later storeImage for the same type overwrites the
     * earlier name.
     */
    private HashMap<String, String> imageHashMap = new HashMap<>();
    /**
     * While true, deleteLeftoverImages deletes nothing and returns 0.
     */
    public boolean isInitialLaunch = false;

    public static ImageHash getInstance() {
        if (instance == null) {
            instance = new ImageHash();
        }
        return instance;
    }

    public synchronized void storeImage(String imageType, String imageName, Context context) {
        imageHashMap.put(imageType, imageName);
        SharedPreferences pref = context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removing the key is what protects this type's file from deleteLeftoverImages; commit
        // writes to disk before returning.
        editor.remove(imageType);
        Log.d(TAG, "Step 4. Removing " + imageType + " from shared preferences.");
        editor.commit();
    }

    public synchronized void copyImageHashToSharedPrefs(Context context) {
        Log.d(TAG, "Step 6. Copying the temporary image hash map to shared preferences. " + imageHashMap.size());
        SharedPreferences pref = context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
        SharedPreferences prefBackUp = context.getSharedPreferences("com.cybera.media.backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        SharedPreferences.Editor backupEditor = prefBackUp.edit();
        // The backup is cleared and then refilled, so afterwards it holds only this load's pairs,
        // while the main preferences keep any keys not in the map.
        backupEditor.clear();
        Log.d(TAG, "Phase copy before: " + pref.getAll());
        for (String image : imageHashMap.keySet()) {
            editor.putString(image, imageHashMap.get(image));
            backupEditor.putString(image, imageHashMap.get(image));
            // Both editors commit once per pair. With an empty map neither editor commits, so the
            // clear of the backup is not applied.
            editor.commit();
            backupEditor.commit();

        }
        // Emptying the map means a second call with no new storeImage calls writes nothing.
        imageHashMap.clear();
        Log.d(TAG, "Phase copy after: " + pref.getAll());
    }

    public synchronized int deleteLeftoverImages(Context context) {
        int amountToBeRemoved = 0;

        // Every entry still in the preferences counts as leftover. With keys PlayerWidget to abc
        // and Menu to def, the method deletes abc.png and def.png in the files directory, removes
        // both keys and returns 2.
        if (!isInitialLaunch) {
            SharedPreferences pref = context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            Log.d(TAG, "Step 5. Removing leftover images: " + pref.getAll());
            Log.d(TAG, "SP before delete: " + pref.getAll());
            Map<String, ?> keys = pref.getAll();
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                String image = entry.getKey();
                // Stored values are image names without an extension, so ".png" is appended to
                // build the path.
                String path = context.getFilesDir().getAbsolutePath() + "/" + entry.getValue() + ".png";
                Log.d(TAG, "Deleting " + path + " and removing " + image + " from shared prefs.");
                File oldImageFile = new File(path);
                // A value containing "../" can resolve outside the files directory. That file is
                // kept, but its key is still removed and counted, as it is when delete fails.
                if (isInFilesDir(context, oldImageFile)) {
                    oldImageFile.delete();
                } else {
                    Log.e(TAG, "Not deleting " + path + ": outside the files directory.");
                }
                editor.remove(image);
                editor.commit();
                amountToBeRemoved++;
            }
        }
        return amountToBeRemoved;
    }

    private static boolean isInFilesDir(Context context, File file) {
        try {
            // Canonical paths resolve ".." and links. The trailing separator stops a sibling
            // directory whose name starts with the same text from passing the prefix test. An
            // IOException counts as outside.
            String base = context.getFilesDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
