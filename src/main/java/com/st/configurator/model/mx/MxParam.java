/*
 * Models one parameter of a mode and moves it between three shapes: the UiParameter edited in the
 * user interface, the XML Parameter and RefParameter pair read from and written to the mode file,
 * and this in-memory form. Tabs and groups come from the shared MxTabs held by AppController. The
 * mode condition is a shared MxCondition taken from AppController's MxConditions, so several
 * parameters may point to one object and deleteCondition can rebind them all. "Always" is the
 * default condition: it is chosen when XML gives none, substituted when none is set, and left out
 * of the XML written back.
 */
package com.st.configurator.model.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPossibleValue;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IpModeCondition;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.PossibleValue;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.ValueCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MxParam {
	
	static final Logger LOG = LogManager.getLogger(MxParam.class.getName());

	private String name;
	private int instance;
	private String displayedName;
	private String helpMessage;
	private String type;
	private String defaultValue;
	private String min;
	private String max;
	private List<PossibleValue> possibleValuesList;
	private MxTab mxTab;
	private MxGroup mxGroup;
	/**
	 * Shared object, not a copy, and compared by identity in updateCondition. It may be null after
	 * a failed XML read until getUiParameter assigns "Always".
	 */
	private MxCondition mxCondition;
	/**
	 * Value and parameter conditions belong to this parameter alone, unlike mxCondition.
	 */
	private List<MxParamCondition> valueConditionList;
	private List<MxParamCondition> parameterConditionList;
	private boolean visible;

	MxParam(final UiParameter uiParameter, MxCondition mxCondition) {
		MxTabs mxTabs = AppController.getMxTabsParameter();
		name = uiParameter.getName();
		instance = uiParameter.getInstance();
		displayedName = uiParameter.getDisplayedName();
		helpMessage = uiParameter.getHelpMessage();
		type = uiParameter.getType();
		defaultValue = uiParameter.getDefaultValue();
		min = uiParameter.getMin();
		max = uiParameter.getMax();

		possibleValuesList = new ArrayList<PossibleValue>();
		for (UiPossibleValue uiPossibleValue : uiParameter.getPossibleValuesList()) {
			PossibleValue possibleValue = new PossibleValue(uiPossibleValue.getValue(), uiPossibleValue.getComment());
			possibleValuesList.add(possibleValue);
		}

		// Looks up an existing tab and group, whereas the XML constructor creates them with addTab
		// and addGroup.
		mxTab = mxTabs.getMxTab(uiParameter.getTab());
		mxGroup = mxTabs.getMxGroup(mxTab, uiParameter.getGroup());
		this.mxCondition = mxCondition;

		valueConditionList = new ArrayList<MxParamCondition>();
		for (UiCondition uicondition : uiParameter.getValueConditionList()) {
			valueConditionList.add(new MxParamCondition(uicondition));
		}

		parameterConditionList = new ArrayList<MxParamCondition>();
		for (UiCondition uicondition : uiParameter.getParameterConditionList()) {
			parameterConditionList.add(new MxParamCondition(uicondition));
		}

		visible = uiParameter.isVisible();

	}

	// This constructor is used to load data from xml
	MxParam(final Parameter xmlParameter, final RefParameter xmlRefParameter, final int parameterInstance) {
		MxTabs mxTabs = AppController.getMxTabsParameter();
		IpModeCondition ipModeCondition;

		this.name = xmlParameter.getName();
		this.instance = parameterInstance;
		this.displayedName = xmlRefParameter.getComment();
		this.helpMessage = xmlRefParameter.getParameterDescription();
		this.type = xmlRefParameter.getType();
		this.defaultValue = xmlRefParameter.getDefaultValue();
		this.min = xmlRefParameter.getMinValue();
		this.max = xmlRefParameter.getMaxValue();

		possibleValuesList = new ArrayList<PossibleValue>();
		for (PossibleValue possibleValue : xmlRefParameter.getPossibleValues()) {
			this.possibleValuesList.add(possibleValue);
		}

		String tabName =xmlRefParameter.getTabName();
		// An empty tab name from XML falls back to "Parameter Settings".
		if(tabName.isEmpty()) {
			tabName = "Parameter Settings";
		}
		
		mxTab = mxTabs.addTab(tabName);
		mxGroup = mxTabs.addGroup(mxTab, xmlRefParameter.getGroup());

		// Only the first mode condition in the XML is used. Because addCondition returns any
		// existing entry with the same name, a later parameter naming that condition shares the
		// first object and its expression, whatever its own XML says.
		if (xmlParameter.sizeOfConditionList() > 0) {
			try {
				ipModeCondition = xmlParameter.getCondition(0);
			mxCondition = AppController.getMxConditions().addCondition(ipModeCondition.getName(), ipModeCondition.getExpression());
			} catch (Exception e) {
				// If reading the condition fails, mxCondition stays null and only a debug message
				// records it.
				LOG.debug(e.toString());
			}

		} else {
			// par defaut the mode condition is always
			mxCondition = AppController.getMxConditions().addCondition("Always", "");
		}

		valueConditionList = new ArrayList<MxParamCondition>();
		for (ValueCondition valueCondition : xmlRefParameter.getValueConditionList()) {
			valueConditionList.add(new MxParamCondition(valueCondition));
		}

		parameterConditionList = new ArrayList<MxParamCondition>();
		for (IpModeCondition condition : xmlRefParameter.getConditonList()) {
			parameterConditionList.add(new MxParamCondition(condition));
		}

		visible = xmlRefParameter.isVisible();
	}

	void update(final UiParameter uiParameter, MxCondition mxCondition) {

		MxTabs mxTabs = AppController.getMxTabsParameter();
		name = uiParameter.getName();

		// instance is not changed by ui
		displayedName = uiParameter.getDisplayedName();
		helpMessage = uiParameter.getHelpMessage();
		type = uiParameter.getType();
		defaultValue = uiParameter.getDefaultValue();
		min = uiParameter.getMin();
		max = uiParameter.getMax();

		// possibleValuesList and valueConditionList are cleared in place, while
		// parameterConditionList below is replaced by a new list.
		possibleValuesList.clear();
		for (UiPossibleValue uiPossibleValue : uiParameter.getPossibleValuesList()) {
			PossibleValue possibleValue = new PossibleValue(uiPossibleValue.getValue(), uiPossibleValue.getComment());
			possibleValuesList.add(possibleValue);
		}

		mxTab = mxTabs.getMxTab(uiParameter.getTab());
		mxGroup = mxTabs.getMxGroup(mxTab, uiParameter.getGroup());
		this.mxCondition = mxCondition;

		valueConditionList.clear();
		for (UiCondition uicondition : uiParameter.getValueConditionList()) {
			valueConditionList.add(new MxParamCondition(uicondition));
		}

		parameterConditionList = new ArrayList<MxParamCondition>();
		for (UiCondition uicondition : uiParameter.getParameterConditionList()) {
			parameterConditionList.add(new MxParamCondition(uicondition));
		}

		visible = uiParameter.isVisible();
	}
	
	boolean updateCondition(MxCondition oldCondition, MxCondition newCondition) {
		// MxCondition does not override equals, so this is an identity check; mxCondition must be
		// non-null when this runs.
		if(mxCondition.equals(oldCondition)) {
			mxCondition =  newCondition;
			return true;
		} 	
		return false;
	}
	
	void setMxCondition(MxCondition mxCondition) {
		this.mxCondition =  mxCondition;
	}

	UiParameter getUiParameter() {
		// Builds a fresh UiParameter with new lists, so changes made to the returned object do not
		// alter this parameter.
		UiParameter uiParameter = new UiParameter(this.name);
		List<UiPossibleValue> uiPossibleValuesList = new ArrayList<UiPossibleValue>();
		List<UiCondition> uiValueConditionList = new ArrayList<UiCondition>();
		List<UiCondition> uiParameterConditionList = new ArrayList<UiCondition>();

		uiParameter.setInstance(this.instance);
		uiParameter.setDisplayedName(this.displayedName);
		uiParameter.setHelpMessage(this.helpMessage);
		uiParameter.setType(this.type);
		uiParameter.setDefaultValue(this.defaultValue);
		uiParameter.setMin(this.min);
		uiParameter.setMax(this.max);

		for (PossibleValue possibleValue : possibleValuesList) {
			UiPossibleValue uiPossibleValue = new UiPossibleValue(possibleValue.getValue(), possibleValue.getComment());
			uiPossibleValuesList.add(uiPossibleValue);
		}
		uiParameter.setPossibleValuesList(uiPossibleValuesList);

		uiParameter.setTab(this.mxTab.getTabName());
		uiParameter.setGroup(this.mxGroup.getGroupName());
		
		// When no condition is set, this getter assigns the shared "Always" condition, creating it
		// with an empty expression if it is missing. It can therefore change both this object and
		// the condition list.
		if(this.mxCondition != null) {
			uiParameter.addModeCondition("MODENAME",this.mxCondition.getUiCondition());
		}else {
			this.mxCondition = AppController.getMxConditions().addCondition("Always", "");
			uiParameter.addModeCondition("MODENAME", this.mxCondition.getUiCondition());
		}
		
		for (MxParamCondition valueCondition : valueConditionList) {
			uiValueConditionList.add(valueCondition.getUiCondition());
		}
		uiParameter.setValueConditionList(uiValueConditionList);

		for (MxParamCondition parameterCondition : parameterConditionList) {
			uiParameterConditionList.add(parameterCondition.getUiCondition());
		}
		uiParameter.setParameterConditionList(uiParameterConditionList);

		uiParameter.setVisible(visible);

		return uiParameter;
	}

	public String getName() {
		return name;
	}

	MxTab getMxTab() {
		return mxTab;
	}

	MxGroup getMxGroup() {
		return mxGroup;
	}

	MxCondition getMxCondition() {
		return mxCondition;
	}

	public String getDisplayedName() {
		return displayedName;
	}

	void setMxTab(MxTab mxTab) {
		this.mxTab = mxTab;
	}

	void setMxGroup(MxGroup mxGroup) {
		this.mxGroup = mxGroup;
	}

	public int getInstance() {
		return instance;
	}

	void setInstance(int instance) {
		this.instance = instance;
	}

	public boolean isVisible() {
		return visible;
	}
	
	void setVisible(boolean visible) {
	 this.visible = visible;
	}

	// Builds the xml parameter
	Parameter generateParameter() {
		// Carries only the name and the mode condition; the descriptive fields go into
		// generateRefParameter.
		Parameter xmlParameter = new Parameter(name, true);

		// "Always" is written as no condition at all, which the XML constructor turns back into
		// "Always" on load. Any other condition is written with its bare expression, an empty
		// string and its name.
		if (!mxCondition.getName().equals("Always")) {
			IpModeCondition modeCondition = new IpModeCondition(mxCondition.getExpression(false), "",mxCondition.getName());
			xmlParameter.addCondition(modeCondition);
		}

		return xmlParameter;
	}

	RefParameter generateRefParameter() {
		RefParameter xmlRefParameter = new RefParameter();
		xmlRefParameter.setParameterName(this.name);
		xmlRefParameter.setParameterDescription(this.helpMessage);
		xmlRefParameter.setVisible(true);
		xmlRefParameter.setType(this.type);
		xmlRefParameter.setTabName(this.mxTab.getTabName());
		xmlRefParameter.setGroup(this.mxGroup.getGroupName());
		xmlRefParameter.setComment(this.displayedName);

		for (PossibleValue possibleValue : possibleValuesList) {
			xmlRefParameter.addPossibleValue(possibleValue.getValue(), possibleValue.getComment());	
		}

		xmlRefParameter.setDefaultValue(this.defaultValue);
		xmlRefParameter.setM_bAdded(true);
		xmlRefParameter.setMaxValue(this.max);
		xmlRefParameter.setMinValue(this.min);

		// Value and parameter conditions are written in list order, each built from its expression
		// and diagnostic.
		for (MxParamCondition valueCondition : valueConditionList) {
			xmlRefParameter.addValueCondition(
					new ValueCondition(valueCondition.getExpression(), valueCondition.getDiagnostic()));
		}

		for (MxParamCondition parameterCondition : parameterConditionList) {
			xmlRefParameter.addCondition(
					new IpModeCondition(parameterCondition.getExpression(), parameterCondition.getDiagnostic()));
		}

		// This later call decides the written visibility from the field, overriding the
		// setVisible(true) above.
		xmlRefParameter.setVisible(this.visible);
		
		return xmlRefParameter;
	}

} // End of class
