/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of one instance of a parameter: type, values, place in the tabs and conditions.
 */
public class RefParameter {

	String parameterName = "";
	String parameterDescription = "";
	String comment = "";
	String type = "";
	String defaultValue = "";
	String minValue = "";
	String maxValue = "";
	String tabName = "";
	String group = "";
	boolean visible = true;
	boolean added;
	final List<PossibleValue> possibleValues = new ArrayList<>();
	final List<ValueCondition> valueConditionList = new ArrayList<>();
	final List<IpModeCondition> conditionList = new ArrayList<>();

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterDescription() {
		return parameterDescription;
	}

	public void setParameterDescription(String parameterDescription) {
		this.parameterDescription = parameterDescription;
	}

	/**
	 * @return the displayed name
	 */
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setM_bAdded(boolean added) {
		this.added = added;
	}

	public List<PossibleValue> getPossibleValues() {
		return possibleValues;
	}

	public void addPossibleValue(String value, String comment) {
		possibleValues.add(new PossibleValue(value, comment));
	}

	public List<ValueCondition> getValueConditionList() {
		return valueConditionList;
	}

	public void addValueCondition(ValueCondition valueCondition) {
		valueConditionList.add(valueCondition);
	}

	public List<IpModeCondition> getConditonList() {
		return conditionList;
	}

	public void addCondition(IpModeCondition condition) {
		conditionList.add(condition);
	}
}
