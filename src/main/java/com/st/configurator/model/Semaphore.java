/*
 * Holds a name, a description and five component attributes for the MX conditions, and derives a
 * colon-separated display label from those attributes.
 */
package com.st.configurator.model;

import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A pack component as seen by the MX conditions.
 */
public class Semaphore {

	private String semaphoreName = "";
	private String description = "";
	private String cclass = "";
	private String cgroup = "";
	private String cbundle = "";
	private String csub = "";
	private String cvariant = "";

	public String getSemaphoreName() {
		return semaphoreName;
	}

	/**
	 * The name is stored apart from the attributes and takes no part in the displayed name.
	 */
	public void setSemaphoreName(String semaphoreName) {
		this.semaphoreName = semaphoreName;
	}

	/**
	 * @return the non-empty bundle, class, group, sub and variant joined with ":"
	 */
	public String getSemaphoreDisplayedName() {
		// Order is fixed as bundle, class, group, sub, variant; e.g. class "Device", group
		// "Startup", others "" gives "Device:Startup", all empty gives "". Requires no field to be
		// null, since isEmpty is called on each.
		return Stream.of(cbundle, cclass, cgroup, csub, cvariant).filter(s -> !s.isEmpty()).collect(Collectors.joining(":"));
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCclass() {
		return cclass;
	}

	public void setCclass(String cclass) {
		this.cclass = cclass;
	}

	public String getCgroup() {
		return cgroup;
	}

	public void setCgroup(String cgroup) {
		this.cgroup = cgroup;
	}

	public String getCbundle() {
		return cbundle;
	}

	public void setCbundle(String cbundle) {
		this.cbundle = cbundle;
	}

	public String getCsub() {
		return csub;
	}

	public void setCsub(String csub) {
		this.csub = csub;
	}

	public String getCvariant() {
		return cvariant;
	}

	public void setCvariant(String cvariant) {
		this.cvariant = cvariant;
	}

}
