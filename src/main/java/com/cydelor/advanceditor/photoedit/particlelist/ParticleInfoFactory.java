/*
 * Builds ParticleImageEditInfo entries for built-in particles in the asset folder particle and for
 * downloaded ones under ResourcePaths.particlePrefix. The asset folder names are read once,
 * filtered to non-empty folders and cached in particleDirs. loadParticleList puts downloaded
 * particles from the saved order first, then every asset folder. createParticleInfo fills in the
 * config and thumbnail paths, parses config.json and rebases each particle image name onto the
 * particle's own folder.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import android.content.Context;
import android.text.TextUtils;

import app.camera.resources.ResourcePaths;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.network.FileUtil;
import com.cydelor.common.utils.JsonUtils;
import com.cydelor.particlelib.bean.ImageParticleAttribute;
import com.cydelor.particlelib.bean.ImageParticleBean;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;
import com.cydelor.particlelib.util.TextResourceReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ParticleInfoFactory {

    public static final String SHOW_GIF_PATH = "thumb" + File.separator + "show.gif";

    public static final String ORIGIN_PNG_PATH = "thumb" + File.separator + "origin.png";

    public static final String SHAN_PNG_PATH = "thumb" + File.separator + "shan.png";

    /**
     * Cached asset folder names. It stays null until a listing succeeds, then keeps its value for
     * the rest of the process.
     */
    private static String[] particleDirs = null;

    // keeps only the asset particle folders that have content
    private static void filterValidDirs() {
        if (particleDirs == null || particleDirs.length <= 0) {
            return;
        }

        List<String> list = new ArrayList<>();
        String[] dirs = particleDirs;
        int count = dirs.length;

        for (int index = 0; index < count; ++index) {
            String dir = dirs[index];
            String[] subDirs = null;

            // A folder whose listing throws or comes back empty is left out, so it never gets an
            // entry.
            try {
                subDirs = EditConfig.getInstance().context.getResources().getAssets().list
                        ("particle/" + dir);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (subDirs != null && subDirs.length > 0) {
                list.add(dir);
            }
        }

        // Replaces the cache with only the folders that have content; this can leave an empty
        // array.
        particleDirs = (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Lists the asset folders only while the cache is null. On IOException it stays null, and the
     * next call tries again.
     */
    private static void loadParticleDirs() {
        if (particleDirs == null) {
            try {
                particleDirs = EditConfig.getInstance().context.getResources().getAssets()
                        .list("particle");
                filterValidDirs();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Downloaded particles named by ResourceOrderUtils.loadOrder(17) come first, then all asset
     * folders in listing order. When the asset listing failed and particleDirs is null, the result
     * is empty even if an order exists.
     */
    public static List<ParticleImageEditInfo> loadParticleList(Context context) {
        loadParticleDirs();
        List<ParticleImageEditInfo> infoList = new ArrayList<>();
        if (particleDirs != null) {
            String[] orders = ResourceOrderUtils.loadOrder(17);
            String[] paths;
            int count;
            int index;
            String path;
            if (orders != null && orders.length != 0) {
                paths = orders;
                count = orders.length;

                for (index = 0; index < count; ++index) {
                    String orderPath = paths[index];
                    // An ordered name that ends with the first asset folder's name is skipped; the
                    // asset loop below still adds that folder.
                    if (!isDefaultParticle(orderPath)) {
                        infoList.add(createParticleInfo(context, false, orderPath));
                    }
                }
            }

            if (particleDirs.length > 0) {
                paths = particleDirs;
                count = paths.length;

                for (index = 0; index < count; ++index) {
                    path = paths[index];
                    infoList.add(createParticleInfo(context, true, path));
                }
            }
        }

        return infoList;
    }

    /**
     * Paths are the prefix, then the name, then the file. For example, fromAssets with name snow
     * gives particle/snow/config.json and particle/snow/thumb/show.gif.
     */
    public static ParticleImageEditInfo createParticleInfo(Context context, boolean fromAssets,
                                                           String name) {
        final String prefix = fromAssets ? "particle" + File.separator : ResourcePaths.particlePrefix;
        ParticleImageEditInfo info = new ParticleImageEditInfo();
        info.setName(name);
        info.setParticleConfig(prefix + name + File.separator + "config.json");
        info.setThumbnailPath(prefix + name + File.separator + SHOW_GIF_PATH);
        info.setThumbnailLessNormalPath(prefix + name + File.separator + ORIGIN_PNG_PATH);
        info.setThumbnailLessSelectedPath(prefix + name + File.separator + SHAN_PNG_PATH);
        // Assets are read through TextResourceReader and downloads from the file system. If
        // parsing yields no bean, the info comes back with its paths only and no particle bean.
        String configStr = fromAssets ? TextResourceReader.readStringFromAssets(context, info
                .getParticleConfig()) : FileUtil.readFile(info.getParticleConfig());
        ImageParticleBean bean = JsonUtils.fromJson(configStr, ImageParticleBean.class);
        if (bean != null) {
            List<ImageParticleAttribute> data = bean.getParticleAttribute();
            if (data != null) {
                String imagePath;
                String[] paths;
                for (ImageParticleAttribute attribute : data) {
                    imagePath = attribute.getImageName();
                    // Only the last segment of each image name is kept and moved into the particle
                    // folder. For example, images/star.png for asset particle snow becomes
                    // particle/snow/star.png.
                    if (!TextUtils.isEmpty(imagePath) && imagePath.contains("/")) {
                        paths = imagePath.split("/");
                        imagePath = paths[paths.length - 1];
                    }
                    attribute.setImageName(prefix + name + File.separator + imagePath);
                }
            }
            info.setParticleBean(bean);
        }
        return info;
    }

    /**
     * Returns false when there are no cached folders. particleDirs must be non-null here, which
     * loadParticleList checks before calling.
     */
    private static boolean isDefaultParticle(String name) {
        return particleDirs.length > 0 ? name.endsWith(particleDirs[0]) : false;
    }

    /**
     * Downloaded particles are recognised by their config path prefix, so the info's config path
     * must be set.
     */
    public static boolean isLocalParticle(ParticleImageEditInfo info) {
        return info.getParticleConfig().startsWith(ResourcePaths.particlePrefix);
    }
}
