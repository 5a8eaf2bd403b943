/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

/**
 * Condition of a parameter, RefParameter or BSP dependency; the name is "" when none is given.
 */
public class IpModeCondition {

	String expression;
	String diagnostic;
	String name;

	public IpModeCondition(String expression, String diagnostic, String name) {
		this.expression = expression;
		this.diagnostic = diagnostic;
		this.name = name;
	}

	public IpModeCondition(String expression, String diagnostic) {
		this(expression, diagnostic, "");
	}

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	public String getDiagnostic() {
		return diagnostic;
	}
}
