/*
 * Stand-in for the outside class fwpackage.ReadmeMd: reads an example's README.md for
 * generators.ProjectPDSCGenerator.
 */
package fwpackage;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class ReadmeMd extends Readme {

    public ReadmeMd(String readmePath, String fwPath) {
        super(readmePath, fwPath);
    }

    /**
     * Reads the name (first word of the first heading) and the description (text under that
     * heading), then the "Keywords", "Additional Boards" and "Additional Components" sections.
     * Headings are "#" lines; html tags in them are left out.
     */
    @Override
    public void parseReadme() throws IOException {
        Map<String, String> sections = readSections(line -> {
            if (!line.startsWith("#")) {
                return null;
            }
            String title = line.replaceAll("<[^>]*>", "").replaceAll("^#+", "").trim();
            if (name.isEmpty()) {
                name = title.split("\\s+")[0];
            }
            return title;
        });
        Iterator<String> titles = sections.keySet().iterator();
        titles.next();
        description = titles.hasNext() ? sections.get(titles.next()) : "";
        setAttributes(sections);
    }
}
