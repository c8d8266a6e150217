/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement texts for text layers, keyed by layer name or by the layer's original text.
 */
public class TextDelegate {
    private final Map<String, String> texts = new HashMap<>();
    private final LottieAnimationView view;
    private final LottieDrawable drawable;

    public TextDelegate(LottieAnimationView view) {
        this.view = view;
        this.drawable = null;
    }

    public TextDelegate(LottieDrawable drawable) {
        this.view = null;
        this.drawable = drawable;
    }

    public void setText(String input, String output) {
        texts.put(input, output);
        if (view != null) view.invalidate();
        if (drawable != null) drawable.invalidateSelf();
    }

    /** The text to show for a layer: replaced by its name, else by its text, else unchanged. */
    String textFor(String layerName, String text) {
        if (texts.containsKey(layerName)) return texts.get(layerName);
        return texts.containsKey(text) ? texts.get(text) : text;
    }
}
