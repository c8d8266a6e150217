/*
 * Routes a string path to an activity class name and starts that activity with an intent built
 * from the options a caller records. init loads IProvider implementations into a static list,
 * using class names listed in assets/router or, when that list is missing or empty, a scan of
 * package com.melnetor.router; it must run before any path can resolve. build(path) returns a
 * fresh Builder, whose setters and put methods record intent fields. exec or getIntent then asks
 * the providers for the class name and caches each hit in a static map keyed by path.
 * generateIntent copies the recorded fields onto a new Intent and, from Android N, turns file URIs
 * into FileProvider content URIs before the class name is set and the activity is started.
 */
package com.melnetor.selfie.route;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.melnetor.selfie.route.util.ClassUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds the process-wide state that every Builder shares: the provider list filled by init, the
 * path-to-class cache and the LOG switch.
 */
public class Router {

    /**
     * Build a {@link android.content.Intent} through a path.
     */
    public static class Builder {

        /**
         * Route key given to build(); it is looked up first in the shared cache, then passed to
         * each provider in turn.
         */
        String mPath = null;
        /**
         * Created by the first put call; removeExtra sets it back to null once it is empty, so
         * generateIntent then skips putExtras.
         */
        Bundle mExtras = null;
        String mAction = null;
        Uri mUri = null;
        String mPackage = null;
        ComponentName mComponent = null;
        /**
         * -1 means no flags have been set, and generateIntent adds flags only when the value
         * differs from -1.
         */
        int mFlags = -1;
        List<String> mCategories = null;
        String mType = null;

        /**
         * Resolves mPath in two stages: a cached entry first, otherwise the first provider, in
         * registration order, whose build returns a non-empty name; that name is cached. Returns
         * null when no provider answers, and a miss is not cached, so later calls ask every
         * provider again.
         */
        private String generateClassName() {
            String clsNameActivity = null;

            // reuse a class name resolved by an earlier lookup
            if (!mMapActivityCls.isEmpty() && mMapActivityCls.containsKey(mPath)) {
                clsNameActivity = mMapActivityCls.get(mPath);
                return clsNameActivity;
            }

            for (IProvider provider : mProviders) {
                clsNameActivity = provider.build(mPath);
                if (TextUtils.isEmpty(clsNameActivity)) {
                    continue;
                }

                if (LOG) {
                    Log.e(TAG, "generateClassName = " + clsNameActivity);
                }

                // The cache is static and never cleared, so a path keeps the first name found even
                // if more providers are added later.
                mMapActivityCls.put(mPath, clsNameActivity);
                return clsNameActivity;
            }

            return null;
        }

