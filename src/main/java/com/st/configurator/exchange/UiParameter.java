package com.st.configurator.exchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Describes one configurable parameter for the UI. Text fields start as empty strings rather than
 * null, so the equality checks below can call equals on them directly. Min, max and defaultValue
 * are kept as strings whatever the type.
 */
public class UiParameter {
    
    
    static final Logger LOG = LogManager.getLogger(UiParameter.class.getName());
    
    private String name;
    private int instance;
    private String displayedName;
    private String helpMessage;
    private String defaultValue;
    private String type;
    private String min;
    private String max;
    private List<UiPossibleValue> possibleValuesList;
    private String group;
    private String tab;
    private Map<String, UiCondition> modeConditionList;
    private List<UiCondition> valueConditionList;
    private List<UiCondition> parameterConditionList;
    private boolean visible;
   
    
    
    /**
     * 
     * UiParameter creation by its name.
     * @param name  name of the parameter   
     */
    public UiParameter(String name){
        // A fresh parameter has instance 0 and is visible. It owns new empty lists and a new empty
        // map, so conditions and possible values can be added at once.
        this.name = name;
        this.instance = 0;
        this.displayedName = "";
        this.helpMessage = "";
        this.defaultValue = "";
        this.type = "";
        this.min = "";
        this.max = "";
        this.possibleValuesList = new ArrayList<UiPossibleValue>();
        this.group = "";
        this.tab = "";
        this.modeConditionList = new HashMap<String, UiCondition>();
        this.valueConditionList = new ArrayList<UiCondition>();
        this.parameterConditionList = new ArrayList<UiCondition>();
        visible = true;
        
    }
    
    /**
     * 
     * UiParameter creation by copying another one except the name.
     * @param uiParameter UiParameter to copy
     */
    
    public UiParameter(UiParameter uiParameter){
        
        // The copy starts with an empty name, an empty displayed name and instance 0. Merge treats
        // an empty name as the sign that these fields must still be taken from another parameter.
        this.name = "";
        this.displayedName = "";
        this.instance = 0;
        
        this.helpMessage = uiParameter.getHelpMessage();
        this.defaultValue = uiParameter.getDefaultValue();
        this.type = uiParameter.getType();
        this.min = uiParameter.getMin();
        this.max = uiParameter.getMax();
        // The possible-values list, the mode-condition map and the value-condition list are new
        // ones with the source's entries, so adding to them here, or through merge, leaves the
        // source alone.
        this.possibleValuesList = new ArrayList<UiPossibleValue>(uiParameter.getPossibleValuesList());
        this.group = uiParameter.getGroup();
        this.tab = uiParameter.getTab();
        this.modeConditionList = new HashMap<String, UiCondition>(uiParameter.getModeConditionList());
        this.valueConditionList = new ArrayList<UiCondition>(uiParameter.getValueConditionList());
        // Parameter conditions are not carried over; the copy starts with an empty list of its
        // own.
        this.parameterConditionList = new ArrayList<UiCondition>();
        visible = uiParameter.isVisible();
        
    }
    
    /**
     * 
     * Set the name of the parameter.
     * @param name name to set  
     */
    public void setName(String name){
        this.name = name;
    }
    

    /**
     * 
     * Set a displayed name of the parameter.
     * @param displayedName displayed name to set  
     */
    public void setDisplayedName(String displayedName){
        this.displayedName = displayedName;
    }
    
    /**
     * 
     * Set a help message for the parameter.
     * @param helpMessage Help message to set  
     */
    public void setHelpMessage(String helpMessage){
        this.helpMessage = helpMessage;
    }
    
    
    /**
     * 
     * Set the type of value of the parameter.
     * @param type Type to set
     */
    public void setType(String type){
        this.type = type;
    }
    
    /**
     * 
     * Set the default value (or reset value) of the parameter.
     * @param defaultValue default value to set 
     */
    public void setDefaultValue(String defaultValue){
        this.defaultValue = defaultValue;
    }
    
    /**
     * 
     * Set a minimum value for the parameter.
     * @param min minimum value to set  
     */
    public void setMin(String min){
        this.min = min;
    }
    
    /**
     * 
     * Set a maximum value for the parameter.
     * @param max maximum value to set 
     */
    public void setMax(String max){
        this.max = max;
    }
    
    /**
     * 
     * Set the list of the possible values for the parameter.
     * @param possibleValuesList list of possible values 
     */
    public void setPossibleValuesList(List<UiPossibleValue> possibleValuesList){
        this.possibleValuesList = possibleValuesList;
    }
    
