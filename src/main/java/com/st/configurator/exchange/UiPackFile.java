package com.st.configurator.exchange;

import com.st.components.pdscmanager.xml.common.LibraryFile;

/**
 * A file shown in a files tree: a component or API file, or an untracked pack file. Its source
 * and destination are the two halves of a "source::destination" name.
 */
public class UiPackFile {

	private String sourceName;
	private String destinationName;
	/**
	 * The component or API file; null for an untracked file.
	 */
	private LibraryFile file;

	/**
	 * A component or API file, named "source::destination" (or only a name used for both).
	 */
	public UiPackFile(LibraryFile file) {
		String name = file.getName();
		int separator = name.lastIndexOf("::");
		this.file = file;
		this.sourceName = separator < 0 ? name : name.substring(0, separator);
		this.destinationName = separator < 0 ? name : name.substring(separator + 2);
	}

	/**
	 * An untracked file.
	 */
	public UiPackFile(String sourceName, String destinationName) {
		this.sourceName = sourceName;
		this.destinationName = destinationName;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public boolean isUntracked() {
		return file == null;
	}

	public String getCategory() {
		return file.getCategory();
	}

	/**
	 * @return the component or API file itself, not a copy
	 */
	public LibraryFile getFile() {
		return file;
	}

}
