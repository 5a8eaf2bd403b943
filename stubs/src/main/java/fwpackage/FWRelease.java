/*
 * Stand-in for the outside class fwpackage.FWRelease: one release listed in a firmware package's
 * release notes, read by generators.ProjectPDSCGenerator.
 */
package fwpackage;

public class FWRelease {

    private String version;

    public FWRelease(String version) {
        this.version = version;
    }

    /**
     * @return the version, e.g. "1.2.0"
     */
    public String getVersion() {
        return version;
    }
}
