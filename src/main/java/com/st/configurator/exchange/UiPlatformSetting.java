package com.st.configurator.exchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One platform setting, identified by name and group (see getId), with the modes it applies in and
 * the file filters it brings.
 */
public class UiPlatformSetting {
    
    static final Logger LOG = LogManager.getLogger(UiPlatformSetting.class.getName());
    
    
    private String name;
    private String api;
    private String apiVersion;    
    private String groupName;
    private Map<String, UiCondition> modeConditionList; 
    private List<UiFilter> filterList;   
    
    /**
     * 
     * UiPlatformSetting creation by its name and group.
     * @param   platformSettingName name of the UI Platform Setting
     * @param   groupName name of the group of the UI Platform Setting
     */
    public UiPlatformSetting(String platformSettingName, String groupName){
        this.name = platformSettingName;
        this.groupName = groupName;
        this.api = "";
        this.apiVersion = "";
        this.modeConditionList = new HashMap<String, UiCondition>();
        this.filterList = new ArrayList<UiFilter>();
    }
    
    
    /**
     * 
     * "Virtual" UiPlatformSetting creation by copying another one except the name to set.
     * @param platformSetting UiPlatformSetting to copy
     */
    
    public UiPlatformSetting(UiPlatformSetting platformSetting){
        // The virtual copy gets an empty name, so a later merge into it takes the other setting's
        // fields. Its mode map is a new map with the same entries, so adding or removing modes
        // here leaves the source alone. Filters start empty.
        this.name = "";
        this.api = platformSetting.getApi();
        this.apiVersion = platformSetting.getApiVersion();
        this.groupName = platformSetting.getGroupName();
        this.modeConditionList =new HashMap<String, UiCondition>(platformSetting.getModeConditionList());
        this.filterList = new ArrayList<UiFilter>();
    }
    
    /*
     * get the first unused filter ID in this platformSetting
     */
    public int getNextFilterId() {
        // Returns one past the highest id in use, not the lowest gap. Ids 0, 1 and 3 give 4, and
        // an empty list gives 0.
        int filterIdMax = -1;
        if(!this.filterList.isEmpty()){
            for(UiFilter filter : this.filterList){
                if(filter.getFilterId()>filterIdMax){
                    filterIdMax = filter.getFilterId();
                }
            }  
        }
        return filterIdMax+1;
    }

    
    /**
     * 
     * Add an other mode in which the platform can be used
     * @param modeName name of the mode
     * @param uiCondition The condition in which the mode can be used
     */
    public void addModeCondition(String modeName, UiCondition uiCondition){
        this.modeConditionList.put(modeName, uiCondition);
    }
    
    
    /**
     * 
     * Add a new filter containing which files the platform will take into account if the mode is ok
     * @param uiFilter The "UI" filter containing a configurable list of files to add and an other one to remove
     */
    public void addFilter(UiFilter uiFilter){
        this.filterList.add(uiFilter);
    }
    
    /**
     * 
     * Remove a filter deleting which files the platform will take into account if the mode is ok
     * @param uiFilter The "UI" filter containing a configurable list of files to add and an other one to remove
     */
    public void removeFilter(UiFilter uiFilter){
        this.filterList.remove(uiFilter);
    }
    
    /**
     * 
     * Remove a mode in which the platform can be used
     * @param modeName name of the mode to remove
     */
    public void removeMode(String modeName){
        this.modeConditionList.remove(modeName);
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApi() {
        return api;
    }


    public void setApi(String api) {
        this.api = api;
    }


    public String getApiVersion() {
        return apiVersion;
    }


    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }


    public String getGroupName() {
        return groupName;
    }


    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getId(){
        // Name "A" in group "B" gives "A : B".
        return this.name + " : " + groupName;
    }

    public Map<String, UiCondition> getModeConditionList() {
        return modeConditionList;
    }


