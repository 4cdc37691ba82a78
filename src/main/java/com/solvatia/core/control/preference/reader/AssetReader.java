/*
 * Base of the readers that load one configuration file from the app's assets; subclasses implement
 * read and can use readAsset to get the file's text before parsing it into entries.
 */
package com.solvatia.core.control.preference.reader;

import android.content.Context;

import com.solvatia.core.control.preference.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads one configuration file from the app's assets into a map of entries by key.
 */
public abstract class AssetReader<K, T extends Config> {

    /**
     * Returns null when the file cannot be read.
     */
    public abstract HashMap<K, T> read(Context context);

    protected String readAsset(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies the stream in 4 KB chunks and decodes all the bytes at once as UTF-8, so a
            // multi-byte character split between chunks still decodes whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
