/*
 * Abstract layer over Component that only passes the context and component type to its
 * constructor.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

/**
 * Base for pipeline stages defined outside the engine.
 */
public abstract class BaseComponent extends Component {

    public BaseComponent(Context context, ComponentType type) {
        super(context, type);
    }
}
