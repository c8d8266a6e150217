/* Stand-in for the native particle library's particle item description (not served): the name, config path, thumbnails and parsed config of one particle effect. */
package com.cydelor.particlelib.bean;

public class ParticleImageEditInfo {
    private String name;
    private String particleConfig;
    private String thumbnailPath;
    private String thumbnailLessNormalPath;
    private String thumbnailLessSelectedPath;
    private ImageParticleBean particleBean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParticleConfig() {
        return particleConfig;
    }

    public void setParticleConfig(String particleConfig) {
        this.particleConfig = particleConfig;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailLessNormalPath() {
        return thumbnailLessNormalPath;
    }

    public void setThumbnailLessNormalPath(String path) {
        this.thumbnailLessNormalPath = path;
    }

    public String getThumbnailLessSelectedPath() {
        return thumbnailLessSelectedPath;
    }

    public void setThumbnailLessSelectedPath(String path) {
        this.thumbnailLessSelectedPath = path;
    }

    public ImageParticleBean getParticleBean() {
        return particleBean;
    }

    public void setParticleBean(ImageParticleBean particleBean) {
        this.particleBean = particleBean;
    }
}
