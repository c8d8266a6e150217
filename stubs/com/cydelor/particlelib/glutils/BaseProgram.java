/* Stand-in for the native particle library's texture-drawing program (not served): the same program as the bzmedia stand-in's. */
package com.cydelor.particlelib.glutils;

public class BaseProgram extends com.cydelor.bzmedia.glutils.BaseProgram {

    public BaseProgram(boolean flipVertical) {
        super(flipVertical);
    }
}
