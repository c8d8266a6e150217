/*
 * Manages up to three attached images for the feedback form: it keeps their URIs in order, shows
 * them on three fixed rows of the layout, and resolves each to a file path for size checks, labels
 * and upload. An image over 3 MB is refused with message 3. A tap stores the row index and posts
 * message 2, and after confirmation message 1 calls removeSelectedImage. Row i shows
 * imageUris.get(i) because every add, remove and clear calls refreshViews.
 */
package com.cydelor.storyart.setting.feedback;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import instagram.story.collage.maker.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传
 */
public class ImageUploadView {
    private final String TAG = ImageUploadView.class.getSimpleName();
    /**
     * The view arrays are sized by this limit, and initViews fills exactly three slots from fixed
     * ids.
     */
    private final int maxImages = 3;// 上传的最大张图片数量
    private List<Uri> imageUris = new ArrayList<>();
    private LinearLayout[] itemLayouts = new LinearLayout[maxImages]; // 内容布局
    private TextView[] descriptionViews = new TextView[maxImages]; // 描述
    private ImageView[] imageViews = new ImageView[maxImages]; // 缩略图
    /**
     * -1 means nothing is selected; removeSelectedImage ignores any index outside the current
     * list.
     */
    int selectedIndex = -1; // 选择的下标，用于删除
    private Activity activity;
    Handler handler;

    public ImageUploadView(Activity fragmentActivity, Handler handler) {
        activity = fragmentActivity;
        this.handler = handler;
        initViews();
        refreshViews();
    }

    /**
     * 判断图片文件是否不超过3M
     *
     * @param uri
     */
    private boolean isWithinSizeLimit(Uri uri) {
        // False when no path can be found, otherwise true up to 3072 KB. Sizes are first cut to
        // whole KB, so 3,146,751 bytes (3072 KB) passes and 3,146,752 bytes (3073 KB) fails.
        boolean isWithinSizeLimit = false;
        String filePath = getFilePath(uri);
        if (TextUtils.isEmpty(filePath)) {
            return isWithinSizeLimit;
        }
        File file = new File(filePath);
        long size = file.length() / 1024;
        if (size > 3 * 1024) {
            // 3M
            return isWithinSizeLimit;
        } else {
            return !isWithinSizeLimit;
        }
    }

    /**
     * 图片文件路径
     *
     * @param uri "content://..." 或 "file://..." 或无scheme的路径
     * @return 文件的本地路径
     */
    private String getFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;

        // A URI with no scheme and a file URI both use the URI path directly; a content URI is
        // looked up in the MediaStore DATA column; any other scheme gives null.
        String scheme = uri.getScheme();

        if (scheme == null) {
            path = uri.getPath();
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                // An empty cursor or a missing column leaves the path null; the cursor is closed
                // either way.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }

        return path;
    }

    // 获取文件大小字符信息
    private String getFileSizeText(Uri uri) {
        // Under 1024 KB the size is shown in whole kilobytes, e.g. 512,000 bytes gives "500KB";
        // otherwise in megabytes to one decimal, rounded half up, e.g. 3,300,000 bytes gives
        // "3.1MB".
        String filePath = getFilePath(uri);
        File file = new File(filePath);
        if ((file.length() / 1024) < 1024) {
            Log.v(TAG, (file.length() / 1024) + "KB");
            return file.length() / 1024 + "KB";
        } else {
            BigDecimal bigDecimal = new BigDecimal(file.length() / 1024D / 1024D);
            BigDecimal decimal_show = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            Log.v(TAG, decimal_show + "MB");
            return decimal_show + "MB";
        }
    }

    // 初始化控件
    private void initViews() {
        // 图片相关控件
        itemLayouts[0] = (LinearLayout) activity.findViewById(R.id.ll_image1);
        itemLayouts[1] = (LinearLayout) activity.findViewById(R.id.ll_image2);
        itemLayouts[2] = (LinearLayout) activity.findViewById(R.id.ll_image3);

        descriptionViews[0] = (TextView) activity.findViewById(R.id.tv_des_1);
        descriptionViews[1] = (TextView) activity.findViewById(R.id.tv_des_2);
        descriptionViews[2] = (TextView) activity.findViewById(R.id.tv_des_3);

        imageViews[0] = (ImageView) activity.findViewById(R.id.iv_img_1);
        imageViews[1] = (ImageView) activity.findViewById(R.id.iv_img_2);
        imageViews[2] = (ImageView) activity.findViewById(R.id.iv_img_3);

        // The row and its thumbnail get listeners with the same index, so either tap selects that
        // slot.
        for (int i = 0; i < itemLayouts.length; i++) {
            itemLayouts[i].setOnClickListener(new ImageItemClickListener(this, i));
            imageViews[i].setOnClickListener(new ImageThumbClickListener(this, i));
        }

    }

    // 移除对应的图片
    public void removeSelectedImage() {
        // After a removal the later images move down one slot, and refreshViews relabels them.
        if (selectedIndex >= 0 && selectedIndex < imageUris.size()) {
            imageUris.remove(selectedIndex);
            refreshViews();
        }
    }

    // 刷新布局
    public void refreshViews() {
        int i = 0;
        // The first loop shows one row per image; the second hides the rest of the three rows.
        for (; i < imageUris.size(); i++) {
            descriptionViews[i].setText("" + getDisplayName(imageUris.get(i)));
            itemLayouts[i].setVisibility(View.VISIBLE);
        }
        for (; i < 3; i++) {
            itemLayouts[i].setVisibility(View.GONE);
        }
    }

    // 是否可以添加新图片
    public boolean canAddImage() {
        return (imageUris.size() < maxImages);
    }

    // 获取相册展示名称：工程(3.2MB).JPG，名称过长时截断并加"..."
    private String getDisplayName(Uri uri) {
        // The last path segment is split on dots: all before the last dot is the name, the last
        // piece the extension. The suffix is "(size).ext", and the name is cut so that name plus
        // suffix fit 22 characters, then "..." is added. E.g. "holiday_photo_from_trip.jpg" at 500
        // KB has the 11-character suffix "(500KB).jpg", so it shows "holiday_pho...(500KB).jpg".
        String[] splits = getFilePath(uri).split("/");
        String[] strings = splits[splits.length - 1].split("\\.");
        String fileName = strings[0];
        for (int i = 1; i < strings.length - 1; i++) {
            fileName += ("." + strings[i]);
        }
        String suffix = "(" + getFileSizeText(uri) + ")." + strings[strings.length - 1];
        if (fileName.length() > 22 - suffix.length()) {
            fileName = fileName.substring(0, 22 - suffix.length()) + "...";
        }
        return fileName + suffix;
    }

    // 添加图片
    public void addImage(Uri uri) {
        // A rejected image is not added, and message 3 shows the size notice; the three-image
        // limit is checked by the caller through canAddImage.
        if (isWithinSizeLimit(uri)) {
            imageUris.add(uri);
            refreshViews();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    // 清空图片
    public void clearImages() {
        imageUris.clear();
        refreshViews();
    }

    // 获取图片地址
    public List<Uri> getImageUris() {
        // Returns the list itself, not a copy; updateSubmitState reads its size.
        return imageUris;
    }

    // 获得上传图片的真实路径
    public List<String> getImagePaths() {
        // Each URI is resolved again, and one that can't be resolved adds null.
        List<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < imageUris.size(); i++) {
            imagePaths.add(getFilePath(imageUris.get(i)));
        }
        return imagePaths;
    }

}
