/*
 * Describes one version of a package: its id, the files to fetch, the network they may use and its
 * stored state. Instances are built through DownloadPackageBuilder, and after that only the state
 * changes, set by the manager as a download moves on.
 */
package com.raltalor.purple.android.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A versioned set of files downloaded together. Stored with Gson in the package index.
 */
public class ContentPackage {

	private String id;

	private String name;

	private int version;

	private ConnectionType connectionType = ConnectionType.ANY;

	private List<PackageContent> contents = new ArrayList<PackageContent>();

	private ContentPackageState state = ContentPackageState.NONE;

	/**
	 * Used by Gson when reading the package index; the field defaults then stay in place for
	 * fields missing from the JSON.
	 */
	ContentPackage() {
	}

	ContentPackage(String id, String name, int version, ConnectionType connectionType, List<PackageContent> contents) {

		this.id = id;
		this.name = name;
		this.version = version;
		this.connectionType = connectionType;
		// Copied, so later additions to the builder's list do not reach this package.
		this.contents = new ArrayList<PackageContent>(contents);
	}

	public static DownloadPackageBuilder builder() {

		return new DownloadPackageBuilder();
	}

	public String getId() {

		return id;
	}

	public int getVersion() {

		return version;
	}

	public List<PackageContent> getContents() {

		// Read-only view; the list itself stays owned by the package.
		return Collections.unmodifiableList(contents);
	}

	/**
	 * Sum of the known file sizes; files of unknown size (-1) count 0.
	 */
	public long getTotalSize() {

		long total = 0;
		for (PackageContent content : contents) {
			// Example: sizes 100, -1 and 50 give 150; a package with no contents gives 0.
			if (content.getSize() > 0) {
				total += content.getSize();
			}
		}
		return total;
	}

	public ContentPackageState getState() {

		return state;
	}

	public void setState(ContentPackageState state) {

		this.state = state;
	}

	@Override
	public String toString() {

		return "ContentPackage[id=" + id + ", version=" + version + ", state=" + state + "]";
	}
}
