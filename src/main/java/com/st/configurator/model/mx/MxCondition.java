/*
 * Holds one named condition and stores its expression text prefixed by the name and "::".
 * getExpression, getUiCondition and the semaphore methods split on "::" to recover the bare
 * expression. The constructor and setExpression rebuild that prefix from the current name.
 */
package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiCondition;

import java.util.ArrayList;
import java.util.List;

public class MxCondition {
	
	private String name;
	private String expression;
	private List<String> semaphoresRemovedList;
	
	MxCondition(String newName, String newExpression) {
		name = newName;
		expression = name + "::" + newExpression;
		semaphoresRemovedList = new ArrayList<String>();
	}
	
	String getName(){
		return name;
	}
	
	/**
	 * With withName false the second split part is returned. For name "C1" and an empty
	 * expression, the stored "C1::" splits to just ["C1"] because split drops trailing empty
	 * strings, so "" comes back.
	 */
	String getExpression(boolean withName){
		String[] expressionSplit = expression.split("::");
		if (withName) {
			return expression;
		}else if(expressionSplit.length == 1) {
			return "";
		}else {
			return expressionSplit[1];
		}
	}
	
	void setExpression(String newExpression){
		expression = name + "::" + newExpression;
	}
	
	void setName(String newName){
		name = newName;
	}
	
	public UiCondition getUiCondition(){
		String[] expressionSplit = expression.split("::");
		if (expressionSplit.length == 1) {
			return new UiCondition(name, "", "");
		}else {
			return new UiCondition(name, expressionSplit[1], "");
		}
	}
	
	/**
	 * Only records the name, once, when the bare expression contains it as a substring; the
	 * expression itself is left unchanged.
	 */
	void removeSemaphore(String semaphoreRemoved) {
		String[] expressionSplit = expression.split("::");

		if((expressionSplit.length > 1) && (expressionSplit[1].indexOf(semaphoreRemoved) != -1)) {
			if(!semaphoresRemovedList.contains(semaphoreRemoved)) {
				semaphoresRemovedList.add(semaphoreRemoved);
			}
		}
	}
	
	void updateSemaphore(String oldName, String newName) {
		String[] expressionSplit = expression.split("::");
		String realExpression;
		if (expressionSplit.length > 1) {
			realExpression = expressionSplit[1];
			// replaceAll takes oldName as a regular-expression pattern, and the result is stored
			// again under the current name prefix.
			realExpression = realExpression.replaceAll(oldName, newName);
			expression = name + "::" + realExpression;
		}
	}

	boolean checkSemaphoreUsing(String semaphoreRemoved) {
		boolean ret = false;
		
		// Searches the full stored string, name prefix included.
		if (expression.indexOf(semaphoreRemoved) != -1) {
			ret = true;
		}
		return ret;
	}
}// End of class
