/*
 * Mutable holder for one filter choice: the Filter object, its asset path, a name and a strength.
 * The current path starts equal to defaultPath, and strength starts at 0.5. filter and filterName
 * stay null until they are set.
 */
package com.cydelor.storyart.filter;

import com.cydelor.mediabridgelib.bean.Filter;

public class FilterSettings {
    private Filter filter = null;
    private String defaultPath = "filter/origin/origin";
    private String currentPath = "filter/origin/origin";
    private String rootPath = "filter/origin";
    private float strength = 0.5f;


    public void setStrength(float value) {
        strength = value;
    }


    public String getCurrentPath() {
        return currentPath;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public float getStrength() {
        return strength;
    }

    public void setCurrentPath(String path) {
        currentPath = path;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Declared last but read by getFilterName; it is null until setFilterName is called.
     */
    private String filterName;
}
