package com.melnetor.gallery.messageevent;

/**
 * Posted by the camera tile; the gallery screen starts the camera.
 */
public class ToCameraEvent {
}
