/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import com.st.ipmodeconfigmanager.engine.ConfigFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A config: the names of its RefConfigFiles and its defines.
 */
public class RefConfig {

	String name;
	final List<ConfigFile> listOfConfigFile = new ArrayList<>();
	final List<Defines> definesList = new ArrayList<>();

	public RefConfig(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<ConfigFile> getListOfConfigFile() {
		return listOfConfigFile;
	}

	public List<Defines> getDefinesList() {
		return definesList;
	}

	public void addDefines(Defines defines) {
		definesList.add(defines);
	}
}
