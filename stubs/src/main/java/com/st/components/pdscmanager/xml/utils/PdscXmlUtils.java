/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.utils;

/**
 * Name checks of the pack format (schema types CidPartType and CsubType).
 */
public class PdscXmlUtils {

	private static final String CID_PART = "[A-Za-z0-9][A-Za-z0-9_+()'/\\-\\s.]{1,31}";
	private static final String CSUB = "([A-Za-z0-9][A-Za-z0-9_+():/\\- .]{0,31})?";

	private PdscXmlUtils() {
	}

	/** True when the name is a valid Cclass. */
	public static boolean ckeckClass(String cclass) {
		return cclass.matches(CID_PART);
	}

	/** True when the name is a valid Cgroup. */
	public static boolean ckeckCGroup(String cgroup) {
		return cgroup.matches(CID_PART);
	}

	/** True when the name is a valid Csub (empty allowed). */
	public static boolean ckeckCSub(String csub) {
		return csub.matches(CSUB);
	}
}
