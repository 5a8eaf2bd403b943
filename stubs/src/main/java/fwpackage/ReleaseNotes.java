/*
 * Stand-in for the outside class fwpackage.ReleaseNotes: the releases listed in a firmware
 * package's release notes, read by generators.ProjectPDSCGenerator.
 */
package fwpackage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class ReleaseNotes {

    private Vector<FWRelease> fwReleases = new Vector<FWRelease>();

    /**
     * Reads every version written "V1.2.0" in the release notes, in the order of the text, latest
     * first. A missing file gives no release.
     *
     * @param releaseNotesPath the release notes (html or text)
     */
    public ReleaseNotes(String releaseNotesPath) throws IOException {
        File file = new File(releaseNotesPath);
        if (file.isFile()) {
            Matcher matcher = Pattern.compile("\\bV(\\d+\\.\\d+\\.\\d+)\\b")
                    .matcher(FileUtils.readFileToString(file, StandardCharsets.ISO_8859_1));
            while (matcher.find()) {
                fwReleases.add(new FWRelease(matcher.group(1)));
            }
        }
    }

    /**
     * @return the releases, latest first
     */
    public Vector<FWRelease> getFWReleases() {
        return fwReleases;
    }
}
