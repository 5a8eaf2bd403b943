/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.conditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One {@code <accept>}, {@code <require>} or {@code <deny>} element: its attributes in order.
 */
public class Test {

	private final Map<String, String> attributes = new LinkedHashMap<>();

	public Test() {
	}

	public Test(Test test) {
		attributes.putAll(test.attributes);
	}

	public List<String> getAttributeList() {
		return new ArrayList<>(attributes.keySet());
	}

	/** The attribute value, "" when absent. */
	public String getValue(String attribute) {
		return attributes.getOrDefault(attribute, "");
	}

	public boolean hasCondition() {
		return attributes.containsKey("condition");
	}

	/** The {@code condition} attribute. */
	public String getConditionId() {
		return getValue("condition");
	}

	public void removeAttribute(String attribute) {
		attributes.remove(attribute);
	}

	public void addAttributeValue(String attribute, String value) {
		attributes.put(attribute, value);
	}

	public void setAttributeValue(String attribute, String value) {
		attributes.put(attribute, value);
	}
}
