package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.conditions.Condition;

/**
 * Row of the conditions table: a condition, or one of its deny/accept/require tests as a child
 * row. Every property is "" rather than null, because the button cells call equals on them.
 */
public class UITableCondition {

	private String conditionName;
	private String description;
	private String clone;
	private String edit;
	private Condition condition;

	/**
	 * A new condition, with no Condition behind it yet.
	 */
	public UITableCondition() {
		this("", "", "", "");
	}

	/**
	 * A test row: its type ("deny", "accept" or "require") and its expression.
	 */
	public UITableCondition(String conditionName, String description) {
		this(conditionName, description, "", "");
	}

	public UITableCondition(String conditionName, String description, String clone, String edit) {
		this.conditionName = conditionName;
		this.description = description;
		this.clone = clone;
		this.edit = edit;
	}

	public UITableCondition(Condition condition) {
		this(condition.getId(), condition.getDescription(), "clone", "edit");
		this.condition = condition;
	}

	public String getConditionName() {
		return conditionName;
	}

	public String getDescription() {
		return description;
	}

	public String getClone() {
		return clone;
	}

	public String getEdit() {
		return edit;
	}

	/**
	 * Null for a new condition and for test rows.
	 */
	public Condition getCondition() {
		return condition;
	}
}
