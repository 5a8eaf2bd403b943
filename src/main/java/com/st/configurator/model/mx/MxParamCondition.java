package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiCondition;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IpModeCondition;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.ValueCondition;

/**
 * Value or parameter condition of a parameter: an expression with its diagnostic text.
 */
class MxParamCondition {

	private final String expression;
	private final String diagnostic;

	MxParamCondition(UiCondition uiCondition) {
		this.expression = uiCondition.getExpression();
		this.diagnostic = uiCondition.getDiagnostic();
	}

	MxParamCondition(ValueCondition valueCondition) {
		this.expression = valueCondition.getExpression();
		this.diagnostic = valueCondition.getDiagnostic();
	}

	MxParamCondition(IpModeCondition ipModeCondition) {
		this.expression = ipModeCondition.getExpression();
		this.diagnostic = ipModeCondition.getDiagnostic();
	}

	String getExpression() {
		return this.expression;
	}

	String getDiagnostic() {
		return this.diagnostic;
	}

	/**
	 * Generate UiCondition; these conditions have no name
	 *
	 * @return exchange object with UI
	 */
	UiCondition getUiCondition() {
		return new UiCondition("", this.expression, this.diagnostic);
	}

}
