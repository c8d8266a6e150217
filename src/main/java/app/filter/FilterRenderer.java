package app.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnetor.filter.FilterFactory;
import com.lanrovo.render.engine.RenderEngine;
import com.lanrovo.render.engine.RenderEngineLoader;
import com.lanrovo.render.engine.component.ComponentType;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.Texture;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Wraps one RenderEngine built from a fixed component chain; every setter is a no-op once
 * release() has run.
 */
public class FilterRenderer {
    private static final Object sLock = new Object();

    private float mStrength = 0.75F;

    private Texture mTexture = null;
    private static Context sAppContext;

    private RenderEngine mEngine = null;
    private ComponentType[] mComponents = null;
    private Filter mFilter = null;

    private int mFilterIndex = 0;

    /**
     * Output size set by create(); onDraw renders at this size.
     */
    public boolean isInited = false;
    public int width = 0;
    public int height = 0;
    private boolean mOesInput = true;

    public FilterRenderer() {
        // The engine is built from this array, so the order and set of components must be fixed
        // before createEngine runs.
        mComponents = new ComponentType[]{ComponentType.Filter, ComponentType.Brightness, ComponentType.Texture, ComponentType.Blur};

        // Uses whatever context init() stored; construct only after init(), otherwise the engine
        // gets a null context.
        mEngine = createEngine(sAppContext);
    }

    public static synchronized void init(Context context) {
        synchronized (sLock) {
            // Factory and engine loader are set up only on the first non-null context; later calls
            // just replace the stored context.
            if (sAppContext == null && context != null) {
                //初始化滤镜
                FilterFactory.init(context);
                RenderEngineLoader.initEngine(context, false);
            }
            sAppContext = context;
        }
    }

    private RenderEngine createEngine(Context context) {
        RenderEngine engine = new RenderEngine(context, mComponents, false);
        return engine;
    }

    public void setInputBitmap(Bitmap bitmap, float rotate) {
        if (mEngine != null) {
            mEngine.setTextureLayer(bitmap, rotate);
        }
    }

    public void setStrength(float strength) {
        if (mEngine != null) {
            mEngine.setExposure(strength);
        }
    }

    /**
     * Grain strength as the editor's slider gives it; the overlay intensity is four times that,
     * as setInputBitmap callers pass it.
     */
    public void setNoiseStrength(float strength) {
        if (mEngine != null) {
            mEngine.setTextureLayer(null, strength * 4.0f);
        }
    }

    /**
     * Same as setStrength: the strength drives the edge darkening.
     */
    public void setVignetteStrength(float strength) {
        setStrength(strength);
    }

    /**
     * Sets the size frames are rendered at and whether they come from an OES (video or camera)
     * texture; builds the engine again if it was released.
     */
    public void create(int width, int height, boolean oesInput) {
        this.width = width;
        this.height = height;
        mOesInput = oesInput;
        if (mEngine == null) {
            mEngine = createEngine(sAppContext);
        }
        isInited = true;
    }

    /**
     * Runs the chain on the texture at the create() size and draws the result into the bound
     * buffer. The result fills the buffer, so the player's vertex and texture coordinates are not
     * needed.
     */
    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (mEngine == null || width == 0 || height == 0) {
            return;
        }
        mEngine.setTextureId(textureId, width, height);
        mTexture = mEngine.renderTexture(mOesInput);
        mEngine.drawOutput();
    }

    public void destroy() {
        release();
        isInited = false;
    }

    public void release() {
        if (mEngine != null) {
            mEngine.release();
            mEngine = null;
        }
    }

    public static synchronized List<Filter> getFilters() {
        synchronized (sLock) {
            List<Filter> filters = FilterFactory.getFilters();
            return filters;
        }
    }

    public void setFilter(Filter filter, int family) {
        mFilter = filter;
        if (null != mEngine) {
            mEngine.setFilter(filter, family);
        }
    }

    public void setMaskBitmap(Bitmap bitmap, float rotate) {
        if (mEngine != null) {
            mEngine.setBlur(bitmap, rotate);
        }
    }

    /**
     * Returns -1 when the name is null, no filters are loaded or the engine is released, otherwise
     * 0 even if no name matched.
     */
    public int setFilterByName(String filterName, int family) {
        int ret = 0;
        if (filterName == null) {
            ret = -1;
            return ret;
        }
        List<Filter> filterList = FilterFactory.getFilters();
        if (filterList == null || filterList.size() <= 0 || mEngine == null) {
            ret = -1;
        } else {
            for (Filter filter : filterList) {
                String enName = filter.getEnglishName();
                if (filterName.equals(enName)) {
                    mFilter = filter;
                    break;
                }
            }
            // With no match, mFilter keeps the previous filter (possibly null) and that is
            // re-applied.
            mEngine.setFilter(mFilter, family);
        }
        return ret;
    }

    public void setAlpha(float alpha) {
        if (mEngine != null) {
            mEngine.setFilterIntensity(alpha);
        }
    }

    public int renderTexture(int inputTexture, int width, int height) {
        if (null != mEngine) {
            mEngine.setTextureId(inputTexture, width, height);
            mTexture = mEngine.renderTexture(true);
        }
        // Returns the last rendered texture name even after release, or 0 if nothing was ever
        // rendered.
        return mTexture != null ? mTexture.getTexName() : 0;
    }
}
