/*
 * Sorts components in ascending order of their order value, so lower values come first. The stored
 * engine reference is never read when comparing.
 */
package com.lanrovo.render.engine;

import com.lanrovo.render.engine.component.Component;

import java.util.Comparator;

class ComponentComparator implements Comparator<Component> {
    final RenderEngine outer;

    ComponentComparator(RenderEngine engine){
        this.outer = engine;
    }

    @Override
    public int compare(Component a, Component b) {
        return a.getOrder() - b.getOrder();
    }
}
