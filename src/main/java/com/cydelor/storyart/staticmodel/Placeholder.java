/*
 * Empty package-private class with no fields or methods.
 */
package com.cydelor.storyart.staticmodel;

class Placeholder {
}
