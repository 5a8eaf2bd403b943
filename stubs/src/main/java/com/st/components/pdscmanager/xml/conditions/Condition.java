/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.conditions;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@code <condition id>} with its description and its accept, require and deny tests.
 */
public class Condition {

	private final String id;
	private String description = "";
	private final List<Test> acceptList = new ArrayList<>();
	private final List<Test> requireList = new ArrayList<>();
	private final List<Test> denyList = new ArrayList<>();

	public Condition(String id) {
		this.id = id;
	}

	/** Copies the condition and each of its tests. */
	public Condition(Condition condition) {
		this(condition.id);
		description = condition.description;
		for (Test test : condition.acceptList) {
			acceptList.add(new Test(test));
		}
		for (Test test : condition.requireList) {
			requireList.add(new Test(test));
		}
		for (Test test : condition.denyList) {
			denyList.add(new Test(test));
		}
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Test> getAcceptList() {
		return acceptList;
	}

	public List<Test> getRequireList() {
		return requireList;
	}

	public List<Test> getDenyList() {
		return denyList;
	}
}