    /**
     * 
     * Set a group (of parameter) containing the parameter.
     * @param group group to set  
     */
    public void setGroup(String group){
        this.group = group;
    }
    
    /**
     * 
     * Set a tab (of parameter) containing the parameter.
     * @param tab tab to set 
     */
    public void setTab(String tab){
        this.tab = tab;
    }
   
    /**
     * 
     * Set a list of mode in which the parameter can be used.
     * @param modeConditionList list of the modes and conditions during which the parameter can be used 
     */
    public void setModeConditionList(Map<String, UiCondition> modeConditionList){
        this.modeConditionList = modeConditionList;
    }
    
    /**
     * 
     * Set an other mode in which the parameter can be used
     * @param modeName name of the mode
     * @param condition The condition in which the mode can be used
     */  
    public void setModeCondition(String modeName, UiCondition condition){
        // Does the same put as addModeCondition. A mode name holds one condition, so a second call
        // for the same mode replaces the first.
        this.modeConditionList.put(modeName, condition);
    }
    
    /**
     * 
     * Set a list of value condition 
     * @param valueConditionList representing a condition between the values 
     */  
    public void setValueConditionList(List<UiCondition> valueConditionList){
        this.valueConditionList= valueConditionList;
    }       
    
    
    /**
     * 
     * Set a list of parameter condition 
     * @param parametersConditionList representing a condition between the parameters 
     */  
    public void setParameterConditionList(List<UiCondition> parametersConditionList){
        this.parameterConditionList= parametersConditionList;
    }
   
        
    /**
     * 
     * Remove a mode in which the parameter can be used
     * @param modeName name of the mode to remove
     */
    public void removeMode(String modeName){
        this.modeConditionList.remove(modeName);
    }
    
    public String getName(){
        return this.name;
    }
    
    public String getDisplayedName(){
        return this.displayedName;
    }
    
    public String getHelpMessage(){
        return this.helpMessage;
    }
    
    public String getType(){
        return this.type;
    }
    
    public String getDefaultValue(){
        return this.defaultValue;
    }
    
    public String getMin(){
        return this.min;
    }
    
    public String getMax(){
        return this.max;
    }
    
    public List<UiPossibleValue> getPossibleValuesList(){
        return this.possibleValuesList;
    }
    
    public String getGroup(){
        return this.group;
    }
    
    public String getTab(){
        return this.tab;
    }
    
    public Map<String,UiCondition> getModeConditionList(){
        return this.modeConditionList;
    }
    
    public int getInstance(){
        return this.instance;
    }
    
    public void setInstance(int instance){
        this.instance = instance;
    }
    
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public void addModeCondition(String modeName,UiCondition uiCondition) {
        this.modeConditionList.put(modeName,uiCondition);
    }

    public List<UiCondition> getValueConditionList(){
        return this.valueConditionList;
    }
    
    public List<UiCondition> getParameterConditionList(){
        return this.parameterConditionList;
    }

    
    /**
     * 
     * This function copy all values of a "virtualUiParameter" in the current parameter.
     * @param uiParameter, virtualUIparameter to get all values 
     */
    
