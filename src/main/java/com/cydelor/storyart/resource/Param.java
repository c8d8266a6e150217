/*
 * Holds one immutable key and value pair for a query string.
 */
package com.cydelor.storyart.resource;

/**
 * One query parameter; toString gives "key=value".
 */
public class Param {
    private final String key;
    private final String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        // Key and value are joined as they are: new Param("rt", null) gives "rt=null".
        return key + "=" + value;
    }
}
