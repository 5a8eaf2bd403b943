/*
 * Keeps the project's list of named conditions and is where they are created, looked up, renamed
 * and removed. Other model classes keep references to the MxCondition objects it hands out.
 * Lookups are linear scans by exact name, and the first match wins. deleteCondition walks every
 * mode through AppController and rebinds parameters, platform settings and config files to the
 * "Always" condition before dropping the entry. Semaphore calls fan out to each condition, and
 * closeProject empties the list and restarts generated names.
 */
package com.st.configurator.model.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MxConditions {

	static final Logger LOG = LogManager.getLogger(MxConditions.class.getName());
	
	private static final String NO_ERR = "";
	private static final String NEW_NAME_CONDITION_ERR = "- New name of condition already exists.";
	private static final String CONDITION_NOT_FOUND_ERR = "- Condition not found.";
	
	private final List<MxCondition> mxConditionsList;
	/**
	 * Counter for generated names; it starts at 1 and only advances when addCondition is given an
	 * empty name.
	 */
	private int conditionId = 1;
		
	public MxConditions(){
		mxConditionsList = new ArrayList<MxCondition>();
	}
	
	// Returns the existing condition with this name, or adds a new one
	public MxCondition addCondition(String newName, String newExpression){
		String conditionName = newName;
		
		// For example, with conditionId at 1 an empty name becomes "Condition_1" and the counter
		// moves to 2. This happens even when that name already exists and the loop below returns
		// the existing entry.
		if(conditionName.isEmpty()){
			// generate a default name
			conditionName = "Condition_"+conditionId;
			conditionId++;
		}
		
		// A known name returns the existing entry unchanged, so newExpression is ignored; MxParam
		// relies on this to share one object per name.
		for (MxCondition mxCondition: mxConditionsList) {
			if (mxCondition.getName().equals(conditionName)){
				// already exists return the existing condition
				return mxCondition;
			}	
		}
		
		// add new condition
		MxCondition newMxCondition = new MxCondition(conditionName, newExpression);
		mxConditionsList.add(newMxCondition);
		
		return newMxCondition;
	}
	
	
	/**
	 * Unlike the other overload, this rejects a duplicate name by returning false and inserts the
	 * new condition at the front of the list.
	 */
	public boolean addCondition(final UiCondition uiCondition){
		
		for (MxCondition mxCondition: mxConditionsList) {
			if (mxCondition.getName().equals(uiCondition.getName())){
				// already exists
				return false;
			}	
		}
		
		// add new condition
		MxCondition newMxCondition = new MxCondition(uiCondition.getName(),uiCondition.getExpression());
		mxConditionsList.add(0,newMxCondition);
		return true;
	}
	
	public boolean deleteCondition(String uiConditionName){
		MxParam param;
		MxPlatformSetting psm;
		MxConfigFile cfile;
		boolean returnValue = false;
		
		// Both lookups go through the instance held by AppController. getMxCondition logs at debug
		// and returns null for an unknown name, which includes the case where no "Always"
		// condition exists.
		MxCondition oldCondition = AppController.getMxConditions().getMxCondition(uiConditionName);
		MxCondition newCondition = AppController.getMxConditions().getMxCondition("Always");
		
		for(MxMode mode : AppController.getMxRoot().getMxModesList())
		{
			for(Iterator<MxParam> itparam = mode.getParamsList().iterator(); itparam.hasNext();)
			{	
				param = itparam.next();
				
				// Each updateCondition call compares by object identity and swaps the reference.
				// returnValue becomes true if any item in any mode was rebound.
				if(param.updateCondition(oldCondition, newCondition)) {
					returnValue = true;
				}
			}	
			for(Iterator<MxPlatformSetting> itpsm = mode.getMxPlatformSettingsList().iterator(); itpsm.hasNext();)
			{	
				psm = itpsm.next();
				
				if(psm.updateCondition(oldCondition, newCondition)) {
					returnValue = true;
				}
			}	
			
			for(Iterator<MxConfigFile> itcfile = mode.getMxConfigFilesList().iterator(); itcfile.hasNext();)
			{	
				cfile = itcfile.next();
				
				if(cfile.updateCondition(oldCondition, newCondition)) {
					returnValue = true;
				}
			}	
		}
		
		// Removal happens by name, after rebinding, and it happens even when nothing referenced
		// the condition.
		mxConditionsList.removeIf(condition -> condition.getName().equals(uiConditionName));
		return returnValue;
	}
	
	
	
	
	/**
	 * Returns the first condition whose expression equals the argument exactly, compared with or
	 * without its "name::" prefix according to withName, or null if none matches.
	 */
	public MxCondition findCondition(String expression, boolean withName){
		for (MxCondition mxCondition: mxConditionsList) {
			if (mxCondition.getExpression(withName).equals(expression)){
				// condition exists return it
				return mxCondition;
			}	
		}
		return null;
	}
	
	public boolean updateCondition(final UiCondition uiCondition){
		
		for (MxCondition mxCondition: mxConditionsList) {
			if (mxCondition.getName().equals(uiCondition.getName())){
				// already exists, updating it
				mxCondition.setExpression(uiCondition.getExpression());
				return true;
			}	
		}
		
		// nothing done no condition with same name
		return false;
	}
	
	/**
	 * Only reports a clash; it changes nothing and returns NO_ERR when the name is free.
	 */
	public String checkNewName(String newName){
		for (MxCondition mxCondition: mxConditionsList) {
			if (mxCondition.getName().equals(newName)){
				// already exists
				return NEW_NAME_CONDITION_ERR;
			}	
		}
		// no already existing name return NO_ERR
		return NO_ERR;
	}
	
	/**
	 * The new name is checked first, so a clash returns NEW_NAME_CONDITION_ERR before anything is
	 * touched. Renaming a condition to its own name also counts as a clash.
	 */
	public String renameCondition(String oldName, String newName){
		
		// check if new name is already used
		for (MxCondition mxCondition: mxConditionsList) {
			if (mxCondition.getName().equals(newName)){
				// already exists
				return NEW_NAME_CONDITION_ERR;
			}	
		}
		
		// rename
		for (MxCondition mxCondition: mxConditionsList) {
			if (mxCondition.getName().equals(oldName)){
				mxCondition.setName(newName);
				return NO_ERR;
			}	
		}	
		// nothing done no condition with old name
		return CONDITION_NOT_FOUND_ERR;
	}
	
	public List<UiCondition> getUiConditionsList(){
		List<UiCondition> uiConditionsList = new ArrayList<UiCondition>();
		
		for (MxCondition mxCondition: mxConditionsList) {
			uiConditionsList.add(mxCondition.getUiCondition());
		}
		return uiConditionsList;
	}
	
	MxCondition getMxCondition(String conditionName) {
		for (MxCondition mxCondition: mxConditionsList) {
			if (mxCondition.getName().equals(conditionName)){
				return mxCondition;
			}	
		}
		LOG.debug("Error : "+conditionName+" condition unknown");
		return null;
	}
	
	public UiCondition getUiCondition(String conditionName){
		for (MxCondition mxCondition: mxConditionsList) {
			if (mxCondition.getName().equals(conditionName)){
				return  mxCondition.getUiCondition();
			}	
		}	
		LOG.debug("Error : "+conditionName+" condition unknown");
		return null;
	}
	
	public void removeSemaphore(String semaphoreRemoved) {
		for (MxCondition mxCondition: mxConditionsList) {
			mxCondition.removeSemaphore(semaphoreRemoved);
		}
	}
	
	public void updateSemaphore(String oldName, String newName) {
		for (MxCondition mxCondition: mxConditionsList) {
			mxCondition.updateSemaphore(oldName,newName);
		}
	}
	
	/**
	 * Returns, in list order, the names of every condition whose stored text contains the given
	 * string; the list is empty if none do.
	 */
	public List<String>  checkSemaphoreUsing(String semaphoreRemoved) {
		List<String> conditionNamesList = new ArrayList<String>();
		
		for (MxCondition mxCondition: mxConditionsList) {
			if (mxCondition.checkSemaphoreUsing(semaphoreRemoved)) {
				conditionNamesList.add(mxCondition.getName());
			}
		}
		
		return conditionNamesList;
	}
	
	/**
	 * Resetting conditionId makes the next generated name "Condition_1" again.
	 */
	public void closeProject() {
		mxConditionsList.clear();
		conditionId = 1;
	}
	
}// End of class
