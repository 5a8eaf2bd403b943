/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.requirements;

/**
 * One required compiler {@code <compilers><compiler name version>}.
 */
public class Compiler {

	private final String name;
	private final String version;

	public Compiler(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public Compiler(Compiler compiler) {
		this(compiler.name, compiler.version);
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
