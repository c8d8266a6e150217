/*
 * Turns MediaStore queries into BucketInfo folders and reshapes the loaded items into grid lists.
 * getPhotos and getVideos share readRow and addToBuckets and fill one container map and one
 * all-items bucket that the caller passes in, so calling both with the same map merges photos and
 * videos by bucket id. collectPhotoInfos builds the flat grid, while SplitPhotoInfoListByDate
 * feeds FormatePhotoInfoListFromSplitedListForAdapter to build date-headed rows. The instance part
 * only formats dates and loads images through Glide.
 */
package com.melnetor.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.data.DateInfo;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.version2.AbstractTypeItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reads photos and videos from MediaStore into buckets and shapes item lists for the grids.
 */
public class GalleryUtil {

    /**
     * Item type of the built-in camera tile.
     */
    static final int TYPE_CAMERA = 8;

    /**
     * Created lazily by getInstance and kept in a static field; it holds only the application
     * context, so it keeps no activity alive.
     */
    private static GalleryUtil sInstance;
    private final Context mContext;

    private GalleryUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads calling at once get the same instance; the context of the first
     * call is used and later contexts are ignored.
     */
    public static synchronized GalleryUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GalleryUtil(context);
        }
        return sInstance;
    }

    /**
     * The date in the device's medium format, e.g. "Jan 5, 2024".
     */
    public String getDateStrFromTime(long timeMillis) {
        return DateFormat.getMediumDateFormat(mContext).format(new Date(timeMillis));
    }

    public void loadBitmap(String url, ImageView imageView, Bitmap def) {
        // Every load is center-cropped; a placeholder is set only when a default bitmap is given.
        RequestOptions options = new RequestOptions().centerCrop();
        if (def != null) {
            options = options.placeholder(new BitmapDrawable(mContext.getResources(), def));
        }
        Glide.with(mContext).load(url).apply(options).into(imageView);
    }

    /**
     * Adds every photo to its bucket in the container (created on first use) and to the all-items
     * bucket.
     */
    public static void getPhotos(Context context, Map<Integer, BucketInfo> container, BucketInfo all) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        // Sorted newest first, so each bucket's innerItem and the all bucket are filled in
        // descending date order. A null cursor leaves the container and the all bucket untouched.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                PhotoInfo info = new PhotoInfo();
                readRow(cursor, info);
                // Index 3 is the bucket display name, read here because readRow does not store it.
                addToBuckets(info, cursor.getString(3), container, all);
            }
        } finally {
            // Closed in finally, so an exception from any row still releases the cursor.
            cursor.close();
        }
    }

    public static void getVideos(ContentResolver resolver, Map<Integer, BucketInfo> container, BucketInfo all) {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                VideoInfo info = new VideoInfo();
                // Columns 0 to 4 line up with the photo projection, which is why readRow serves
                // both queries.
                readRow(cursor, info);
                // Columns 5 to 8 follow the projection order: duration, size, width, height.
                info.setDuration(cursor.getLong(5));
                info.setSize(cursor.getLong(6));
                info.setWidth(cursor.getInt(7));
                info.setHeight(cursor.getInt(8));
                // Marks the item as a video; getPhotos sets no media type on its items.
                info.setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                addToBuckets(info, cursor.getString(3), container, all);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Columns 0-4 are id, path, bucket id, bucket name and date added (seconds).
     */
    private static void readRow(Cursor cursor, PhotoInfo info) {
        info._id = cursor.getInt(0);
        info._data = cursor.getString(1);
        info._bucket_id = cursor.getInt(2);
        info.date_added = cursor.getLong(4);
    }

    private static void addToBuckets(PhotoInfo info, String bucketName, Map<Integer, BucketInfo> container,
                                     BucketInfo all) {
        // Rows without a path are dropped before any bucket is created, so a folder holding only
        // such rows never appears.
        if (TextUtils.isEmpty(info._data)) {
            return;
        }
        BucketInfo bucket = container.get(info._bucket_id);
        // The first item of a bucket id creates the bucket and gives it that row's name; later
        // rows with the same id reuse it, and their names are ignored.
        if (bucket == null) {
            bucket = new BucketInfo();
            bucket.bucket_id = info._bucket_id;
            bucket.bucket_display_name = bucketName;
            container.put(info._bucket_id, bucket);
        }
        bucket.innerItem.add(info);
        // count goes up with every add, so it equals the size of innerItem as long as only this
        // method fills the bucket.
        bucket.count++;
        all.innerItem.add(info);
        all.count++;
    }

    /**
     * The grid's items: the photos, the camera tile first when the camera is enabled, and each
     * custom item's tile at its position (clamped to the list).
     */
    public static ArrayList<PhotoInfo> collectPhotoInfos(Property property, Activity activity, List<PhotoInfo> data) {
        // A new list, so the caller's data is never changed; null data gives a list holding only
        // the camera and custom tiles.
        ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
        if (data != null) {
            list.addAll(data);
        }
        if (property != null) {
            if (property.enableCamera) {
                // Inserted before the custom items, so their positions count the camera tile.
                list.add(0, new CameraInfo());
            }
            for (AbstractTypeItem item : property.iTypeItemList) {
                // Clamped to 0 through the size of the list built so far, and each insert shifts
                // later entries. Example: 3 photos plus the camera give size 4; an item at
                // position 10 lands at index 4, the end, and one at -2 lands at index 0.
                int position = Math.max(0, Math.min(item.getPosition(), list.size()));
                list.add(position, item.createPhotoInfo());
            }
        }
        return list;
    }

    public static boolean isTypeCamera(PhotoInfo info) {
        return info != null && info.getType() == TYPE_CAMERA;
    }

    /**
     * Splits a list sorted by date into runs of the same day.
     */
    public static ArrayList<ArrayList<PhotoInfo>> SplitPhotoInfoListByDate(List<PhotoInfo> photos) {
        // Null input gives an empty list.
        ArrayList<ArrayList<PhotoInfo>> days = new ArrayList<ArrayList<PhotoInfo>>();
        if (photos == null) {
            return days;
        }
        Calendar calendar = Calendar.getInstance();
        long lastDay = Long.MIN_VALUE;
        ArrayList<PhotoInfo> day = null;
        for (PhotoInfo info : photos) {
            if (info == null) {
                continue;
            }
            // date_added is in seconds, so it is scaled to milliseconds before it goes into the
            // calendar.
            calendar.setTimeInMillis(info.date_added * 1000L);
            // Year times 1000 plus day of year gives one number per calendar day, e.g. day 5 of
            // 2024 gives 2024005; day of year stays below 1000, so two days never share a key.
            long key = calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
            // Only a change from the previous item starts a new group, so an unsorted list can
            // give one day several groups.
            if (day == null || key != lastDay) {
                day = new ArrayList<PhotoInfo>();
                days.add(day);
                lastDay = key;
            }
            day.add(info);
        }
        return days;
    }

    /**
     * Rows for the v1 list: a date line (one DateInfo) before each day's photos; the camera tile
     * leads the first day, or stands alone when there are no photos.
     */
    public static ArrayList<ArrayList<PhotoInfo>> FormatePhotoInfoListFromSplitedListForAdapter(
            ArrayList<ArrayList<PhotoInfo>> days, boolean enableCamera) {
        ArrayList<ArrayList<PhotoInfo>> rows = new ArrayList<ArrayList<PhotoInfo>>();
        for (ArrayList<PhotoInfo> day : days) {
            if (day.isEmpty()) {
                continue;
            }
            ArrayList<PhotoInfo> dateLine = new ArrayList<PhotoInfo>();
            // The date line takes its date from the first item of the day.
            dateLine.add(new DateInfo(day.get(0).date_added));
            // Copied, so inserting the camera tile leaves the caller's day list intact.
            ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>(day);
            // rows is empty only while the first non-empty day is handled, so the camera tile
            // appears once, at the start of the first photo row. Example: two days give [date],
            // [camera, photos], [date], [photos].
            if (enableCamera && rows.isEmpty()) {
                photos.add(0, new CameraInfo());
            }
            rows.add(dateLine);
            rows.add(photos);
        }
        // With no photos at all the result is one row holding only the camera tile, with no date
        // line.
        if (enableCamera && rows.isEmpty()) {
            ArrayList<PhotoInfo> camera = new ArrayList<PhotoInfo>();
            camera.add(new CameraInfo());
            rows.add(camera);
        }
        return rows;
    }

    public static boolean IsPhotoDateInfoLine(ArrayList<PhotoInfo> row) {
        // Looks only at the first element; each date row from the formatter holds a single
        // DateInfo.
        return row != null && !row.isEmpty() && row.get(0) instanceof DateInfo;
    }

    /**
     * The built-in camera tile.
     */
    private static class CameraInfo extends PhotoInfo {
        @Override
        public int getType() {
            return TYPE_CAMERA;
        }
    }

    /**
     * One media folder; also posted on the EventBus when a folder is tapped.
     */
    public static class BucketInfo {
        public int bucket_id;
        public String bucket_display_name;
        public String thumb_data;
        public PhotoInfo cover;
        public int count;
        /**
         * Filled by addToBuckets in query order; count tracks its size.
         */
        public List<PhotoInfo> innerItem = new ArrayList<PhotoInfo>();
    }
}
