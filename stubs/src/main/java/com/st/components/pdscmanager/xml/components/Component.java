/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.components;

import com.st.components.pdscmanager.xml.common.LibraryFile;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@code <component>}, standalone or inside a bundle. A bundled component carries its bundle's
 * name (parentBundleName), Cclass, Cversion and Cvendor. Equality is identity.
 */
public class Component {

	private String cVendor = "";
	private String cClass = "";
	private String cGroup = "";
	private String cSub = "";
	private String cVariant = "";
	private String cVersion = "";
	private String cApiVersion = "";
	private String condition = "";
	private String description = "";
	private String rteComponents = "";
	private String generatorFile = "";
	private String defaultVariant = "";
	private String deprecated = "";
	private String parentBundleName = "";
	private int maxInstances = 1;
	private List<LibraryFile> filesList = new ArrayList<>();

	public Component() {
	}

	/** A new component of the bundle, in group cgroup. */
	public Component(Bundle bundle, String cgroup) {
		setParentBundle(bundle);
		cGroup = cgroup;
	}

	public Component(Component component) {
		cVendor = component.cVendor;
		cClass = component.cClass;
		cGroup = component.cGroup;
		cSub = component.cSub;
		cVariant = component.cVariant;
		cVersion = component.cVersion;
		cApiVersion = component.cApiVersion;
		condition = component.condition;
		description = component.description;
		rteComponents = component.rteComponents;
		generatorFile = component.generatorFile;
		defaultVariant = component.defaultVariant;
		deprecated = component.deprecated;
		parentBundleName = component.parentBundleName;
		maxInstances = component.maxInstances;
		for (LibraryFile file : component.filesList) {
			filesList.add(new LibraryFile(file));
		}
	}

	/** Takes the bundle's name as parent bundle name, and its Cclass, Cversion and Cvendor. */
	public void setParentBundle(Bundle bundle) {
		parentBundleName = bundle.getName();
		cClass = bundle.getCClass();
		cVersion = bundle.getCVersion();
		cVendor = bundle.getCVendor();
	}

	public boolean isInBundle() {
		return !parentBundleName.isEmpty();
	}

	public String getCVendor() {
		return cVendor;
	}

	public void setCVendor(String cVendor) {
		this.cVendor = cVendor;
	}

	public String getCClass() {
		return cClass;
	}

	public void setCClass(String cClass) {
		this.cClass = cClass;
	}

	public String getCGroup() {
		return cGroup;
	}

	public void setCGroup(String cGroup) {
		this.cGroup = cGroup;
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

	public String getCVersion() {
		return cVersion;
	}

	public void setCVersion(String cVersion) {
		this.cVersion = cVersion;
	}

	public String getCApiVersion() {
		return cApiVersion;
	}

	public void setCApiVersion(String cApiVersion) {
		this.cApiVersion = cApiVersion;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Text of {@code <RTE_Components_h>}. */
	public String getRteComponents() {
		return rteComponents;
	}

	public void setRteComponents(String rteComponents) {
		this.rteComponents = rteComponents;
	}

	/** The {@code generator} attribute. */
	public String getGeneratorFile() {
		return generatorFile;
	}

	public void setGeneratorFile(String generatorFile) {
		this.generatorFile = generatorFile;
	}

	/** The {@code isDefaultVariant} attribute: "true" or "". */
	public String getDefaultVariant() {
		return defaultVariant;
	}

	public void setDefaultVariant(String defaultVariant) {
		this.defaultVariant = defaultVariant;
	}

	/** Text of {@code <deprecated>}: "true" or "". */
	public String getDeprecated() {
		return deprecated;
	}

	public void setDeprecated(String deprecated) {
		this.deprecated = deprecated;
	}

	public String getParentBundleName() {
		return parentBundleName;
	}

	public void setParentBundleName(String parentBundleName) {
		this.parentBundleName = parentBundleName;
	}

	public int getMaxInstances() {
		return maxInstances;
	}

	public void setMaxInstances(int maxInstances) {
		this.maxInstances = maxInstances;
	}

	public List<LibraryFile> getFilesList() {
		return filesList;
	}

	public void setFilesList(List<LibraryFile> filesList) {
		this.filesList = filesList;
	}
}
