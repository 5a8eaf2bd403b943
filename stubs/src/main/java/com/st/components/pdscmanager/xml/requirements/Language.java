/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.requirements;

/**
 * One required language {@code <languages><language name version>}.
 */
public class Language {

	private final String name;
	private final String version;

	public Language(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public Language(Language language) {
		this(language.name, language.version);
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
