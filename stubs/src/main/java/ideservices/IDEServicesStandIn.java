/*
 * Stand-in for the IDE's services class that builders.STM32CubeIDEBuilder loads from a jar and
 * calls by reflection. The IDE is a host program that is not rebuilt, so this class builds
 * nothing: it only checks that the project folder holds a project.
 */
package ideservices;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

import result.IResult;
import result.Result;

public class IDEServicesStandIn {

    /**
     * @param installPath the IDE install folder, not used here
     * @param projectDir the folder searched for a .cproject project file, at any depth
     * @param option1 not used here
     * @param option2 not used here
     * @return "sOk", or "sError" with the reason in the errors
     */
    public IResult build(String installPath, String projectDir, boolean option1, boolean option2) {
        Result result = new Result();
        File dir = new File(projectDir);
        if (!dir.isDirectory()) {
            result.getErrors().add("Project folder not found: " + projectDir);
        } else if (FileUtils.listFiles(dir, new NameFileFilter(".cproject"), TrueFileFilter.INSTANCE).isEmpty()) {
            result.getErrors().add("No .cproject project file in " + projectDir);
        }
        result.setStatus(result.getErrors().isEmpty() ? "sOk" : "sError");
        return result;
    }
}