    public void setModeConditionList(Map<String, UiCondition> modeConditionList) {
        this.modeConditionList = modeConditionList;
    }

    /**
     * 
     * Set a mode in which the platform can be used
     * @param modeName name of the mode
     * @param condition The condition in which the mode can be used
     */  
    public void setModeCondition(String modeName, UiCondition condition){
        this.modeConditionList.put(modeName, condition);
    }


    public List<UiFilter> getFilterList() {
        return filterList;
    }


    public void setFilterList(List<UiFilter> filterList) {
        this.filterList = filterList;
    }
    
    
    /**
     * 
     * This function copy all values of a "virtual" UiPlatformSetting in the current UiPlatformSetting.
     * The other fields are only copied when the current name is empty; the mode conditions are always added.
     * @param uiPlatformSetting, virtual UiPlatformSetting to get all values of the mode conditions list
     */
    public void merge(UiPlatformSetting uiPlatformSetting){

        // Only a setting with an empty name takes the other's fields. The filter list then becomes
        // the argument's own list object, so filters added through either setting show in both.
        if(this.name.equals("")){
            this.name = uiPlatformSetting.getName();
            this.api = uiPlatformSetting.getApi();
            this.apiVersion = uiPlatformSetting.getApiVersion();
            this.groupName = uiPlatformSetting.getGroupName();
            this.filterList = uiPlatformSetting.getFilterList();
        }
        // Always runs. For a mode present in both maps, the argument's condition wins.
        this.modeConditionList.putAll(uiPlatformSetting.getModeConditionList());
    }

    /**
     * Mismatches here and in the checks below are logged at debug level. Every string field on
     * this instance must be non-null.
     */
    private boolean uiPlatformSettingBasicFieldsAreEqual(UiPlatformSetting otherUiPlatformSetting) {
        if(!this.name.equals(otherUiPlatformSetting.getName())) {
            LOG.debug("Name:" + this.name + " != " + otherUiPlatformSetting.getName());
            return false;
        }
        if(!this.api.equals(otherUiPlatformSetting.getApi())) {
            LOG.debug("Api:" + this.api + " != " + otherUiPlatformSetting.getApi());           
            return false;
        }
        if(!this.apiVersion.equals(otherUiPlatformSetting.getApiVersion())) {
            LOG.debug("ApiVersion:" + this.apiVersion + " != " + otherUiPlatformSetting.getApiVersion());
            return false;
        }
        if(!this.groupName.equals(otherUiPlatformSetting.getGroupName())){
            LOG.debug("Group:" + this.groupName + " != " + otherUiPlatformSetting.getGroupName()); 
            return false;
        }     
        
        return true;
    }
    
    private boolean uiPlatformSettingConditionsAreEqual(UiPlatformSetting otherUiPlatformSetting) {
        Map<String,UiCondition> otherModeConditionList = otherUiPlatformSetting.getModeConditionList();        
        if(this.modeConditionList.size()!=otherModeConditionList.size()) {
            LOG.debug("Conditions Lists sizes differ");
            return false;
        }
        
        // A mode absent from the other map yields null there and fails, as does a null condition
        // on either side. Conditions are compared by name only.
        for (Map.Entry<String,UiCondition> entry : this.modeConditionList.entrySet()) {
            String modeName = entry.getKey();
            if((this.modeConditionList.get(modeName)!=null)&&(otherModeConditionList.get(modeName)!=null)){
                if(!this.modeConditionList.get(modeName).getName().equals(otherModeConditionList.get(modeName).getName())) {
                    LOG.debug("Conditions List:" + this.modeConditionList +  " != " + otherModeConditionList);
                    return false;   
                }
            }
            else {
                LOG.debug("Conditions List:" + this.modeConditionList +  " != " + otherModeConditionList);
                return false;
            }
        }
        return true;
    }
    
