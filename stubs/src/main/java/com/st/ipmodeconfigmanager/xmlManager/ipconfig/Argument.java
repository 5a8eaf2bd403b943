/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

/**
 * An argument passed to the template of a RefConfigFile.
 */
public class Argument {

	String name = "";
	String comment = "";
	String genericType = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setGenericType(String genericType) {
		this.genericType = genericType;
	}
}
