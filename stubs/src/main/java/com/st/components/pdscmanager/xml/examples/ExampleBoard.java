/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.examples;

/**
 * The {@code <board name vendor Dvendor>} of an example.
 */
public class ExampleBoard {

	private String vendor;
	private String name;
	private String deviceVendor = "";

	public ExampleBoard(String vendor, String name) {
		this.vendor = vendor;
		this.name = name;
	}

	public ExampleBoard(ExampleBoard board) {
		this(board.vendor, board.name);
		deviceVendor = board.deviceVendor;
	}

	public String getVendor() {
		return vendor;
	}

	public String getName() {
		return name;
	}

	/** The {@code Dvendor} attribute. */
	public String getDeviceVendor() {
		return deviceVendor;
	}

	public void setDeviceVendor(String deviceVendor) {
		this.deviceVendor = deviceVendor;
	}
}
