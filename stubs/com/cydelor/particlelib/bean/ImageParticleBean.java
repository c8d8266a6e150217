/* Stand-in for the native particle library's particle config model (not served): the Gson model of a particle config.json, {"particleAttribute": [{"imageName": ...}]}. */
package com.cydelor.particlelib.bean;

import java.util.List;

public class ImageParticleBean {
    private List<ImageParticleAttribute> particleAttribute;

    public List<ImageParticleAttribute> getParticleAttribute() {
        return particleAttribute;
    }
}
