/*
 * There are only two storage kinds: a download is either _7Z or FILE.
 */
package com.cydelor.storyart.resource;

/**
 * How ApiManager stores a download: a 7z package is extracted, a plain file is kept as it is.
 */
public enum DownLoadType {
    _7Z,
    FILE
}
