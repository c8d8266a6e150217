/*
 * Looks up the activity class name for a route path.
 */
package com.melnetor.selfie.route;

/**
 * Maps a route path to an activity class name; empty when the path is not its own.
 */
public interface IProvider {
    String build(String path);
}
