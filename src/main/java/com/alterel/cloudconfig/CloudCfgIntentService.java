/*
 * Downloads a JSON document of sections and stores every entry in the "cloud_config" preferences
 * as "section.key", on the IntentService worker thread. start() queues a run through the
 * application context. onHandleIntent stops at once unless the user has allowed network access,
 * then fetches the document and passes the parsed object to save. The fetch address is itself read
 * from the stored configuration, so a downloaded "cfg" section with a "url" entry changes where
 * later runs fetch from.
 */
package com.alterel.cloudconfig;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.main.FirstAccessNetDialogActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Fetches the cloud configuration, {"section": {"key": value}}, from the URL of setting
 * "cfg.url" and keeps each value for CloudConfigHelper, once network access is allowed.
 */
public class CloudCfgIntentService extends IntentService {
    static final String DEFAULT_URL = "http://127.0.0.1:8080/cloudcfg.json";

    public CloudCfgIntentService() {
        super("CloudCfgIntentService");
    }

    public static void start() {
        Context context = MoSecurityApplication.getInstance();
        context.startService(new Intent(context, CloudCfgIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!FirstAccessNetDialogActivity.isNetAccessAllowed(this)) {
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    CloudConfigHelper.getStringValue("cfg", "url", DEFAULT_URL)).openConnection();
            // Each timeout is 10 seconds; one that expires throws an IOException and ends the run.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            // An IOException or JSONException anywhere here ends the run before apply, so the
            // values from the last run that succeeded stay in place.
            save(new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private void save(JSONObject config) throws JSONException {
        SharedPreferences.Editor editor = getSharedPreferences(CloudConfigHelper.PREFS_NAME, MODE_PRIVATE).edit();
        // A section whose value is not a JSON object makes getJSONObject throw, and then nothing
        // from this run is kept.
        for (Iterator<String> sections = config.keys(); sections.hasNext(); ) {
            String section = sections.next();
            JSONObject values = config.getJSONObject(section);
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = values.get(key);
                // Only values parsed as Integer are kept as ints; longs, doubles and booleans
                // become strings, e.g. {"game": {"max": 3, "rate": 1.5}} stores the int "game.max"
                // = 3 and the string "game.rate" = "1.5".
                if (value instanceof Integer) {
                    editor.putInt(section + "." + key, (Integer) value);
                } else {
                    editor.putString(section + "." + key, String.valueOf(value));
                }
            }
        }
        editor.apply();
    }
}
