/*
 * Fetches one resource on a background thread into a temporary file, then either renames it into
 * place or extracts it as a 7z archive, and reports the outcome on the main thread. doInBackground
 * fills url and error, and onPostExecute reads them afterwards to choose the success or failure
 * callback. AsyncTask runs onPostExecute only after doInBackground has returned. Temporary files
 * and the extraction folder are removed in every outcome.
 */
package com.cydelor.storyart.resource;

import android.os.AsyncTask;

import com.cydelor.common.utils.FileUtils;
import com.cydelor.common.utils.SevenZUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one template package or thumbnail. Params: url, folder (ending in "/"), name and
 * extension (".7z" or ".jpg"). A .jpg is saved as folder/name.jpg; a .7z is extracted into
 * folder/name/, a single top folder in the archive being unwrapped. The listener hears the URL.
 */
public class TemplateDownloadResourceTask extends AsyncTask<String, Void, Boolean> {
    private final ResourceDownloadListener listener;
    private final int position;
    private final int resourceId;
    private final int resourceType;
    private String url;
    /**
     * Message passed to onDownloadFailed. It keeps this default when a step returns false without
     * throwing, such as a failed rename or extraction.
     */
    private String error = "download failed";

    public TemplateDownloadResourceTask(ResourceDownloadListener listener, int position, int resourceId, int resourceType) {
        this.listener = listener;
        this.position = position;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        url = params[0];
        // The .tmp suffix keeps a partial download apart from a finished file; folder "a/", name
        // "t1" and ".7z" give a/t1.7z.tmp.
        File temp = new File(params[1], params[2] + params[3] + ".tmp");
        // Extraction goes to a sibling folder, so an existing target folder stays untouched until
        // the archive has been unpacked.
        File unpacked = new File(params[1], params[2] + ".unpack");
        try {
            URLConnection connection = new URL(url).openConnection();
            // The limits are 20 s to connect and 60 s between reads; a stall past either raises an
            // IOException, which lands in the catch.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(60 * 1000);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                FileUtils.copyStream(in, out);
            } finally {
                in.close();
                out.close();
            }
            // Any extension other than .7z is stored as downloaded; renameTo returns false rather
            // than throwing, so error keeps its default.
            if (!".7z".equals(params[3])) {
                return temp.renameTo(new File(params[1], params[2] + params[3]));
            }
            if (!SevenZUtils.extract7z(temp.getPath(), unpacked.getPath(), false)) {
                return false;
            }
            File[] top = unpacked.listFiles();
            // An archive whose only entry is a folder, e.g. t1/..., is unwrapped so that target
            // holds that folder's contents; otherwise the whole unpack folder becomes target.
            File content = top != null && top.length == 1 && top[0].isDirectory() ? top[0] : unpacked;
            File target = new File(params[1], params[2]);
            // renameTo is not guaranteed to replace an existing folder, so the old target is
            // removed first.
            FileUtils.deleteDir(target.getPath());
            return content.renameTo(target);
        } catch (IOException e) {
            error = e.toString();
            return false;
        } finally {
            // Runs on every path and clears whatever a failed step or the unwrapped outer folder
            // left behind.
            temp.delete();
            FileUtils.deleteDir(unpacked.getPath());
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // A cancelled task never reaches here, because AsyncTask calls onCancelled instead.
        if (ok) {
            listener.onDownloadSucceed(url, position, resourceId, resourceType);
        } else {
            listener.onDownloadFailed(error);
        }
    }
}
