/*
 * Immutable event object. url and position are final, set once by the constructor and only read
 * through the two getters afterwards.
 */
package com.cydelor.storyart.bean;

/**
 * A finished resource download, posted on the event bus: where it went and which list item
 * asked for it. The resource type and id are carried by the constructor but not kept.
 */
public class ResoureDownLiveData {
    private final String url;
    private final int position;

    public ResoureDownLiveData(String url, int position, int resourceType, int resourceId) {
        this.url = url;
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }
}