    public void merge(UiParameter uiParameter){
        
        // Only a parameter with an empty name, as the copy constructor produces, takes over every
        // field of the argument. A named parameter keeps its own fields and only gains mode
        // conditions.
        if(this.name.equals("")){
            this.name= uiParameter.getName();
            this.instance = uiParameter.getInstance();
            this.displayedName=uiParameter.getDisplayedName();
            this.helpMessage=uiParameter.getHelpMessage();
            this.defaultValue=uiParameter.getDefaultValue();
            this.type=uiParameter.getType();
            this.min=uiParameter.getMin();
            this.max=uiParameter.getMax();
            // Possible values are appended, not replaced. Merging a source with values a and b
            // into one already holding c gives c, a, b.
            this.possibleValuesList.addAll(uiParameter.getPossibleValuesList());
            this.group=uiParameter.getGroup();
            this.tab=uiParameter.getTab();
            // Both condition lists are taken by reference from the argument.
            this.valueConditionList=uiParameter.getValueConditionList();            
            this.parameterConditionList=uiParameter.getParameterConditionList();
            this.visible = uiParameter.isVisible();
        }
        // Runs whatever the name. For a mode present in both maps, the argument's condition wins.
        this.modeConditionList.putAll(uiParameter.getModeConditionList());
        
        
    }

    
    /**
     * 
     * Return if two UiParameter are the same.
     * @param uiParameter   other Ui parameter to compare
     * 
     */
    public boolean uiParameterIsEqual(UiParameter uiParameter) {
        
        
        // Checks stop at the first difference. Each mismatch is logged at trace level, so enabling
        // trace on this logger shows why two parameters differ.
        if(!uiParameterBasicFieldsAreEquals(uiParameter)){
            return false;
        }
        
        // Possible values must match in order, so the same values in a different order count as
        // different. Each pair is compared by value and by comment.
        List<UiPossibleValue> otherUipossibleValuesList = uiParameter.getPossibleValuesList();
        if(otherUipossibleValuesList.size()!=this.possibleValuesList.size()){
            LOG.trace("Possible Values Lists sizes differ");
            return false;
        }
        for(int i=0;i<this.possibleValuesList.size();i++) {
            if(!this.possibleValuesList.get(i).getValue().equals(otherUipossibleValuesList.get(i).getValue())) {
            	LOG.trace("Value Name List:" + this.possibleValuesList.get(i).getValue() + " != " + otherUipossibleValuesList.get(i).getValue());
                return false;
            } 
            if(!this.possibleValuesList.get(i).getComment().equals(otherUipossibleValuesList.get(i).getComment())) {
            	LOG.trace("Value Commment List:" + this.possibleValuesList.get(i).getComment() + " != " + otherUipossibleValuesList.get(i).getComment());
                return false;
            }       
        }
        
        List<UiCondition> otherValueConditionList = uiParameter.getValueConditionList();
        if(valueConditionList.size()!=otherValueConditionList.size()) {
            LOG.trace("Value conditions Lists sizes differ");
            return false;
        }
        
        // Value conditions are matched regardless of order. Two conditions match when both
        // expression and diagnostic are equal; each condition of the other list matches once, so
        // repeated conditions count.
        boolean found;
        List<UiCondition> unmatchedConditionList = new ArrayList<UiCondition>(otherValueConditionList);
        for(UiCondition valueCondition:valueConditionList) {
            found = false;
            for(UiCondition otherValueCondition:unmatchedConditionList) {
                if((valueCondition.getExpression().equals(otherValueCondition.getExpression()))
                        && (valueCondition.getDiagnostic().equals(otherValueCondition.getDiagnostic()))) {
                    unmatchedConditionList.remove(otherValueCondition);
                    found = true;
                    break;
                }
            }
            if (!found) {
                LOG.trace("Value conditions Lists differ");
                return false;
            }
        }

        
        List<UiCondition> otherParameterConditionList = uiParameter.getParameterConditionList();
        if(parameterConditionList.size()!=otherParameterConditionList.size()) {
            LOG.trace("Parameter conditions Lists sizes differ");
            return false;
        }
        
        // Parameter conditions use the same order-free matching on expression and diagnostic as
        // value conditions.
        unmatchedConditionList = new ArrayList<UiCondition>(otherParameterConditionList);
        for(UiCondition parameterCondition:parameterConditionList) {
            found = false;
            for(UiCondition otherParameterCondition:unmatchedConditionList) {
                if((parameterCondition.getExpression().equals(otherParameterCondition.getExpression()))
                        && (parameterCondition.getDiagnostic().equals(otherParameterCondition.getDiagnostic()))) {
                    unmatchedConditionList.remove(otherParameterCondition);
                    found = true;
                    break;
                }
            }
            if (!found) {
                LOG.trace("Parameter conditions Lists differ");
                return false;
            }
        }
        
        // Mode conditions are compared by mode name and the condition's name only; expressions are
        // not compared here.
        Map<String,UiCondition> otherModeConditionList = uiParameter.getModeConditionList();        
        if(modeConditionList.size()!=otherModeConditionList.size()) {
            LOG.trace("Conditions Lists sizes differ");
            return false;
        }
        
        for (Map.Entry<String,UiCondition> entry : modeConditionList.entrySet()) {
            
            String modeName = entry.getKey();
            
            // A null condition on one side only counts as a difference; two null conditions match.
            if((modeConditionList.get(modeName)==null)!=(otherModeConditionList.get(modeName)==null)) {
                return false;
            }
            
            // The sizes are already equal, so a mode missing from the other map means the key sets
            // differ.
            if(!otherModeConditionList.containsKey(modeName)) {
            	LOG.trace("Conditions List:" + this.modeConditionList +  " != " + otherModeConditionList);
                return false;
            }
            
            if((modeConditionList.get(modeName)!=null)
                    && !modeConditionList.get(modeName).getName().equals(otherModeConditionList.get(modeName).getName())) {
            	LOG.trace("Conditions List:" + this.modeConditionList +  " != " + otherModeConditionList);
                return false;
            }
        }
        
        
        return true;
    }
    
