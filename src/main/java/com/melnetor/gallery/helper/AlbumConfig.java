/*
 * Holds the album loader and locale, built by a Builder that fills defaults. An unset loader
 * becomes DefaultAlbumLoader.getInstance() and an unset locale becomes Locale.getDefault(), so
 * neither getter returns null.
 */
package com.melnetor.gallery.helper;

import android.content.Context;

import com.melnetor.gallery.task.DefaultAlbumLoader;

import java.util.Locale;

public class AlbumConfig {

	private AlbumLoader mLoader;
	private Locale mLocale;

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public AlbumLoader getAlbumLoader() {
		return mLoader;
	}

	public Locale getLocale() {
		return mLocale;
	}

	private AlbumConfig(Builder builder) {
		this.mLoader = builder.mLoader == null ? DefaultAlbumLoader.getInstance() : builder.mLoader;
		this.mLocale = builder.mLocale == null ? Locale.getDefault() : builder.mLocale;
	}

	public static final class Builder {

		private AlbumLoader mLoader;
		private Locale mLocale;

		/**
		 * The context is not stored, so passing null, as AlbumManager.getAlbumConfig does, is
		 * accepted.
		 */
		private Builder(Context context) {
		}

		public AlbumConfig build() {
			return new AlbumConfig(this);
		}

		public Builder setAlbumLoader(AlbumLoader loader) {
			this.mLoader = loader;
			return this;
		}

		public Builder setLocale(Locale locale) {
			this.mLocale = locale;
			return this;
		}
	}
}
