/* Stand-in for the native particle library's particle attribute model (not served): the Gson model of one emitter in a particle config.json. */
package com.cydelor.particlelib.bean;

public class ImageParticleAttribute {
    private String imageName;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
