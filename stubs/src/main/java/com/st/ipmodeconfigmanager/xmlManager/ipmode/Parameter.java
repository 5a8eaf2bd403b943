/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter of a mode; its RefParameters (one per instance) are those of the same name.
 */
public class Parameter {

	String name;
	boolean added;
	List<RefParameter> refParameterList = new ArrayList<>();
	final List<IpModeCondition> conditionList = new ArrayList<>();

	public Parameter(String name, boolean added) {
		this.name = name;
		this.added = added;
	}

	public String getName() {
		return name;
	}

	public List<RefParameter> getRefParameterList() {
		return refParameterList;
	}

	public void setRefParameterList(List<RefParameter> refParameterList) {
		this.refParameterList = refParameterList;
	}

	public int sizeOfConditionList() {
		return conditionList.size();
	}

	public IpModeCondition getCondition(int index) {
		return conditionList.get(index);
	}

	public void addCondition(IpModeCondition condition) {
		conditionList.add(condition);
	}
}
