/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import java.util.ArrayList;
import java.util.List;

/**
 * A mode: its parameters, BSP dependencies and the configs it uses.
 */
public class RefMode {

	String name;
	final List<Parameter> parameters = new ArrayList<>();
	final List<BspDependency> bspDependencyList = new ArrayList<>();
	final List<ConfigForMode> configForModeList = new ArrayList<>();

	/**
	 * Name of a RefConfig used by a mode.
	 */
	public static class ConfigForMode {

		private final String name;

		ConfigForMode(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public RefMode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void addParameter(Parameter parameter) {
		parameters.add(parameter);
	}

	public List<BspDependency> getBspDepencyList() {
		return bspDependencyList;
	}

	public void addBspDependency(BspDependency bspDependency) {
		bspDependencyList.add(bspDependency);
	}

	public List<ConfigForMode> getConfigForModeList() {
		return configForModeList;
	}

	public void addConfigForMode(String configName) {
		configForModeList.add(new ConfigForMode(configName));
	}
}
