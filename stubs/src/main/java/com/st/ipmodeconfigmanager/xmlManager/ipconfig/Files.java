/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

/**
 * A file of a RefBspComponent (name, category, attr) or the output file of a RefConfigFile (name,
 * category, version, condition).
 */
public class Files {

	String name;
	String category;
	String attr;
	String version = "";
	String condition = "";

	Files(String name, String category, String attr) {
		this.name = name;
		this.category = category;
		this.attr = attr;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getAttr() {
		return attr;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