    /**
     * Every string field on this instance must be non-null, because equals is called on it. A null
     * field on the argument just compares unequal.
     */
    private boolean uiParameterBasicFieldsAreEquals(UiParameter uiParameter) {
        if(!this.name.equals(uiParameter.getName())) {
        	LOG.trace("Name:" + this.name + " != " + uiParameter.getName());
            return false;
        }
        if(!this.displayedName.equals(uiParameter.getDisplayedName())) {
        	LOG.trace("Displayed Name:" + this.displayedName + " != " + uiParameter.getDisplayedName());
            return false;
        }
        if(!this.helpMessage.equals(uiParameter.getHelpMessage())) {
        	LOG.trace("Help Message:" + this.helpMessage + " != " + uiParameter.getHelpMessage());
            return false;
        }
        if(!this.defaultValue.equals(uiParameter.getDefaultValue())) {
        	LOG.trace("Default Value:" + this.defaultValue + " != " + uiParameter.getDefaultValue());
            return false;
        }
        if(!this.type.equals(uiParameter.getType())) {
        	LOG.trace("Type:" + this.type + " != " + uiParameter.getType());
            return false;
        }
        if(!this.min.equals(uiParameter.getMin())) {
        	LOG.trace("Min:" + this.min + " != " + uiParameter.getMin());
            return false;
        }
        if(!this.max.equals(uiParameter.getMax())) {
        	LOG.trace("Max:" + this.max + " != " + uiParameter.getMax());
            return false;
        }
        if(!this.group.equals(uiParameter.getGroup())) {
        	LOG.trace("Group:" + this.group + " != " + uiParameter.getGroup());
            return false;
        }
        if(!this.tab.equals(uiParameter.getTab())) {
        	LOG.trace("Tab:" + this.tab + " != " + uiParameter.getTab());
            return false;
        }
        // Exclusive or is true exactly when one side is visible and the other is not.
        if(this.isVisible()^uiParameter.isVisible()) {
        	LOG.trace("Visibility are different");
            return false;
        }
        return true;
    }
    
   
    @Override
    public String toString() {
        // Multi-line dump meant for logs. Each condition collection is rendered by its own helper,
        // one line per entry.
        return "\n## UIParameter" + 
               "\nname           : " + 
                this.name + "\n" +
                 "visibility     : " + 
                 this.isVisible() + "\n" +
                 "displayedName  : " + 
                this.displayedName + "\n" +
                "helpMessage    : " + 
                this.helpMessage + "\n" + 
                "defaultValue   : " + 
                this.defaultValue + "\n" +
                "type           : " + 
                this.type + "\n" +
                "possibleValues : " + 
                this.possibleValuesList + "\n" +
                "min  -> max    : " + 
                this.min + " -> " + 
                this.max + "\n" + 
                "tab -> group   : " + 
                this.tab + " -> " + 
                this.group + "\n" +
                "modeconditions : " + 
                modeConditionListToString()+ "\n" +
                "valueConditions : " + 
                valueConditionListToString()+ "\n" +
                "parameterConditions : " + 
                parameterConditionListToString() + "\n" +
                "## END UIParameter";
    }
    
    private String modeConditionListToString() {
        
           StringBuilder strb = new StringBuilder();
        
        for(Map.Entry<String, UiCondition> entry : this.modeConditionList.entrySet()) {   
           String key = entry.getKey();
           UiCondition value = entry.getValue();
           // Every mode must map to a non-null condition here, because getName is called on it.
           strb.append("\n").append("    * mode : ").append(key)
                .append(" // Condition Name : ").append(value.getName())
                .append(" // Expression : ").append(value.getExpression());
           
           
        }
        return strb.toString();
    }
    
    private String valueConditionListToString() {
        StringBuilder strb = new StringBuilder();
     
     for(UiCondition valuecondition:valueConditionList) {   
        strb.append("\n").append("    * Value Condition : ")    
            .append(" // Expression : ").append(valuecondition.getExpression())
            .append(" // Diagnostic : ").append(valuecondition.getDiagnostic());
     }
     return strb.toString();
  }
    
    private String parameterConditionListToString() {
        StringBuilder strb = new StringBuilder();
     
     for(UiCondition parametercondition:parameterConditionList) {   
        strb.append("\n").append("    * Parameter Condition : ")    
            .append(" // Expression : ").append(parametercondition.getExpression())
            .append(" // Diagnostic : ").append(parametercondition.getDiagnostic());
     }
     return strb.toString();
  }
    
    
}
