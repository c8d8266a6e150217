/*
 * Builds ACTION_SEND intents that grant read access to the file URI and aims each one at a single
 * app by package name. When no activity in that package answers, it falls back to the system
 * chooser. Every path ends in start, which adds NEW_TASK for a non-Activity context and only logs
 * when no activity can be found.
 */
package com.cydelor.storyart.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Shares a saved story file through Android share intents. type is "image" or "video". When the
 * target app is not installed, the system chooser opens instead.
 */
public class ShareUtil {
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String WHATSAPP = "com.whatsapp";
    private static final String INSTAGRAM = "com.instagram.android";
    private static final String INSTAGRAM_STORY = "com.instagram.share.ADD_TO_STORY";

    public static void shareToFacebook(Context context, Uri uri, String type) {
        shareToPackage(context, uri, type, FACEBOOK);
    }

    public static void shareToWhatsApp(Context context, Uri uri, String type) {
        shareToPackage(context, uri, type, WHATSAPP);
    }

    /**
     * story true opens Instagram's story composer with the file as background; false shares to
     * the Instagram feed.
     */
    public static void shareToInstagram(Context context, Uri uri, String type, boolean story) {
        if (!story) {
            shareToPackage(context, uri, type, INSTAGRAM);
            return;
        }
        Intent intent = new Intent(INSTAGRAM_STORY);
        // The story action takes the file as the intent data, not as EXTRA_STREAM the way
        // sendIntent does.
        intent.setDataAndType(uri, mimeType(type));
        intent.setPackage(INSTAGRAM);
        // Without this grant the receiving app could not open a content URI owned by this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // This is null when the app is missing or has no activity for the story action; in either
        // case the chooser opens instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            start(context, intent);
        } else {
            shareToMore(context, uri, type);
        }
    }

    /**
     * Lets the user pick any app that accepts the file.
     */
    public static void shareToMore(Context context, Uri uri, String type) {
        // A null title leaves the chooser with the system's default heading.
        start(context, Intent.createChooser(sendIntent(uri, type), null));
    }

    private static void shareToPackage(Context context, Uri uri, String type, String packageName) {
        Intent intent = sendIntent(uri, type);
        intent.setPackage(packageName);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            start(context, intent);
        } else {
            shareToMore(context, uri, type);
        }
    }

    private static Intent sendIntent(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(type));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static String mimeType(String type) {
        // Any type other than exactly "video", null included, is shared as an image.
        return "video".equals(type) ? "video/*" : "image/*";
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ShareUtil", "no app to share to: " + e.getMessage());
        }
    }
}