        /**
         * Copies each recorded field onto a new Intent and skips the unset ones (null or empty
         * strings, flags -1, no categories), so the intent carries only what the caller supplied.
         */
        private Intent generateIntent(Context context) {
            Intent intent = new Intent();

            if (!TextUtils.isEmpty(mPackage)) {
                intent.setPackage(mPackage);
            }

            if (null != mExtras) {
                intent.putExtras(mExtras);
            }

            if (!TextUtils.isEmpty(mAction)) {
                intent.setAction(mAction);
            }

            if (null != mComponent) {
                intent.setComponent(mComponent);
            }

            if (mFlags != -1) {
                intent.addFlags(mFlags);
            }

            if (mCategories != null && !mCategories.isEmpty()) {
                for (String category : mCategories) {
                    intent.addCategory(category);
                }
            }

            if (mUri != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //incoming image
                    if (mUri != null && "file".equals(mUri.getScheme())) {
                        File imageFile = new File(mUri.getPath());
                        Uri contentUri = null;
                        try {
                            // The authority is the package name plus ".provider" and has to match
                            // the FileProvider declared in the manifest; if getUriForFile throws,
                            // the error is logged and the intent data becomes null.
                            contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
                        } catch (Exception e) {
                            Log.e(TAG, "something wrong with FileProvider.getUriForFile " + e.getMessage());
                        }
                        intent.setData(contentUri);
                        // The read grant lets the receiving activity open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setData(mUri);
                    }
                    //sharing image
                    mUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (mUri != null && "file".equals(mUri.getScheme())) {
                        File imageFile = new File(mUri.getPath());
                        Uri contentUri = null;
                        try {
                            contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
                        } catch (Exception e) {
                            Log.e(TAG, "something wrong with FileProvider.getUriForFile " + e.getMessage());
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else {
                    // Before N, file URIs are passed on unchanged.
                    intent.setData(mUri);
                }
            }

            // setType runs after setData, and Intent.setType clears any data set earlier, so a
            // builder with both a type and a URI ends up with only the type.
            if (!TextUtils.isEmpty(mType)) {
                intent.setType(mType);
            }

            return intent;
        }

        public Builder addCategory(String category) {
            if (null == mCategories) {
                mCategories = new ArrayList<String>();
            }
            // Strings are interned before they are stored; calling this again with the same
            // category adds the same value to the list again.
            mCategories.add(category.intern());
            return this;
        }

        public Builder addFlags(int flags) {
            // The first call replaces the -1 marker and later calls OR the bits in; for example
            // addFlags(0x10) then addFlags(0x4) gives 0x14.
            mFlags = (mFlags == -1) ? flags : (mFlags | flags);
            return this;
        }

        /**
         * refer to intent's some methods.
         */
        public Builder build(String path) {
            // Only records the path; the lookup happens later, in exec or getIntent.
            mPath = path;
            return this;
        }

        /**
         * execute to start activity.
         */
        public void exec(Context context) {
            // When no class is found, the call throws only while LOG is on; otherwise it returns
            // without starting anything.
            String clsNameActivity = generateClassName();
            if (TextUtils.isEmpty(clsNameActivity)) {
                if (LOG) {
                    throw new IllegalArgumentException("could not find any regists cls " +
                            "Activity anywhere, please ensure to have registed one at least!");
                }
            } else {
                Intent intent = generateIntent(context);
                intent.setClassName(context, clsNameActivity);
                // Starting an activity from a context that is not an Activity, such as an
                // Application or a Service, requires FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }

        /**
         * Builds the same intent as exec(Context) but does not add FLAG_ACTIVITY_NEW_TASK and does
         * not start it; a failed lookup throws only while LOG is on.
         */
        public Intent getIntent(Context context){
            String clsNameActivity = generateClassName();
            if (TextUtils.isEmpty(clsNameActivity)) {
                if (LOG) {
                    throw new IllegalArgumentException("could not find any regists cls " +
                            "Activity anywhere, please ensure to have registed one at least!");
                }
            }
            Intent intent = generateIntent(context);
            intent.setClassName(context, clsNameActivity);
            return intent;
        }


        public Builder putCharSequenceArrayListExtra(String name,
                                                     ArrayList<CharSequence> value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putCharSequenceArrayList(name, value);
            return this;
        }

        public Builder putExtra(String name, boolean value) {


            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putBoolean(name, value);
            return this;
        }

        /**
         * Merges the source extras. Only when the source has extras are action, data, type,
         * package, component and flags also overwritten with the source values, null included.
         * Categories are not copied, and a source without extras leaves the builder unchanged.
         */
        public Builder putExtras(Intent src) {
            if (src.getExtras() != null) {
                if (null == mExtras) {
                    mExtras = new Bundle(src.getExtras());
                } else {
                    mExtras.putAll(src.getExtras());
                }
                mAction = src.getAction();
                mUri = src.getData();
                mType = src.getType();
                mPackage = src.getPackage();
                mComponent = src.getComponent();
                // This replaces the flags instead of ORing them, so flags added earlier are
                // dropped; a source with no flags sets 0, which is not -1 and is therefore added
                // as it is.
                mFlags = src.getFlags();
            }

            return this;
        }

        public Builder putIntegerArrayListExtra(String name,
                                                ArrayList<Integer> value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putIntegerArrayList(name, value);
            return this;
        }

        public Builder putParcelableArrayListExtra(String name,
                                                   ArrayList<? extends Parcelable> value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putParcelableArrayList(name, value);
            return this;
        }

        public Builder putStringArrayListExtra(String name,
                                               ArrayList<String> value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putStringArrayList(name, value);
            return this;
        }

        public Builder removeExtra(String name) {

            if (mExtras != null) {
                mExtras.remove(name);
                // Resetting to null once the bundle is empty keeps generateIntent from attaching
                // an empty bundle.
                if (mExtras.size() == 0) {
                    mExtras = null;
                }
            }
            return this;
        }

        public Builder removeFlags(int flags) {
            // With the -1 marker this does nothing, because clearing bits from -1 would turn the
            // marker into a real flag value.
            if (mFlags != -1) {
                mFlags &= ~flags;
            }
            return this;
        }

        public Builder setAction(String action) {
            mAction = action;
            return this;
        }

        public Builder setComponent(ComponentName component) {
            mComponent = component;
            return this;
        }

        public Builder setData(Uri data) {
            mUri = data;
            return this;
        }

        public Builder setPackage(String packageName) {
            mPackage = packageName;
            return this;
        }

        public Builder setType(String type) {
            mType = type;
            return this;
        }




        public Builder putExtra(String name, byte value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putByte(name, value);

            return this;
        }

        public Builder putExtra(String name, char value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putChar(name, value);
            return this;
        }

        public void exec(android.app.Fragment fragment){
            // Starts the route from the fragment's host activity, so the NEW_TASK flag is not
            // added.
            exec(fragment.getActivity());
        }

        public Builder putExtra(String name, short value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putShort(name, value);
            return this;
        }

        public void exec(Context context, int requestCode) {

            // startActivityForResult needs an Activity; for any other context this throws while
            // LOG is on and only logs otherwise. The intent comes from getIntent, so NEW_TASK is
            // never added on this path.
            Intent intent = getIntent(context);
            if(context instanceof android.app.Activity){
                ((android.app.Activity)context).startActivityForResult(intent, requestCode);
            }else{
                if (LOG) {
                    throw new IllegalArgumentException("is not android.app.Activity here"
                            + " please put argument with android.app.Activity");
                }else{
                    Log.e(TAG, "is not android.app.Activity here"
                            + " please put argument with android.app.Activity");
                }
            }
        }

        public Builder putExtras(Bundle extras) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            // Uses putAll, so keys that are already present are overwritten by the values in the
            // given bundle.
            mExtras.putAll(extras);
            return this;
        }

        public Builder putExtra(String name, int value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putInt(name, value);
            return this;
        }

        public void exec(android.app.Fragment fragment, int requestCode) {
            exec(fragment.getActivity(), requestCode);
        }

        public Builder putExtra(String name, long value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putLong(name, value);
            return this;
        }

        public Builder putExtra(String name, float value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putFloat(name, value);
            return this;
        }

        public Builder putExtra(String name, double value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putDouble(name, value);
            return this;
        }

        public Builder putExtra(String name, String value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putString(name, value);
            return this;
        }

        public Builder putExtra(String name, CharSequence value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putCharSequence(name, value);
            return this;
        }

        public Builder putExtra(String name, Parcelable value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putParcelable(name, value);
            return this;
        }

        public Builder putExtra(String name, Parcelable[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putParcelableArray(name, value);
            return this;
        }

        public Builder putExtra(String name, Serializable value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putSerializable(name, value);
            return this;
        }

        public Builder putExtra(String name, boolean[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putBooleanArray(name, value);
            return this;
        }

        public Builder putExtra(String name, byte[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putByteArray(name, value);
            return this;
        }

        public Builder putExtra(String name, short[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putShortArray(name, value);
            return this;
        }

        public Builder putExtra(String name, char[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putCharArray(name, value);
            return this;
        }

        public Builder putExtra(String name, int[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putIntArray(name, value);
            return this;
        }

        public Builder putExtra(String name, long[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putLongArray(name, value);
            return this;
        }

        public Builder putExtra(String name, float[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putFloatArray(name, value);
            return this;
        }

        public Builder putExtra(String name, double[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putDoubleArray(name, value);
            return this;
        }

        public Builder putExtra(String name, String[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putStringArray(name, value);
            return this;
        }

        public Builder putExtra(String name, CharSequence[] value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putCharSequenceArray(name, value);
            return this;
        }

        public Builder putExtra(String name, Bundle value) {
            if (null == mExtras) {
                mExtras = new Bundle();
            }
            mExtras.putBundle(name, value);
            return this;
        }

    }

    /**
     * Static cache from path to resolved class name, shared by every builder for the life of the
     * process.
     */
    private static HashMap<String, String> mMapActivityCls = new HashMap<String, String>();

    /**
     * Turns on logging and also makes failed lookups in exec and getIntent throw
     * IllegalArgumentException instead of being passed over.
     */
    private static boolean LOG = false;

    /**
     *
     * @param enable : if true will enable log output.
     */
    public static void enableLog(boolean enable) {
        LOG = enable;
    }

    /**
     * Single shared instance; its only instance method is build, and all other state is static.
     */
    private static Router mRouter = new Router();

    public static Router getInstance() {
        return mRouter;
    }

    /**
     * Required to use router.
     */
    public static void init(Context context) {
        String[] pathFiles = null;
        try {
            // Each file name under assets/router is taken as a class name in package
            // com.melnetor.router; a file named HomeProvider, for example, loads
            // com.melnetor.router.HomeProvider.
            pathFiles = context.getAssets().list("router");

            if (pathFiles != null && pathFiles.length > 0) {
                for (String filePath : pathFiles) {
                    try {
                        String clsPathFile = "com.melnetor.router."+filePath;
                        // Reflection needs an accessible no-argument constructor. Classes that
                        // fail to load or instantiate are skipped without any log, and a
                        // ClassCastException is not caught, so it leaves init.
                        IProvider iRouterProxy = (IProvider) Class.forName(clsPathFile).newInstance();
                        // Providers are appended to the static list, so each call to init adds
                        // another set.
                        mProviders.add(iRouterProxy);
                    } catch (ClassNotFoundException e) {
                    } catch (InstantiationException e) {
                    } catch (IllegalAccessException e) {
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Falls back to the class scan only when the asset list is missing or empty; if files are
        // listed but none of them loads, no scan happens.
        if (pathFiles == null || pathFiles.length == 0) {
            if (LOG) {
                Log.e(TAG, "null router pathFiles loaded then turn to old init method!");
            }

            initOldMethod(context);
        }
    }

    /**
     * Finds provider classes by scanning the app's classes for package com.melnetor.router, which is
     * slower than the asset list used by init().
     */
    public static void initOldMethod(Context context){
        try {
            // ClassUtils supplies the names of the classes in that package, and each one is
            // instantiated as in init, with failures printed and skipped.
            Set<String> filePaths = ClassUtils.getFileNameByPackageName(context, "com.melnetor.router");

            if (null != filePaths && !filePaths.isEmpty()) {
                for (String filePath : filePaths) {
                    try {
                        if (LOG) {
                            Log.e(TAG, "filePath = " + filePath);
                        }
                        IProvider iRouterProxy = (IProvider) Class.forName(filePath).newInstance();
                        mProviders.add(iRouterProxy);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                android.util.Log.e(TAG, "null router pathFiles loaded");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Providers in load order; generateClassName asks them in this order and the first non-empty
     * answer wins.
     */
    private static List<IProvider> mProviders = new ArrayList<IProvider>();

    public static final String TAG = "LanrovoRouter";

    /**
     * base method for user to start activity. please refer to intent.
     */
    public Builder build(String path) {
        // Each call returns a new Builder, so settings never carry over from one route to the
        // next; only the class-name cache is shared.
        return new Builder().build(path);
    }

}
