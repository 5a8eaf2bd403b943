package com.st.configurator.model.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefBspComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.BspDependency;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IpModeCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Model of platform settings
 */
public class MxPlatformSetting {

    /**
     * Logger
     */
    final static Logger LOG = LogManager.getLogger(MxPlatformSetting.class.getName());

    private String platformSettingName;
    private String api;
    private String apiVersion;
    private MxGroup mxGroup;
    private MxCondition mxCondition;
    private List<MxFilter> mxFilterList;

    /**
     * Constructor from UiPlatformSetting
     *
     * @param uiPlatformSetting exchange object with UI
     * @param mxCondition       condition of the platform setting
     */
    MxPlatformSetting(UiPlatformSetting uiPlatformSetting, MxCondition mxCondition) {
        // Tab and group are looked up or created, so every platform setting shares the one
        // "Platform Settings" tab, and settings with the same group name share one MxGroup.
        // addGroup gets a tab that addTab has just put in the same MxTabs, so it does not return
        // null here.
        MxTabs mxTabs = AppController.getMxTabsPlatformSetting();
        this.platformSettingName = uiPlatformSetting.getName();
        this.api = uiPlatformSetting.getApi();
        this.apiVersion = uiPlatformSetting.getApiVersion();
        MxTab mxTab = mxTabs.addTab("Platform Settings");
        this.mxGroup = mxTabs.addGroup(mxTab, uiPlatformSetting.getGroupName());
        this.mxCondition = mxCondition;
        this.mxFilterList = new ArrayList<>();
        // One MxFilter is built per UI filter, in the order the UI gives them.
        for (UiFilter uiFilter : uiPlatformSetting.getFilterList()) {
            this.mxFilterList.add(new MxFilter(uiFilter));
        }
    }

    /**
     * Constructor from BspDependency
     *
     * @param bspDependency application model exchange object
     */
    MxPlatformSetting(BspDependency bspDependency) {
        final MxTabs mxTabs = AppController.getMxTabsPlatformSetting();
        this.platformSettingName = bspDependency.getName();
        this.api = bspDependency.getApi();
        this.apiVersion = bspDependency.getApiVersion();
        // Starts empty; filters for this dependency are attached afterwards through addFilter.
        this.mxFilterList = new ArrayList<>();
        MxTab mxTab = mxTabs.addTab("Platform Settings");
        this.mxGroup = mxTabs.addGroup(mxTab, bspDependency.getGroupName());
        // A dependency without a condition gets the "Always" condition with an empty expression.
        // generateBspDependency leaves "Always" out, so reading and writing give the same result.
        IpModeCondition ipModeCondition = bspDependency.getCondition();
        if (ipModeCondition != null) {
            this.mxCondition = AppController.getMxConditions().addCondition(ipModeCondition.getName(),
            		ipModeCondition.getExpression());
        } else {
            this.mxCondition = AppController.getMxConditions().addCondition("Always", "");
        }
    }

    /**
     * Add a filter to new list
     *
     * @param bspDependency application model exchange object
     * @param mxFilesList   files attached to the filter
     */
    void addFilter(final BspDependency bspDependency, final List<MxFile> mxFilesList) {
        // Get Id max.
        int filterIdMax = 0;
        // The new id is the highest existing id plus one, e.g. ids 1, 2 and 5 give 6, and an empty
        // list gives 1. Gaps below the maximum are never filled.
        for (MxFilter mxFilter : this.mxFilterList) {
            if (mxFilter.getFilterId() > filterIdMax) {
                filterIdMax = mxFilter.getFilterId();
            }
            // else do nothing
        }
        // Add filter with Id max +1
        final MxFilter mxFilter = new MxFilter(filterIdMax + 1, bspDependency);
        mxFilter.setMxFilesList(mxFilesList);
        this.mxFilterList.add(mxFilter);
    }

    /**
     * Update setting values
     *
     * @param uiPlatformSetting exchange object with UI
     * @param mxCondition       condition of the platform setting
     */
    void update(UiPlatformSetting uiPlatformSetting, MxCondition mxCondition) {
        final MxTabs mxTabs = AppController.getMxTabsPlatformSetting();
        this.platformSettingName = uiPlatformSetting.getName();
        this.api = uiPlatformSetting.getApi();
        this.apiVersion = uiPlatformSetting.getApiVersion();
        MxTab mxTab = mxTabs.addTab("Platform Settings");
        this.mxGroup = mxTabs.addGroup(mxTab, uiPlatformSetting.getGroupName());
        this.mxCondition = mxCondition;
        // The list is cleared in place instead of replaced, so a list taken earlier from
        // getMxFilterList shows the new filters.
        this.mxFilterList.clear();
        for (UiFilter uiFilter : uiPlatformSetting.getFilterList()) {
            this.mxFilterList.add(new MxFilter(uiFilter));
        }
    }

