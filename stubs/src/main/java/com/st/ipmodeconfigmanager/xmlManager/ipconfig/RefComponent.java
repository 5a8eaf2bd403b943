/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.util.ArrayList;
import java.util.List;

/**
 * A pdsc class, group and version (normalized; a bundled class is prefixed with its bundle and
 * "Cc"), with one sub-component per Csub and Cvariant.
 */
public class RefComponent {

	String cclass;
	String cgroup;
	String cversion;
	final List<SubComponent> subComponentList = new ArrayList<>();

	/**
	 * A Csub and Cvariant of a RefComponent: Cvariant is "true" without variant, else "V:V" with
	 * V normalized; Cversion is "" when it is the RefComponent's.
	 */
	public static class SubComponent {

		String csub;
		String cvariant;
		String cversion;
		String moduleName = "";

		SubComponent(String csub, String cvariant, String cversion) {
			this.csub = csub;
			this.cvariant = cvariant;
			this.cversion = cversion;
		}

		public String getCsub() {
			return csub;
		}

		public String getCvariant() {
			return cvariant;
		}

		public String getCversion() {
			return cversion;
		}

		public String getModuleName() {
			return moduleName;
		}

		public void setModuleName(String moduleName) {
			this.moduleName = moduleName;
		}
	}

	public RefComponent(String cclass, String cgroup, String cversion) {
		this.cclass = cclass;
		this.cgroup = cgroup;
		this.cversion = cversion;
	}

	public String getCclass() {
		return cclass;
	}

	public String getCgroup() {
		return cgroup;
	}

	public String getCversion() {
		return cversion;
	}

	public void addSubComponent(String csub, String cvariant, String cversion) {
		subComponentList.add(new SubComponent(csub, cvariant, cversion));
	}

	public int sizeOfSubComponentList() {
		return subComponentList.size();
	}

	public SubComponent getSubComponent(int index) {
		return subComponentList.get(index);
	}

	/**
	 * @param csub the pdsc Csub
	 * @param normalizedVariant "true", or the normalized "V:V"
	 * @return the index of the sub-component, -1 when there is none
	 */
	public int indexOfSubComponent(String csub, String normalizedVariant) {
		for (int i = 0; i < subComponentList.size(); i++) {
			SubComponent subComponent = subComponentList.get(i);
			if (subComponent.csub.equals(MxPackages.normalizePdscString(csub))
					&& MxPackages.normalizePdscString(MxPackages.unnormalizePdscString(subComponent.cvariant)).equals(normalizedVariant)) {
				return i;
			}
		}
		return -1;
	}
}
