/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The template files of a BSP dependency of the same name, IP and mode.
 */
public class RefBspComponent {

	String name;
	String bspIpName;
	String bspModeName;
	final List<Files> filesList = new ArrayList<>();

	public RefBspComponent(String name, String bspIpName, String bspModeName) {
		this.name = name;
		this.bspIpName = bspIpName;
		this.bspModeName = bspModeName;
	}

	public String getName() {
		return name;
	}

	public String getBspIpName() {
		return bspIpName;
	}

	public String getBspModeName() {
		return bspModeName;
	}

	public List<Files> getFilesList() {
		return filesList;
	}

	public void addFile(String name, String category, String attr) {
		filesList.add(new Files(name, category, attr));
	}
}
