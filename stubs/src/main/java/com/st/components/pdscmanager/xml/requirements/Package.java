/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.requirements;

/**
 * One required pack {@code <packages><package vendor name version>}.
 */
public class Package {

	private final String vendor;
	private final String name;
	private final String versionRange;

	public Package(String vendor, String name, String versionRange) {
		this.vendor = vendor;
		this.name = name;
		this.versionRange = versionRange;
	}

	public Package(Package pack) {
		this(pack.vendor, pack.name, pack.versionRange);
	}

	public String getVendor() {
		return vendor;
	}

	public String getName() {
		return name;
	}

	/** The {@code version} attribute. */
	public String getVersionRange() {
		return versionRange;
	}
}
