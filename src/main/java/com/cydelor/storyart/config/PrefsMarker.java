/*
 * Empty package-private class with no members and no behavior.
 */
package com.cydelor.storyart.config;

class PrefsMarker {
}
