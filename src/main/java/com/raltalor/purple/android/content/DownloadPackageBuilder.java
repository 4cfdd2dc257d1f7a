/*
 * Collects a package's fields through chained setters and passes them to the package-private
 * ContentPackage constructor in build. Unset fields stay null or zero, and connectionType defaults
 * to ANY.
 */
package com.raltalor.purple.android.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a ContentPackage; see ContentPackage.builder().
 */
public class DownloadPackageBuilder {

	private String id;

	private String name;

	private int version;

	private ConnectionType connectionType = ConnectionType.ANY;

	/**
	 * Contents accumulate across build calls, so a second build on the same builder also includes
	 * the files added for the first.
	 */
	private final List<PackageContent> contents = new ArrayList<PackageContent>();

	DownloadPackageBuilder() {
	}

	public DownloadPackageBuilder id(String id) {

		this.id = id;
		return this;
	}

	public DownloadPackageBuilder name(String name) {

		this.name = name;
		return this;
	}

	public DownloadPackageBuilder version(int version) {

		this.version = version;
		return this;
	}

	public DownloadPackageBuilder connectionType(ConnectionType connectionType) {

		this.connectionType = connectionType;
		return this;
	}

	public DownloadPackageBuilder addContent(PackageContent content) {

		this.contents.add(content);
		return this;
	}

	public ContentPackage build() {

		return new ContentPackage(id, name, version, connectionType, contents);
	}
}
