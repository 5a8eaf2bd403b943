/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml;

/**
 * Pack schema versions known to the library.
 */
public enum PackXsdList {

	/** The version of the bundled schema pack.xsd. */
	LATEST("1.7.60");

	private final String schemaVersion;

	PackXsdList(String schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	public String getSchemaVersion() {
		return schemaVersion;
	}
}
