/*
 * Stand-in for the outside class fwpackage.Readme: the readme of a firmware package example,
 * read by generators.ProjectPDSCGenerator through ReadmeMd or ReadmeTxt.
 */
package fwpackage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;

public abstract class Readme {

    protected String readmePath;
    protected String name = "";
    protected String description = "";
    protected Collection<String> keywords = new Vector<String>();
    protected Map<String, String> additionalBoards = new LinkedHashMap<String, String>();
    protected Map<String, String> additionalComponents = new LinkedHashMap<String, String>();

    /**
     * @param readmePath the readme file
     * @param fwPath the firmware package folder, not needed by these readers
     */
    public Readme(String readmePath, String fwPath) {
        this.readmePath = readmePath;
    }

    public abstract void parseReadme() throws IOException;

    /**
     * Reads the readme of a hierarchical project's main folder. The project structure is not
     * part of the readme text, so it is read as a flat project's readme.
     */
    public void parseReadmeHProject(String mainDir, String compilingOrder, String toCopyToUserSpace) throws IOException {
        parseReadme();
    }

    /**
     * Splits the readme into sections.
     *
     * @param titleOf gives the title of a line that starts a section, else null
     * @return the text of each section, keyed by its title in lower case; the text before the
     *         first title is keyed ""
     */
    protected Map<String, String> readSections(Function<String, String> titleOf) throws IOException {
        Map<String, String> sections = new LinkedHashMap<String, String>();
        String title = "";
        StringBuilder text = new StringBuilder();
        for (String line : FileUtils.readLines(new File(readmePath), StandardCharsets.UTF_8)) {
            String newTitle = titleOf.apply(line);
            if (newTitle == null) {
                text.append(line.trim()).append("\n");
            } else {
                sections.put(title, text.toString().trim());
                title = newTitle.toLowerCase();
                text.setLength(0);
            }
        }
        sections.put(title, text.toString().trim());
        return sections;
    }

    /**
     * Sets the keywords (comma-separated) and the additional boards ("&lt;board&gt; &lt;url&gt;" lines) and
     * components ("&lt;board&gt; &lt;name&gt; &lt;url&gt;" lines) from the sections of these titles.
     */
    protected void setAttributes(Map<String, String> sections) {
        for (String keyword : sections.getOrDefault("keywords", "").split(",")) {
            if (!keyword.trim().isEmpty()) {
                keywords.add(keyword.trim());
            }
        }
        putUrls(sections.get("additional boards"), additionalBoards);
        putUrls(sections.get("additional components"), additionalComponents);
    }

    private void putUrls(String lines, Map<String, String> urls) {
        if (lines != null) {
            for (String line : lines.split("\n")) {
                if (line.lastIndexOf(' ') > 0) {
                    urls.put(line.substring(0, line.lastIndexOf(' ')), line.substring(line.lastIndexOf(' ') + 1));
                }
            }
        }
    }

    /**
     * @return the example name the readme gives
     */
    public String getName() {
        return name;
    }

    /**
     * @return the description; its first line break ends the short description
     */
    public String getDescription() {
        return description;
    }

    public Collection<String> getKeywords() {
        return keywords;
    }

    /**
     * @return the URL of each additional board
     */
    public Map<String, String> getAdditionalBoards() {
        return additionalBoards;
    }

    /**
     * @return the URL of each additional component, keyed "&lt;board&gt; &lt;name&gt;"
     */
    public Map<String, String> getAdditionalComponents() {
        return additionalComponents;
    }
}
