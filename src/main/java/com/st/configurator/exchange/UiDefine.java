/*
 * Holds one define entry with type, name, value, condition and mode name, each defaulting to an
 * empty string. It offers two comparisons. uiDefineIsEqual checks all five fields and logs the
 * first mismatch at trace level. isSameDefine checks only name, type and condition, so two entries
 * for the same define with different values or modes still match.
 */
package com.st.configurator.exchange;

import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UiDefine {
	final static Logger LOG = LogManager.getLogger(UiDefine.class.getName());

	private String type = "";
	private String name = "";
	private String value = "";
	private String condition = "";
	private String modeName = "";

	public UiDefine(String name) {
		super();
		this.name = name;
		this.type = "";
		this.value = "";
		this.condition = "";
		this.modeName = "";
	}

	public UiDefine(String name, String value, String modeName) {
		super();
		this.name = name;
		this.value = value;
		this.modeName = modeName;
		this.type = "";
		this.condition = "";
	}

	public UiDefine(String type, String name, String value, String condition, String modeName) {
		super();
		this.type = type;
		this.name = name;
		this.value = value;
		this.condition = condition;
		this.modeName = modeName;
	}

	public boolean uiDefineIsEqual(UiDefine uiDefine) {
		// Objects.equals treats two nulls as equal instead of throwing, for type, value, condition
		// and mode name.
		if (!Objects.equals(type, uiDefine.getType())) {
			LOG.trace("Type:" + type + " != " + uiDefine.getType());
			return false;
		}
		if (!name.equals(uiDefine.getName())) {
			LOG.trace("Name:" + name + " != " + uiDefine.getName());
			return false;
		}
		if (!Objects.equals(value, uiDefine.getValue())) {
			LOG.trace("Value:" + value + " != " + uiDefine.getValue());
			return false;
		}
		if (!Objects.equals(condition, uiDefine.getCondition())) {
			LOG.trace("Condition:" + condition + " != " + uiDefine.getCondition());
			return false;
		}
		if (!Objects.equals(modeName, uiDefine.getModeName())) {
			LOG.trace("Mode name:" + modeName + " != " + uiDefine.getModeName());
			return false;
		}
		return true;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	/**
	 * Example: defines named "X" of type "int" with empty conditions and values "1" and "2" are
	 * the same define here, but differ under uiDefineIsEqual.
	 */
	public boolean isSameDefine(UiDefine define) {
		boolean ret = false;
		if (name.equals(define.getName())) {
			if (type.equals(define.getType())) {
				if (condition.equals(define.getCondition())) {
					ret = true;
				}
			}
		}
		return ret;
	}
}
