/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.examples;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@code <attributes>} of an example: categories, keywords and components.
 */
public class Attributes {

	private final List<String> categoryList;
	private final List<String> keywordList;
	private final List<ProjectComponent> componentList;

	public Attributes(List<String> categoryList, List<String> keywordList, List<ProjectComponent> componentList) {
		this.categoryList = categoryList;
		this.keywordList = keywordList;
		this.componentList = componentList;
	}

	/** Copies the lists and each component. */
	public Attributes(Attributes attributes) {
		this(new ArrayList<>(attributes.categoryList), new ArrayList<>(attributes.keywordList), new ArrayList<>());
		for (ProjectComponent component : attributes.componentList) {
			componentList.add(new ProjectComponent(component));
		}
	}

	public List<String> getCategoryList() {
		return categoryList;
	}

	public List<String> getKeywordList() {
		return keywordList;
	}

	public List<ProjectComponent> getComponentList() {
		return componentList;
	}
}
