/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xml;

import com.st.components.pdscmanager.xml.components.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Name encoding of pdsc strings and the XML helpers of the stand-in.
 */
public class MxPackages {

	private static final Pattern ESCAPE = Pattern.compile("__|_([0-9A-F]{4})_");

	/**
	 * Encodes a pdsc string into an identifier-safe name ([A-Za-z0-9_]): letters and digits stay,
	 * "_" becomes "__", any other character and the second letter of "Cc" and "Jj" become "_XXXX_"
	 * (hexadecimal code), so the output never holds "Cc" or "Jj", which stay free as separators.
	 */
	public static String normalizePdscString(String pdscString) {
		StringBuilder name = new StringBuilder();
		char previous = 0;
		for (char c : pdscString.toCharArray()) {
			if (c == '_') {
				name.append("__");
			} else if (c < 128 && Character.isLetterOrDigit(c) && !(previous == 'C' && c == 'c') && !(previous == 'J' && c == 'j')) {
				name.append(c);
			} else {
				name.append(String.format("_%04X_", (int) c));
			}
			previous = c;
		}
		return name.toString();
	}

	/**
	 * Decodes what normalizePdscString encoded; every other character is kept.
	 */
	public static String unnormalizePdscString(String name) {
		Matcher matcher = ESCAPE.matcher(name);
		return matcher.replaceAll(m -> Matcher.quoteReplacement(m.group(1) == null ? "_" : String.valueOf((char) Integer.parseInt(m.group(1), 16))));
	}

	/**
	 * Semaphore name of a component: bundle, class, group, sub and variant each enclosed by
	 * separators, so that no semaphore name is part of another.
	 */
	public static String generateSemaphoreName(Component component) {
		return "Cc" + normalizePdscString(component.getParentBundleName()) + "Cc" + normalizePdscString(component.getCClass())
				+ "Cc" + normalizePdscString(component.getCGroup()) + "Cc" + normalizePdscString(component.getCSub())
				+ "Jj" + normalizePdscString(component.getCVariant()) + "Cc";
	}

	/**
	 * Elements of that tag under the parent.
	 */
	public static List<Element> getElements(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		List<Element> elements = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	/**
	 * Appends a new element to the parent with the given attribute name/value pairs; a null value
	 * is left out, so it reads back as "".
	 */
	public static Element addElement(Element parent, String tag, String... attributes) {
		Element element = parent.getOwnerDocument().createElement(tag);
		for (int i = 0; i < attributes.length; i += 2) {
			if (attributes[i + 1] != null) {
				element.setAttribute(attributes[i], attributes[i + 1]);
			}
		}
		parent.appendChild(element);
		return element;
	}
}
