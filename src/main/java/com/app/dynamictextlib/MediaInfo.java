/*
 * Reads a JSON text asset into one string and parses it into a MediaTextInfo through the parser's
 * companion, keeping the result on this object. loadFromAssets returns this so that loading and
 * reading can be chained, and getMediaTextInfo returns null until a load parses successfully.
 */
package com.app.dynamictextlib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.dynamictextlib.parser.MediaTextInfoParser;

public class MediaInfo {
    /**
     * Set only by loadFromAssets; a failed parse leaves the earlier value in place.
     */
    private MediaTextInfo mediaTextInfo;

    public MediaInfo() {
    }

    public MediaTextInfo getMediaTextInfo() {
        return mediaTextInfo;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
            "mediaTextInfo=" + mediaTextInfo +
            '}';
    }

    public MediaInfo loadFromAssets(Context context, String path) {
        StringBuilder builder = new StringBuilder();
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = context
                .getApplicationContext()
                .getAssets().open(path);
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Lines are appended without separators, so line breaks in the asset are dropped,
                // which JSON parsing tolerates between tokens.
                builder.append(line);
            }
            in.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != in) in.close();
                if (null != reader) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If the asset could not be opened or read, the builder holds only what was read so far,
        // possibly nothing; an empty string makes JSONObject throw, which is caught here so the
        // method still returns this.
        try {
            JSONObject jsonObject = new JSONObject(builder.toString());
            mediaTextInfo = MediaTextInfoParser.Companion.parse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

}
