/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.examples;

/**
 * One {@code <attributes><component Cclass Cgroup Csub Cvariant Cbundle Cvendor Cversion>} of an
 * example.
 */
public class ProjectComponent {

	private String cClass;
	private String cGroup;
	private String cSub = "";
	private String cVariant = "";
	private String cBundle = "";
	private String cVendor = "";
	private String cVersion = "";

	public ProjectComponent(String cClass, String cGroup) {
		this.cClass = cClass;
		this.cGroup = cGroup;
	}

	public ProjectComponent(ProjectComponent component) {
		this(component.cClass, component.cGroup);
		cSub = component.cSub;
		cVariant = component.cVariant;
		cBundle = component.cBundle;
		cVendor = component.cVendor;
		cVersion = component.cVersion;
	}

	public String getCClass() {
		return cClass;
	}

	public String getCGroup() {
		return cGroup;
	}

	public String getCSub() {
		return cSub;
	}

	public void setCSub(String cSub) {
		this.cSub = cSub;
	}

	public String getCVariant() {
		return cVariant;
	}

	public void setCVariant(String cVariant) {
		this.cVariant = cVariant;
	}

	public String getCBundle() {
		return cBundle;
	}

	public void setCBundle(String cBundle) {
		this.cBundle = cBundle;
	}

	public String getCVendor() {
		return cVendor;
	}

	public void setCVendor(String cVendor) {
		this.cVendor = cVendor;
	}

	public String getCVersion() {
		return cVersion;
	}

	public void setCVersion(String cVersion) {
		this.cVersion = cVersion;
	}

	/** Shown in lists: class and group, then sub, variant, [bundle] and version when set. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(cClass).append(" ").append(cGroup);
		if (!cSub.isEmpty()) {
			text.append(" / ").append(cSub);
		}
		if (!cVariant.isEmpty()) {
			text.append(" - ").append(cVariant);
		}
		if (!cBundle.isEmpty()) {
			text.append(" [").append(cBundle).append("]");
		}
		if (!cVersion.isEmpty()) {
			text.append(" ").append(cVersion);
		}
		return text.toString();
	}
}
