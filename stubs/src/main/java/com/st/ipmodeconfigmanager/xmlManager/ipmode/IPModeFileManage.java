/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import static com.st.ipmodeconfigmanager.xml.MxPackages.addElement;
import static com.st.ipmodeconfigmanager.xml.MxPackages.getElements;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Content of a *_Modes.xml file: the modes and the RefParameters their parameters refer to by name.
 */
public class IPModeFileManage {

	private final List<RefMode> refModesList = new ArrayList<>();
	private final List<RefParameter> refParametersList = new ArrayList<>();

	public List<RefMode> getRefModesList() {
		return refModesList;
	}

	public List<RefParameter> getRefParametersList() {
		return refParametersList;
	}

	/**
	 * Reads the modes and RefParameters under the root element, then gives each parameter the
	 * RefParameters of its name, in file order.
	 */
	public void read(Element root) {
		for (Element e : getElements(root, "RefParameter")) {
			RefParameter refParameter = new RefParameter();
			refParameter.parameterName = e.getAttribute("Name");
			refParameter.comment = e.getAttribute("Comment");
			refParameter.parameterDescription = e.getAttribute("Description");
			refParameter.type = e.getAttribute("Type");
			refParameter.defaultValue = e.getAttribute("DefaultValue");
			refParameter.minValue = e.getAttribute("Min");
			refParameter.maxValue = e.getAttribute("Max");
			refParameter.tabName = e.getAttribute("TabName");
			refParameter.group = e.getAttribute("Group");
			refParameter.visible = !e.getAttribute("Visible").equals("false");
			refParameter.added = e.getAttribute("Added").equals("true");
			for (Element v : getElements(e, "PossibleValue")) {
				refParameter.addPossibleValue(v.getAttribute("Value"), v.getAttribute("Comment"));
			}
			for (Element c : getElements(e, "ValueCondition")) {
				refParameter.addValueCondition(new ValueCondition(c.getAttribute("Expression"), c.getAttribute("Diagnostic")));
			}
			for (Element c : getElements(e, "Condition")) {
				refParameter.addCondition(readCondition(c));
			}
			refParametersList.add(refParameter);
		}
		for (Element e : getElements(root, "RefMode")) {
			RefMode refMode = new RefMode(e.getAttribute("Name"));
			for (Element p : getElements(e, "Parameter")) {
				Parameter parameter = new Parameter(p.getAttribute("Name"), p.getAttribute("Added").equals("true"));
				for (Element c : getElements(p, "Condition")) {
					parameter.addCondition(readCondition(c));
				}
				for (RefParameter refParameter : refParametersList) {
					if (refParameter.parameterName.equals(parameter.name)) {
						parameter.refParameterList.add(refParameter);
					}
				}
				refMode.addParameter(parameter);
			}
			for (Element b : getElements(e, "BspDependency")) {
				BspDependency bspDependency = new BspDependency(b.getAttribute("Name"), b.getAttribute("Comment"), b.getAttribute("BspIpName"), b.getAttribute("BspModeName"));
				bspDependency.api = b.getAttribute("Api");
				bspDependency.apiVersion = b.getAttribute("ApiVersion");
				bspDependency.groupName = b.getAttribute("GroupName");
				for (Element c : getElements(b, "Condition")) {
					bspDependency.condition = readCondition(c);
				}
				refMode.addBspDependency(bspDependency);
			}
			for (Element c : getElements(e, "ConfigForMode")) {
				refMode.addConfigForMode(c.getAttribute("Name"));
			}
			refModesList.add(refMode);
		}
	}

	/**
	 * Writes the modes and RefParameters under the root element.
	 */
	public void write(Element root) {
		for (RefMode refMode : refModesList) {
			Element e = addElement(root, "RefMode", "Name", refMode.name);
			for (Parameter parameter : refMode.parameters) {
				Element p = addElement(e, "Parameter", "Name", parameter.name, "Added", String.valueOf(parameter.added));
				for (IpModeCondition condition : parameter.conditionList) {
					writeCondition(p, condition);
				}
			}
			for (BspDependency b : refMode.bspDependencyList) {
				Element bsp = addElement(e, "BspDependency", "Name", b.name, "Comment", b.comment, "BspIpName", b.bspIpName, "BspModeName", b.bspModeName,
						"Api", b.api, "ApiVersion", b.apiVersion, "GroupName", b.groupName);
				if (b.condition != null) {
					writeCondition(bsp, b.condition);
				}
			}
			for (RefMode.ConfigForMode configForMode : refMode.configForModeList) {
				addElement(e, "ConfigForMode", "Name", configForMode.getName());
			}
		}
		for (RefParameter r : refParametersList) {
			Element e = addElement(root, "RefParameter", "Name", r.parameterName, "Comment", r.comment, "Description", r.parameterDescription, "Type", r.type,
					"DefaultValue", r.defaultValue, "Min", r.minValue, "Max", r.maxValue, "TabName", r.tabName, "Group", r.group,
					"Visible", String.valueOf(r.visible), "Added", String.valueOf(r.added));
			for (PossibleValue value : r.possibleValues) {
				addElement(e, "PossibleValue", "Value", value.value, "Comment", value.comment);
			}
			for (ValueCondition condition : r.valueConditionList) {
				addElement(e, "ValueCondition", "Expression", condition.expression, "Diagnostic", condition.diagnostic);
			}
			for (IpModeCondition condition : r.conditionList) {
				writeCondition(e, condition);
			}
		}
	}

	private static IpModeCondition readCondition(Element e) {
		return new IpModeCondition(e.getAttribute("Expression"), e.getAttribute("Diagnostic"), e.getAttribute("Name"));
	}

	private static void writeCondition(Element parent, IpModeCondition condition) {
		addElement(parent, "Condition", "Name", condition.name, "Expression", condition.expression, "Diagnostic", condition.diagnostic);
	}
}
