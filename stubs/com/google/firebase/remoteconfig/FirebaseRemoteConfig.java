// Stand-in for Firebase Remote Config: a small local replacement of the config server. Values come
// from a JSON object in the file named by the system property "edgepeople.remoteconfig.file"
// (read on each call); no property or no file: nothing stored. A missing key gives "" and false,
// as the real client does. Written from the app's callers only.
package com.google.firebase.remoteconfig;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseRemoteConfig {
    public static final String CONFIG_FILE_PROPERTY = "edgepeople.remoteconfig.file";
    private static final String TAG = "EdgePeople_RemoteConfig";
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    /** A nested JSON object or array is returned as its JSON text. */
    public String getString(String key) {
        return values().optString(key, "");
    }

    /** true for JSON true or the string "true". */
    public boolean getBoolean(String key) {
        // Only JSON true or "true" counts here; the real client also reads values such as "1" or
        // "yes" as true.
        return values().optBoolean(key, false);
    }

    private JSONObject values() {
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read " + path + ": " + e);
            return new JSONObject();
        }
    }
}
