/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

/**
 * Condition a RefParameter value must meet, with its diagnostic message.
 */
public class ValueCondition {

	String expression;
	String diagnostic;

	public ValueCondition(String expression, String diagnostic) {
		this.expression = expression;
		this.diagnostic = diagnostic;
	}

	public String getExpression() {
		return expression;
	}

	public String getDiagnostic() {
		return diagnostic;
	}
}
