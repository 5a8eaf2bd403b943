/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.common;

/**
 * One taxonomy entry {@code <description Cclass Cgroup doc>text</description>}.
 */
public class Description {

	private String cclass;
	private String cgroup = "";
	private String doc = "";
	private String textDescription;

	/** A class-level description: Cgroup and doc are "". */
	public Description(String cclass, String textDescription) {
		this.cclass = cclass;
		this.textDescription = textDescription;
	}

	public Description(Description description) {
		this(description.cclass, description.textDescription);
		cgroup = description.cgroup;
		doc = description.doc;
	}

	public String getCclass() {
		return cclass;
	}

	public String getCgroup() {
		return cgroup;
	}

	public void setCgroup(String cgroup) {
		this.cgroup = cgroup;
	}

	public String getDoc() {
		return doc;
	}

	public void setDoc(String doc) {
		this.doc = doc;
	}

	public String getTextDescription() {
		return textDescription;
	}
}
