/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cydelor.storyart.core;

class Placeholder{
}
