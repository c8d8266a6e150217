/*
 * Holds one grid cell's sticker name, anchor point and area size.
 */
package com.lanrovo.render.engine.data;

public class FourGirdsInfo {
	
	public String stickerName     = null;
	public int[]  anchorPoint = {0, 0};
	public int[]  areaSize    = {0, 0};
	
}
