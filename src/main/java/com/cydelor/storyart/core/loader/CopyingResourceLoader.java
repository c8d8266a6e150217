/*
 * Extends the resource loader so that each stream opened by name is read fully through
 * StreamCipher.process into memory and handed back as a byte-array stream. loadBitmap and loadText
 * in the base class, and subclasses such as TemplateLoader, all receive the processed bytes this
 * way.
 */
package com.cydelor.storyart.core.loader;

import android.content.Context;

import com.cydelor.storyart.common.toast.CommonUtils;
import com.cydelor.storyart.common.toast.StreamCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取资源的时候，先经过 StreamCipher 处理，再以内存流返回
 */
public class CopyingResourceLoader extends ResourceLoader {
    private StreamCipher copier = null;

    public CopyingResourceLoader(Context context, String path) {
        super(context, path);
        copier = new StreamCipher();
    }

    @Override
    protected InputStream openStream(String filename) {
        InputStream inStream = super.openStream(filename);
        if (inStream == null) {
            CommonUtils.closeQuietly(inStream);
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // On IOException the trace is printed, and whatever bytes were already written are
            // still returned.
            copier.process(inStream, byteArrayOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        CommonUtils.closeQuietly(byteArrayOutputStream);
        CommonUtils.closeQuietly(inStream);

        return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
    }
}
