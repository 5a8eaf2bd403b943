/*
 * Holds a named condition made of an expression string and a diagnostic string; only the name can
 * be changed after construction.
 */
package com.st.configurator.exchange;

public class UiCondition {

	private String name;
	private String expression;
	private String diagnostic;

	public UiCondition(String name, String expression, String diagnostic) {
		super();
		this.name = name;
		this.expression = expression;
		this.diagnostic = diagnostic;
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

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("\n" + "Condition:");
		builder.append("\nName:");
		builder.append(name);
		builder.append("\nExpression:");
		builder.append(expression);
		builder.append("\nDiagnostic:");
		builder.append(diagnostic);
		return builder.toString();
	}	

}
