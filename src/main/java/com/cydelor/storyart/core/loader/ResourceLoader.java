/*
 * Base loader for resources kept under one directory, read either from the file system or from the
 * app's assets. openStream picks the source from the name, and loadBitmap and loadText both read
 * through it, so a subclass that overrides openStream changes what both of them see. resolve joins
 * names onto path: loadText calls it itself, while loadBitmap expects a name that is already
 * resolved. Equality and hashing go by path alone.
 */
package com.cydelor.storyart.core.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydelor.storyart.common.toast.CommonUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public abstract class ResourceLoader {

    /**
     * 资源所在的目录
     */
    public String path = null;
    /**
     * 应用的Android Context
     */
    protected Context context = null;

    /**
     * 缓存的 Bitmap
     */
    protected WeakReference<Bitmap> cachedBitmap = null;

    public ResourceLoader(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /**
     * 按 getSampleSize() 的采样率加载图片，失败时返回 null
     */
    public Bitmap loadBitmap(String filename) {
        // Stays null when the stream cannot be opened or when decoding throws an Exception, which
        // the empty catch swallows.
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {

            inputStream = openStream(filename);
            if (inputStream != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes at full size; a subclass returning 2 from
                // getSampleSize would get half the width and height.
                options.inSampleSize = getSampleSize();
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (Exception e) {

        } finally {
            CommonUtils.closeQuietly(inputStream);
        }

        return bitmap;
    }


    /**
     * 加载文本格式的资源
     *
     * @param filename 相对于资源目录的文件名
     */
    protected String loadText(String filename) {
        // The name is joined onto path here, so callers pass a name relative to the resource
        // directory, e.g. path "tpl/a" and "template.json" give "tpl/a/template.json".
        filename = resolve(filename);
        String result = null;
        InputStream in = null;
        InputStreamReader reader = null;
        try {
            in = openStream(filename);
            // If openStream returned null, building the reader throws, the catch prints it, and
            // the method returns null.
            reader = new InputStreamReader(in);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[512];
            int len = 0;
            // read returns -1 at end of stream, which ends the loop; bytes are decoded with the
            // default charset.
            while ((len = reader.read(buffer)) > 0) {
                builder.append(buffer, 0, len);
            }
            result = builder.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(reader);
            CommonUtils.closeQuietly(in);
        }
        return result;
    }

    /**
     * 打开资源流：以 / 开头的按文件路径读取，否则从 assets 中读取
     * @param filename 资源路径
     */
    protected InputStream openStream(String filename) {
        // A leading slash means an absolute file path; if that file is missing, the same name is
        // then tried as an asset path, and a failure there returns null.
        if (filename.startsWith("/")) {
            try {
                return new FileInputStream(filename);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Joins a name to the resource directory with one separator; template paths already end with
     * one, and asset reads fail on a doubled one.
     */
    protected String resolve(String name) {
        // E.g. path "tpl/a" with "b.png" gives "tpl/a/b.png", and path "tpl/a/" gives the same.
        return path.endsWith("/") ? path + name : path + "/" + name;
    }

    public int getSampleSize() {
        return 1;
    }

    /**
     * 判断两个 ResourceLoader 是否是相同的
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Equal only when both paths are non-null and equal, so a loader with a null path equals
        // nothing but itself; the subclass is not compared, so a TemplateLoader and a
        // TextResourceLoader with the same path are equal.
        return (obj instanceof ResourceLoader) && (path != null && path.equals(((ResourceLoader)obj).path));
    }

    @Override
    public int hashCode() {
        // Matches equals: hashes path only, and gives 0 when it is null.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        // Keeps the text from the last '/' onward, slash included: "tpl/a" gives "/a".
        return path.substring(path.lastIndexOf('/'));
    }

    /**
     * 获取资源的路径
     */
    public String getPath() {
    	return this.path;
    }
}
