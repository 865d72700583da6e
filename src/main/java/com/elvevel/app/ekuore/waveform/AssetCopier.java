/*
 * Copies a bundled asset out to a file in a given directory, streaming it in 1 KB chunks.
 */
package com.elvevel.app.ekuore.waveform;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetCopier {
    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // read may fill only part of the buffer, so only the bytes actually read are written; a
        // return of -1 marks the end.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    /**
     * Copies the asset into the directory under the same name and makes it world-readable;
     * failures are only logged.
     */
    public static void copyAsset(Context context, String assetName, String directory) {
        AssetManager assets = context.getAssets();
        try {
            InputStream input = assets.open(assetName);
            // The file takes the asset name inside the directory. An existing file is truncated
            // and overwritten, and a missing directory makes FileOutputStream throw, which ends up
            // in the log below.
            File file = new File(directory, assetName);
            OutputStream fileOutputStream = new FileOutputStream(file);
            copyStream(input, fileOutputStream);
            input.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            file.setReadable(true, false);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + assetName, e);
        }
    }
}
