/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.components;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@code <bundle Cbundle Cclass Cversion Cvendor generator>} with its description, doc and
 * components.
 */
public class Bundle {

	private String name = "";
	private String cClass = "";
	private String cVendor = "";
	private String cVersion = "";
	private String description = "";
	private String documentation = "";
	private String generatorFile = "";
	private List<Component> componentList = new ArrayList<>();

	public Bundle() {
	}

	/** Copies the bundle and each of its components. */
	public Bundle(Bundle bundle) {
		name = bundle.name;
		cClass = bundle.cClass;
		cVendor = bundle.cVendor;
		cVersion = bundle.cVersion;
		description = bundle.description;
		documentation = bundle.documentation;
		generatorFile = bundle.generatorFile;
		for (Component component : bundle.componentList) {
			componentList.add(new Component(component));
		}
	}

	/** The {@code Cbundle} attribute. */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCClass() {
		return cClass;
	}

	public void setCClass(String cClass) {
		this.cClass = cClass;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Text of {@code <doc>}: a file name or a URL. */
	public String getDocumentation() {
		return documentation;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	/** The {@code generator} attribute. */
	public String getGeneratorFile() {
		return generatorFile;
	}

	public void setGeneratorFile(String generatorFile) {
		this.generatorFile = generatorFile;
	}

	public List<Component> getComponentList() {
		return componentList;
	}

	public void setComponentList(List<Component> componentList) {
		this.componentList = componentList;
	}
}
