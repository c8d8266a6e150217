package com.melnetor.filter;

/** Bling video filter control **/

public class BlingEffect {
	/** bling handle */
	private long nativeHandle = 0;

	/** Shared bling filter settings */
	static public int strength = 50;
	/**
	 * Both settings are static, so every BlingEffect instance reads and writes the same strength
	 * and enabled values.
	 */
	static public boolean enabled = false;
	
	/** width & height of bling filter */
	private int width;
	private int height;
	
	/**
	 * Create or recreate filter resource
	 * @param width
	 * @param height
	 * @param mode
	 */
	public void initialize(int width, int height, int mode){
		// resoure for current size; the handle stays 0 without the native library
		if (libraryLoaded) {
			release();
			nativeHandle	= native_create(width, height, mode);
		}
		
		this.width		= width;
		this.height		= height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public boolean isInitialized() {
		// A zero handle means native_create has not run yet. release() resets the handle,
		// so this returns false after release.
		return nativeHandle!=0;
	}
	
	/**
	 * Bling video filter resouce clean
	 */
	public void release(){
		// Width, height and the handle are cleared here, so a second release or a later
		// process call does not pass the freed handle to native code again.
		if (nativeHandle != 0) {
			native_destroy(this.nativeHandle);
			nativeHandle = 0;
		}
		width		= 0;
		height		= 0;
	}
	
	/**
	 * process the image
	 * @param inTex 	input texture
	 * @param outTex	output texture
	 * @param frameIdx	frame index
	 */
	public void process(int inTex, int outTex, int frameIdx){
		if (nativeHandle != 0) {
			native_process(this.nativeHandle, inTex, outTex, frameIdx);
		}
	}
	
	/** Whether the native filter engine could be loaded; without it no effect is created. */
	private static boolean libraryLoaded = false;

	static {
		try {
			System.loadLibrary("filterengine");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			libraryLoaded = false;
		}
	}
	
	private static native long native_create(int width, int height, int mode);
	private static native void native_destroy(long nativeHandle);
	private static native void native_process(long nativeHandle, int inTex, int outTex, int frameIdx);
}
