package com.st.configurator.model.pack;

import com.st.configurator.exchange.UiPackFile;

/**
 * A pack file that belongs to no component, copied from its source to its destination in the
 * pack.
 */
public class UntrackedFile {

	private String sourceName;
	private String destinationName;

	public UntrackedFile(UiPackFile uiUntrackedFile) {
		this(uiUntrackedFile.getSourceName(), uiUntrackedFile.getDestinationName());
	}

	public UntrackedFile(String sourceName, String destinationName) {
		this.sourceName = sourceName;
		this.destinationName = destinationName;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public UiPackFile getUiUntrackedFile() {
		return new UiPackFile(sourceName, destinationName);
	}

}