    private boolean filtersDifferentSizesButEquivalent(List<UiFilter> otherFilterList) {
        //check to known if filters lists differ sizes but are equivalent:
        //the only case is first is empty and second have 1 item containing itemName==empty
        //or first have 1 item containing itemName==empty and second is empty
        
        if((otherFilterList.size()+this.filterList.size())==1) {
            // Reached only when sizes differ, and a total of 1 means one list is empty while the
            // other holds a single filter. Sizes 0 and 1 with an empty filter are equal; sizes 0
            // and 2 never are.
            if((otherFilterList.size()==1)&&(otherFilterList.get(0).isEmptyFilter())) {
                return true;
            }
            if((this.filterList.size()==1)&&(this.filterList.get(0).isEmptyFilter())) {
                return true;
            }
        }
        LOG.debug("Filters Lists sizes differ");
        return false;
    }

    private boolean filtersWithSameContent(List<UiFilter> otherFilterList) {
        //check if each filter is equal to the filter with same filter id in other filterList:
        //both lists are put in maps keyed by filter id.
        Map<Integer,UiFilter> thisFilterMap = new HashMap<Integer,UiFilter>();
        Map<Integer,UiFilter> otherFilterMap = new HashMap<Integer,UiFilter>(); 
        // Only called when both lists have the same size, so indexing the other list with i stays
        // in range.
        for(int i=0; i<this.filterList.size(); i++) {
            thisFilterMap.put(this.filterList.get(i).getFilterId(), this.filterList.get(i));
            otherFilterMap.put(otherFilterList.get(i).getFilterId(), otherFilterList.get(i));
        }
        // Filters sharing an id collapse into one map entry, so differing map sizes mean the lists
        // do not repeat ids the same way.
        if(otherFilterMap.size()!=thisFilterMap.size()) {
            //duplicate filter ids
            LOG.debug("Filter Lists sizes differ");
            return false;
        }
        
        for (Map.Entry<Integer,UiFilter> entry : thisFilterMap.entrySet()){
            Integer filterId = entry.getKey();
            if(!otherFilterMap.containsKey(filterId)){
                LOG.debug("Filters differ: same list size, but not same keys/id");
                return false;
            }
            
            if(!otherFilterMap.get(filterId).uiFilterIsEqual(thisFilterMap.get(filterId))) {
                LOG.debug("Filters differ:" + otherFilterMap.get(filterId) +  " != " + thisFilterMap.get(filterId));
                return false;
            }
        }
        return true;
    }
    
    private boolean uiPlatformSettingFiltersAreEqual(UiPlatformSetting otherUiPlatformSetting) {
        List<UiFilter> otherFilterList = otherUiPlatformSetting.getFilterList();
        if(otherFilterList.size()!=this.filterList.size()) {
            return  filtersDifferentSizesButEquivalent(otherFilterList);     
        }
        return filtersWithSameContent(otherFilterList);
    }
    
    /*
     * Compare name, API, API version, Group, conditions and filters
     */
    public boolean uiPlatformSettingIsEqual(UiPlatformSetting otherUiPlatformSetting) {
        //check string fields:      
        if(!uiPlatformSettingBasicFieldsAreEqual(otherUiPlatformSetting)) {
            return false;
        }       
        //check Modes conditions contains equivalent conditions:
        if(!uiPlatformSettingConditionsAreEqual(otherUiPlatformSetting)) {
            return false;
        }            
        // The order is basic fields, then mode conditions, then filters; the first failing step
        // ends the comparison.
        return uiPlatformSettingFiltersAreEqual(otherUiPlatformSetting);          
    }
    
    @Override
    public String toString() {
        return "\nUiPlatformSetting{" + 
                "name=" + this.name +  "\n" + 
                "api=" + this.api +  "\n" + 
                "apiVersion=" + this.apiVersion +  "\n" + 
                "groupName=" + this.groupName +  "\n" + 
                "modeConditionList=" + this.modeConditionList +  "\n" + 
                "filterList=" + filterList;
    }

    
}