    /**
     * Update conditions if new condition select replaces it
     *
     * @param oldCondition old MxCondition
     * @param newCondition new MxCondition
     * @return true if condition updated
     */
    boolean updateCondition(final MxCondition oldCondition, final MxCondition newCondition) {
        // If platform condition is from group to update
        if (this.mxCondition.equals(oldCondition)) {
            // Replace it with new one
            this.mxCondition = newCondition;
            // Matching calls equals on the current condition, so mxCondition must be set by this
            // point.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return a UiPlatformSetting from this MxPlatformSetting data Needed to
     * present MxPlatformSetting data to graphic user interface
     *
     * @return exchange object with UI
     */
    UiPlatformSetting getUiPlatformSetting() {
        // mxGroup must be set; its name becomes the UI group name.
        final UiPlatformSetting uiPlatformSetting = new UiPlatformSetting(this.platformSettingName,
                this.mxGroup.getGroupName());
        uiPlatformSetting.setApi(this.api);
        uiPlatformSetting.setApiVersion(this.apiVersion);
        // This getter also changes state: a missing condition is replaced by "Always" and stored,
        // so later calls and generateBspDependency see that condition.
        if (this.mxCondition != null) {
            // Every setting uses the same fixed "MODENAME" key for its condition.
            uiPlatformSetting.addModeCondition("MODENAME", this.mxCondition.getUiCondition());
        } else {
            // No condition so add "always" condition
            this.mxCondition = AppController.getMxConditions().addCondition("Always", "");
            uiPlatformSetting.addModeCondition("MODENAME", this.mxCondition.getUiCondition());
        }
        for (MxFilter mxFilter : this.mxFilterList) {
            uiPlatformSetting.addFilter(mxFilter.getUiFilter());
        }
        return uiPlatformSetting;
    }

    /**
     * Return name of MxPlatformSetting
     *
     * @return name of this
     */
    public String getName() {
        return this.platformSettingName;
    }

    /**
     * Get Mx Group
     *
     * @return the group of the platform setting
     */
    MxGroup getMxGroup() {
        return this.mxGroup;
    }

    /**
     * Return an unique ID
     *
     * @return Unique ID
     */
    public String getId() {

        // Name and group name together form the id, e.g. name "CLK" in group "RCC" gives "CLK :
        // RCC". The same name in two groups gives two ids.
        return this.platformSettingName + " : " + this.mxGroup.getGroupName();
    }

    /**
     * Get condition
     *
     * @return the condition of the platform setting
     */
    MxCondition getMxCondition() {
        return this.mxCondition;
    }

    /**
     * Get Filter list
     *
     * @return the filter list
     */
    List<MxFilter> getMxFilterList() {
        // Returns the live list; changes made by callers change this setting.
        return this.mxFilterList;
    }

    /**
     * Set Mx Group
     *
     * @param mxGroup the group of the platform setting
     */
    void setMxGroup(final MxGroup mxGroup) {
        this.mxGroup = mxGroup;
    }

    /**
     * Generate XMLManager BspDependency object
     *
     * @param filterId index of filter
     * @return BspDependency
     */
    BspDependency generateBspDependency(int filterId) {
        BspDependency bspDependency = null;
        // First search filter
        MxFilter mxFilterSelected = null;
        // The first filter with the requested id is used.
        for (MxFilter mxFilter : this.mxFilterList) {
            if (mxFilter.getFilterId() == filterId) {
                mxFilterSelected = mxFilter;
                break;
            }
            // else do nothing
        }
        if (mxFilterSelected != null) {
            bspDependency = new BspDependency(this.platformSettingName, mxFilterSelected.getComment(),
                    mxFilterSelected.getIpName(), mxFilterSelected.getModeName());
            bspDependency.setApi(this.api);
            bspDependency.setApiVersion(this.apiVersion);
            bspDependency.setGroupName(this.mxGroup.getGroupName());
            // The "Always" condition is the default, so it is not written
            if (!this.mxCondition.getName().equals("Always")) {
                final IpModeCondition condition = new IpModeCondition(this.mxCondition.getExpression(false), "",
                        this.mxCondition.getName());
                bspDependency.setCondition(condition);
            }
            // else do nothing
        } else {
            // No filter with this id: the error is logged with an exception so it carries a stack
            // trace, and null is returned to the caller.
            LOG.fatal("Data inconsistency : no filter Id = " + filterId + " found for " + platformSettingName
                    + " platform setting", new Exception("Data inconsistency "));
        }
        return bspDependency;
    }

    /**
     * Generate XMLManager RefBspComponent object for a filter
     *
     * @param filterId identifier of filter
     * @return RefBspComponent
     */
    RefBspComponent generateRefBspComponent(int filterId) {
        RefBspComponent refBspComponent = null;
        // First search filter
        MxFilter mxFilterSelected = null;
        for (MxFilter filter : this.mxFilterList) {
            if (filter.getFilterId() == filterId) {
                mxFilterSelected = filter;
                break;
            }
            // else do nothing
        }
        if (mxFilterSelected != null) {
            refBspComponent = new RefBspComponent(this.platformSettingName, mxFilterSelected.getIpName(),
                    mxFilterSelected.getModeName());
            // A filter with no file list gives a component with no files.
            if (mxFilterSelected.getMxFilesList() != null) {
                for (MxFile mxFile : mxFilterSelected.getMxFilesList()) {
                    refBspComponent.addFile(mxFile.getName(), mxFile.getCategory(), mxFile.getAttr());
                }
            }
            // else do nothing
        } else {
            // No filter with this id: the error is logged with a stack trace and null is returned.
            LOG.fatal("Data inconsistency : no filter Id = " + filterId + " found for " + platformSettingName
                    + " platform setting", new Exception("Data inconsistency "));
        }
        return refBspComponent;
    }

}
