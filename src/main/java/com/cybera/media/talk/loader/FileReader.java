package com.cybera.media.talk.loader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FileReader {

    /**
     * Returns application_data.json exactly as FileSaver.storeFile wrote it, decoded in the same
     * platform default charset. Throws IOException when the file is missing or unreadable.
     */
    public String readFile(Context context) throws IOException {
        FileInputStream fis = context.openFileInput("application_data.json");
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return new String(bytes.toByteArray());
        } finally {
            fis.close();
        }
    }
}
