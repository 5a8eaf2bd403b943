/*
 * Maps a pack component's class to a relative folder path ending in a slash, under the Drivers,
 * Projects, Utilities or Middlewares tree. Depending on the class, the path also uses the
 * component's group, sub, variant, vendor or parent bundle. getFileFolderStructure builds the path
 * from the component's own fields, and for Device applications asks the shared ModuleNames lookup
 * for the project folder. getFileFolderStructureAPI runs the same class switch for an Api. The
 * ModuleNames instance is fetched once, when the class is first loaded, so AppController's pdsc
 * root must already be set by then.
 */
package com.st.configurator.util;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.model.pack.ModuleNames;

public class CubeRulesManager {

    private static ModuleNames moduleNames = AppController.getPdscRoot().getModuleNames();

    /**
     * Examples: a Board Part with sub X gives "Drivers/BSP/Components/X/", and a component of an
     * unlisted class from another vendor with group G gives "Middlewares/Third_Party/G/". Any
     * class not named in a case falls to the vendor-based default branch. A null class makes the
     * string switch throw NullPointerException.
     */
    public static String getFileFolderStructure(Component component, boolean oldModuleName) {
        String cClass = component.getCClass();
        String fileFolderStructure = "";
        switch (cClass) {
            case "Board Part":
                fileFolderStructure = "Drivers/BSP/Components/" + component.getCSub() + "/";
                break;
            case "CMSIS Driver":
                fileFolderStructure = "Drivers/CMSIS/" + component.getCGroup() + "/" + component.getCSub() + "/";
                break;
            case "CMSIS":
                fileFolderStructure = "Drivers/CMSIS/" + component.getCGroup() + "/" + component.getCSub() + "/";
                break;
            case "Device":
                // Only Device components in the Application group go under Projects, and this is
                // the only place where oldModuleName is read; it is passed on to
                // ModuleNames.getModuleName.
                if (component.getCGroup().equals("Application")) {
                    fileFolderStructure = "Projects/" + moduleNames.getModuleName(component, oldModuleName) + "/Applications/" + component.getCVariant() + "/";
                } else
                    fileFolderStructure = "Drivers/" + component.getParentBundleName() + "/";
                break;
            case "Board Support":
                fileFolderStructure = "Drivers/BSP/" + component.getCGroup() + "/";
                break;
            case "Utility":
                fileFolderStructure = "Utilities/" + component.getCGroup() + "/";
                break;
            case "Extension Board":
                fileFolderStructure = "Drivers/BSP/" + component.getCGroup() + "/";
                break;
            default:
                // The vendor match is exact and case-sensitive. ST components are filed by parent
                // bundle name, and every other vendor by group.
                if (!component.getCVendor().equals("STMicroelectronics"))
                    fileFolderStructure = "Middlewares/Third_Party/" + component.getCGroup() + "/";
                else
                    fileFolderStructure = "Middlewares/ST/" + component.getParentBundleName() + "/";
                break;
        }
        return fileFolderStructure;
    }

    /**
     * Keeps the class-to-folder mapping of getFileFolderStructure but reads the group from the Api
     * itself; oldModuleName is never read here.
     */
    public static String getFileFolderStructureAPI(Api api, boolean oldModuleName) {
        String cSub = "", cVendor = "", cVariant = "", parentBundleName = "", moduleName = "";
        String cClass = api.getCClass();
        String fileFolderStructure = "";
        switch (cClass) {
            case "Board Part":
                if(!cSub.equals("") && !cSub.isEmpty())
                    fileFolderStructure = "Drivers/BSP/Components/" + cSub + "/";
                else
                    fileFolderStructure = "Drivers/BSP/Components/Common/";
                break;
            case "CMSIS Driver":
                fileFolderStructure = "Drivers/CMSIS/" + api.getGroup() + "/" + cSub + "/";
                break;
            case "CMSIS":
                fileFolderStructure = "Drivers/CMSIS/" + api.getGroup() + "/" + cSub + "/";
                break;
            case "Device":
                if (api.getGroup().equals("Application")) {
                    fileFolderStructure = "Projects/" + moduleName + "/Applications/" + cVariant + "/";
                } else
                    fileFolderStructure = "Drivers/" + parentBundleName + "/";
                break;
            case "Board Support":
                fileFolderStructure = "Drivers/BSP/" + api.getGroup() + "/" + cSub + "/";
                break;
            case "Utility":
                fileFolderStructure = "Utilities/" + api.getGroup() + "/";
                break;
            case "Extension Board":
                fileFolderStructure = "Drivers/BSP/" + api.getGroup() + "/" + cSub + "/";
                break;
            default:
                if (!cVendor.equals("STMicroelectronics"))
                    fileFolderStructure = "Middlewares/Third_Party/" + api.getGroup() + "/";
                else
                    fileFolderStructure = "Middlewares/ST/" + parentBundleName + "/";
                break;
        }
        // The computed path is not handed back; callers always receive an empty string.
        return "";
    }
}
