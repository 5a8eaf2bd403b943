// Stands in for the exception of the outside commercial maths-parser library (com.bestcode.mathparser),
// which is not available; PackCreatorMathParser throws it on a syntax error.
package com.bestcode.mathparser;

/**
 * Syntax error found in an expression.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String invalidPortionOfExpression;

	/**
	 * @param invalidPortionOfExpression the part of the expression that is wrong, or why
	 */
	public ParserException(String invalidPortionOfExpression) {
		super(invalidPortionOfExpression);
		this.invalidPortionOfExpression = invalidPortionOfExpression;
	}

	/**
	 * @return the part of the expression that is wrong, or why
	 */
	public String getInvalidPortionOfExpression() {
		return invalidPortionOfExpression;
	}
}
