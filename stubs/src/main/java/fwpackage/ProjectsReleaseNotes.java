/*
 * Stand-in for the outside class fwpackage.ProjectsReleaseNotes: the versions of a firmware
 * package's example sets, read by generators.ProjectPDSCGenerator.
 */
package fwpackage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import Utility.Functions;

public class ProjectsReleaseNotes {

    private Map<String, String> examplesVersions = new HashMap<String, String>();

    /**
     * Reads the latest version of each Projects/&lt;board&gt;/&lt;category&gt;/Release_Notes.html.
     *
     * @param fwPath the firmware package folder
     */
    public ProjectsReleaseNotes(String fwPath) throws IOException {
        for (String board : Functions.getSubdirectories(fwPath + "/Projects")) {
            for (String category : Functions.getSubdirectories(fwPath + "/Projects/" + board)) {
                String key = "Projects/" + board + "/" + category;
                Vector<FWRelease> releases = new ReleaseNotes(fwPath + "/" + key + "/Release_Notes.html").getFWReleases();
                if (!releases.isEmpty()) {
                    examplesVersions.put(key, releases.get(0).getVersion());
                }
            }
        }
    }

    /**
     * @return the version of each example set, keyed "Projects/&lt;board&gt;/&lt;category&gt;"
     */
    public Map<String, String> getExamplesVersions() {
        return examplesVersions;
    }
}
