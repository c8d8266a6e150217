/*
 * A resource folder loader that checks the file system before the assets (inAssets is false) and
 * adds text reading and equality by root. loadStringFile goes through the parent's
 * openFileInputStream and closeSilently, so the same file-then-assets lookup applies to text as to
 * images.
 */
package core.resource.loader;

import android.content.Context;

import com.cydelor.common.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A resource folder (filter, category, frame) read from the assets or, for an absolute root, from
 * the file system. Two loaders with the same root are equal.
 */
public class FileBitmapLoader extends common.graphics.image.FileBitmapLoader {

    public FileBitmapLoader(Context context, String root) {
        super(context, root, false);
    }

    public String getPath() {
        return mRoot;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Reads a UTF-8 text file relative to the root; null when it is missing.
     */
    public String loadStringFile(String name) {
        // Without a root there is no folder to resolve the name against.
        if (mRoot == null) {
            return null;
        }
        InputStream is = openFileInputStream(mRoot + "/" + name);
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole stream is copied first; any failure in the copy or in the UTF-8 decoding
            // yields null rather than partial text.
            FileUtils.copyStream(is, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            closeSilently(is);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only the exact same class can be equal, so a subclass with the same root is not. A
        // loader with a null root equals only itself.
        if (other == null || other.getClass() != getClass() || mRoot == null) {
            return false;
        }
        return mRoot.equals(((FileBitmapLoader) other).mRoot);
    }

    @Override
    public int hashCode() {
        // Loaders with a null root hash by identity, which matches equals treating them as equal
        // only to themselves.
        return mRoot == null ? System.identityHashCode(this) : mRoot.hashCode();
    }
}
