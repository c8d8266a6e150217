/*
 * Gathers device details for a feedback report when it is built: screen size, the first CPU line,
 * two memory lines, external storage totals, language, country code and package name. It also
 * carries the email, description and image paths that FeedbackActivity sets just before sending.
 * The GPU name arrives later: initGlView gives the layout's GL view a GpuInfoRenderer, whose
 * onSurfaceCreated writes the static gpuInfo, so buildReport may see null before then. pauseGlView
 * and resumeGlView keep that view in step with the activity lifecycle.
 */
package com.cydelor.storyart.setting.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.cydelor.storyart.config.StoryPreferences;

import instagram.story.collage.maker.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class DeviceInfo {
    public final String appChannel; // app渠道
    public final String brand = Build.BRAND;// 品牌
    public final String model = Build.MODEL;// 型号
    public final String androidVersion = Build.VERSION.RELEASE;// 系统版本
    public final String packageName;// 包名

    public final String screenSize;// 屏幕大小
    public final String cpuInfo;// CPU信息
    /**
     * Static because GpuInfoRenderer writes it from the GL thread; it is shared by all instances
     * and stays null until a surface is created.
     */
    static String gpuInfo;// GPU信息
    public final String memInfo;// 内存信息
    public final String availableStorage;// 内存可用空间
    public final String totalStorage;// 内存总空间
    public final String language;

    private String email;// 反馈邮件
    private String description;// 描述
    private List<String> imagePaths;    // 图片地址

    private GLSurfaceView glView; // 用于初始化gpu

    /**
     * initGlView looks up R.id.gl_view, so the activity's layout must already be set;
     * FeedbackActivity builds this after setContentView. The two version values are only logged,
     * not stored.
     */
    public DeviceInfo(Activity activity) throws Exception {
        this.screenSize = getScreenSize(activity);
        this.cpuInfo = getCpuInfo();
        initGlView(activity);
        this.memInfo = getMemInfo();
        this.availableStorage = getAvailableStorage(activity.getApplicationContext());
        this.totalStorage = getTotalStorage(activity.getApplicationContext());
        this.language = Locale.getDefault().getLanguage();
        this.appChannel = StoryPreferences.getInstance().getCountryCode();
        this.packageName = activity.getPackageName();
        Log.i("FeedbackInfo", "getAppVersion:" + getAppVersion(activity.getApplicationContext()));
        Log.i("FeedbackInfo", "getUpdateFromVersion:" + getUpdateVersion(activity.getApplicationContext()));
    }

    private String getTotalStorage(Context context) {
        String dir;
        // Only mounted external storage is measured; otherwise null is returned, which buildReport
        // joins as the text "null".
        dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().toString() : null;
        if (dir != null) {
            StatFs sf = new StatFs(dir);
            sf.restat(dir);

            // Block count is cast to long before multiplying so large volumes don't overflow int,
            // e.g. 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, beyond int range.
            return Formatter.formatFileSize(context, (long) sf.getBlockCount() * sf.getBlockSize());
        }
        return null;
    }

    /**
     * Returns only the first line of /proc/cpuinfo, or null when the file is missing or
     * unreadable; read errors are swallowed.
     */
    private String getCpuInfo() {
        String str2 = null;

        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
        } catch (FileNotFoundException e) {
        }
        if (fr != null) {
            try {
                BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
                str2 = localBufferedReader.readLine();
                localBufferedReader.close();
            } catch (IOException e) {
            }
        }

        Log.i("FeedbackInfo", "mCpuName:" + str2);

        return str2;
    }

    /**
     * Joins the first two lines of /proc/meminfo with a space; a failed read leaves a part null,
     * giving text such as "null null".
     */
    private String getMemInfo() {
        String str1 = null;
        String str2 = null;

        FileReader fr = null;
        try {
            fr = new FileReader("/proc/meminfo");
        } catch (FileNotFoundException e) {
        }
        if (fr != null) {
            try {
                BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
                str1 = localBufferedReader.readLine();
                str2 = localBufferedReader.readLine();
                localBufferedReader.close();
            } catch (IOException e) {
            }
        }

        Log.i("FeedbackInfo", str1 + " " + str2);

        return str1 + " " + str2;
    }

    // 获得反馈邮件
    public String getEmail() {
        return email;
    }

    // 设置邮件
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Called from FeedbackActivity.onPause, with resumeGlView from onResume, so the GL view's
     * render thread follows the activity.
     */
    void pauseGlView() {
        if (glView != null) {
            glView.onPause();
        }
    }

    void resumeGlView() {
        if (glView != null) {
            glView.onResume();
        }
    }

    // 描述
    public String getDescription() {
        return description;
    }

    // 设置描述
    public void setDescription(String description) {
        this.description = description;
    }

    // 图片
    public List<String> getImagePaths() {
        return imagePaths;
    }

    @SuppressWarnings("deprecation")
    private void initGlView(Activity activity) {
        // The renderer only reads the GPU name when the surface is created; setRenderer also
        // starts the view's rendering thread.
        glView = (GLSurfaceView) activity.findViewById(R.id.gl_view);
        GpuInfoRenderer renderer = new GpuInfoRenderer(this);
        glView.setRenderer(renderer);
    }

    @SuppressWarnings("deprecation")
    private String getAvailableStorage(Context context) {
        String dir;
        dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().toString() : null;
        if (dir != null) {
            StatFs sf = new StatFs(dir);
            sf.restat(dir);

            // Same as getTotalStorage, but counts only the available blocks.
            return Formatter.formatFileSize(context, (long) sf.getAvailableBlocks() * sf.getBlockSize());
        }
        return null;
    }

    void setImagePaths(List<String> list) {
        imagePaths = list;
    }

    // 获取屏幕信息
    private String getScreenSize(Activity activity) {
        String size;
        // Built from the display's width and height, e.g. "1080*1920".
        size = activity.getWindowManager().getDefaultDisplay().getWidth()
                + "*" + activity.getWindowManager().getDefaultDisplay().getHeight();
        Log.i("FeedbackInfo", "获得手机屏幕宽高：" + size);

        return size;
    }

    // 获取更新版本号
    public String getUpdateVersion(Context context) {
        // Reads the "FeedbackInfo" preferences; null when no "updateVersion" value has been
        // stored.
        SharedPreferences sp = context.getSharedPreferences("FeedbackInfo", Context.MODE_PRIVATE);
        return sp.getString("updateVersion", null);
    }

    // 生成report信息
    public String buildReport() {
        // Values are joined with no separators, e.g. "1080*1920" followed directly by the CPU
        // line; any null part appears as "null".
        return screenSize + cpuInfo + gpuInfo + memInfo + totalStorage + availableStorage;
    }

    /**
     * Reads versionName for this app's own package from PackageManager.
     */
    public static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo.versionName;
    }
}
