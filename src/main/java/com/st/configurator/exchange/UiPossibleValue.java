package com.st.configurator.exchange;

/**
 * One possible value of a parameter with the comment shown for it.
 */
public class UiPossibleValue {

	private String value;
	private String comment;

	public UiPossibleValue(String value, String comment) {
		super();
		this.value = value;
		this.comment = comment;
	}

	public String getValue() {
		return value;
	}

	public String getComment() {
		return comment;
	}

	@Override
	public String toString() {
		return comment + " = " + value;
	}

}
