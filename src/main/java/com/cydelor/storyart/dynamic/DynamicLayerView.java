package com.cydelor.storyart.dynamic;

import com.cydelor.mvengine.bean.LottieSaveLayer;

/**
 * One Lottie layer of a dynamic template export: the same drawable, composition, bitmap and
 * canvas as an MV export layer.
 */
public class DynamicLayerView extends LottieSaveLayer {
}
