/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.engine;

/**
 * Name of a RefConfigFile listed by a RefConfig.
 */
public class ConfigFile {

	private final String name;

	public ConfigFile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
