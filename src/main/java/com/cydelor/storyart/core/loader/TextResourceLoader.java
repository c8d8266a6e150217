/*
 * Loads text through the StreamCipher-processed streams of CopyingResourceLoader, but as a public
 * method that does not join the name onto the resource directory. It also keeps its own copies of
 * the context and the directory name in context2 and name.
 */
package com.cydelor.storyart.core.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.storyart.common.toast.CommonUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

/**
 * 文本资源加载类
 */
public class TextResourceLoader extends CopyingResourceLoader {
	/**
	 * 文本资源的路径
	 */
	public String name = null;
	/**
	 * 应用的Android Context
	 */
	protected Context context2 = null;

	/**
	 * 缓存的 Bitmap
	 */
	protected WeakReference<Bitmap> cachedBitmap2 = null;

	/**
	 * 构造函数
	 * @param context ：android应用的上下文
	 * @param name : 文本所在的目录名
	 */
	public TextResourceLoader(Context context, String name) {
		super(context, name);
		context2 = context;
		this.name = name;
	}
	
	/**
	 * 加载文本格式的资源
	 * @param filename 资源文本名
	 * @return 文本资源
	 */
	@Override
	public String loadText(String filename) {

		// Unlike ResourceLoader.loadText, there is no resolve step: filename goes to openStream as
		// given, so a name without a leading '/' is looked up from the assets root, not under
		// name. A missing stream makes the reader constructor throw, and the method returns null.
		String result = null;
		InputStream in = null;
		InputStreamReader reader = null;
		try {
			in = openStream(filename);
			reader = new InputStreamReader(in);
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[512];
			int len = 0;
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
}
