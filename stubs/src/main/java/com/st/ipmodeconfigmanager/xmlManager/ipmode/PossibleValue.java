/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

/**
 * One possible value of a RefParameter.
 */
public class PossibleValue {

	String value;
	String comment;

	public PossibleValue(String value, String comment) {
		this.value = value;
		this.comment = comment;
	}

	public String getValue() {
		return value;
	}

	public String getComment() {
		return comment;
	}
}
