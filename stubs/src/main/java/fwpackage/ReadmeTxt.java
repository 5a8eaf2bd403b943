/*
 * Stand-in for the outside class fwpackage.ReadmeTxt: reads an example's readme.txt for
 * generators.ProjectPDSCGenerator.
 */
package fwpackage;

import java.io.IOException;
import java.util.Map;

public class ReadmeTxt extends Readme {

    public ReadmeTxt(String readmePath, String fwPath) {
        super(readmePath, fwPath);
    }

    /**
     * Reads the name from the "@page &lt;name&gt; ..." line and the "@par Example Description",
     * "@par Keywords", "@par Additional Boards" and "@par Additional Components" sections; the
     * end of the readme's comment closes a section.
     */
    @Override
    public void parseReadme() throws IOException {
        Map<String, String> sections = readSections(line -> {
            if (line.trim().startsWith("*/")) {
                // the comment end closes the last section
                return "*/";
            }
            if (line.trim().startsWith("@page ")) {
                name = line.trim().split("\\s+")[1];
                return "@page";
            }
            return line.trim().startsWith("@par ") ? line.trim().substring(5).trim() : null;
        });
        description = sections.getOrDefault("example description", "");
        setAttributes(sections);
    }
}
