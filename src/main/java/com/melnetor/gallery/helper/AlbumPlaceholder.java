/*
 * Declares an empty package-private class with no members.
 */
package com.melnetor.gallery.helper;

class AlbumPlaceholder  {
}
