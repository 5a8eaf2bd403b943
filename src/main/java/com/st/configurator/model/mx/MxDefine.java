/*
 * Carries one define as four immutable strings (type, name, value, condition). They are filled
 * either from a UiDefine or from an XML Defines element, and getUiDefine and generateDefines
 * convert back to either form.
 */
package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiDefine;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Defines;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MxDefine {

	static final Logger LOG = LogManager.getLogger(MxDefine.class.getName());
	private final String type;
	private final String name;
	private final String value;
	private final String condition;
	
	
	public MxDefine(UiDefine uiDefine){
		type = uiDefine.getType();
		name = uiDefine.getName();
		value = uiDefine.getValue();
		condition = uiDefine.getCondition();
	}
	
	public MxDefine(Defines xmlDefine){
		type = xmlDefine.getType();
		name = xmlDefine.getName();
		value = xmlDefine.getValue();
		condition = xmlDefine.getCondition();
	}
	
	String getType(){
		return type;
	}
	
	String getName(){
		return name;
	}
	
	String getValue(){
		return value;
	}
	
	String getCondition(){
		return condition;
	}
	
	UiDefine getUiDefine(){
		// The fifth argument is always passed as an empty string.
		return new UiDefine( type,  name,  value,  condition,  "");
	}
	
	public Defines generateDefines(){
		// Name and value go through the constructor, while type and condition are set afterwards.
		Defines xmlDefines = new Defines(this.name, this.value);
		xmlDefines.setType(this.type);
		xmlDefines.setCondition(this.condition);
		return xmlDefines;
	}
	
} // End of class
