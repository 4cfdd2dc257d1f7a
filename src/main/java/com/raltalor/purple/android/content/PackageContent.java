/*
 * Describes one file of a package. The file is built field by field through its Builder, which
 * parses the URL into a Uri when it is set. The Builder fills one instance directly, so build
 * returns the same object every time, and setter calls made after build still change it.
 */
package com.raltalor.purple.android.content;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One file of a content package.
 */
public class PackageContent {

	private String id;

	private String name;

	private Uri uri;

	private int version;

	/**
	 * In bytes, -1 if unknown.
	 */
	private long size = -1L;

	private String checksum;

	PackageContent() {
	}

	public static Builder builder() {

		return new Builder();
	}

	public Uri getUri() {

		return uri;
	}

	/**
	 * The name, else the last segment of the URL.
	 */
	public String getFileName() {

		// Example: with no name, a URL whose path ends in /files/a.pdf gives a.pdf; with neither a
		// name nor a URL, this throws NullPointerException.
		return !TextUtils.isEmpty(name) ? name : uri.getLastPathSegment();
	}

	public long getSize() {

		return size;
	}

	@Override
	public String toString() {

		return "PackageContent[id=" + id + ", uri=" + uri + ", size=" + size + "]";
	}

	public static class Builder {

		private final PackageContent content = new PackageContent();

		Builder() {
		}

		public Builder id(String id) {

			content.id = id;
			return this;
		}

		public Builder name(String name) {

			content.name = name;
			return this;
		}

		public Builder url(String url) {

			content.uri = Uri.parse(url);
			return this;
		}

		public Builder version(int version) {

			content.version = version;
			return this;
		}

		public Builder size(long size) {

			content.size = size;
			return this;
		}

		public Builder checksum(String checksum) {

			content.checksum = checksum;
			return this;
		}

		public PackageContent build() {

			return content;
		}
	}
}
