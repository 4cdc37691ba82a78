/*
 * Loads the API table from assets and turns it into a map from request tag to NetConfig. It gets
 * the text through AssetReader's readAsset, lets Gson build the map, then writes each key into its
 * config's tag field. One shared reader is used through getInstance.
 */
package com.solvatia.core.control.preference.reader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvatia.core.control.preference.config.NetConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the API table (assets/net_config.json): a JSON object whose keys are the request tags and
 * whose values carry the NetConfig fields.
 */
public class NetInfoReader extends AssetReader<String, NetConfig> {

    public static final String FILE_NAME = "net_config.json";

    private static final NetInfoReader INSTANCE = new NetInfoReader();

    public static NetInfoReader getInstance() {
        return INSTANCE;
    }

    @Override
    public HashMap<String, NetConfig> read(Context context) {
        String text = readAsset(context, FILE_NAME);
        if (text == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds NetConfig
        // values rather than plain maps.
        HashMap<String, NetConfig> map = new Gson().fromJson(text, new TypeToken<HashMap<String, NetConfig>>() {
        }.getType());
        if (map != null) {
            for (Map.Entry<String, NetConfig> entry : map.entrySet()) {
                // The tag is the object key, not a field inside the value, so it is copied in
                // here; a key "login" gives its config tag "login".
                entry.getValue().tag = entry.getKey();
            }
        }
        // Gson gives null for empty text, so callers must handle a null map as well as a null
        // asset.
        return map;
    }
}
