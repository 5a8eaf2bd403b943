/*
 * Keeps an in-memory list of untracked pack files, each pairing a source name with a destination
 * name. addUntrackedFile checks a candidate against the list before appending it, and
 * removeUntrackedFile drops the first entry whose two names both match. getUiUntrackedFilesList
 * turns the entries back into UiPackFile objects. populate and closeProject both clear the list
 * first, so populate replaces earlier contents rather than merging with them.
 */
package com.st.configurator.model.pack;

import com.st.configurator.exchange.UiPackFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PdscUntrackedFiles {
    static final Logger LOG = LogManager.getLogger(PdscUntrackedFiles.class.getName());
    private ArrayList<UntrackedFile> untrackedFilesList = new ArrayList<UntrackedFile>();

    public boolean isEmpty() {
        return this.untrackedFilesList.isEmpty();
    }

    /**
     * Returns the validation messages; the file is stored only when no message was produced, so an
     * empty result means it was added.
     */
    public ArrayList<String> addUntrackedFile(UiPackFile uiUntrackedFile) {

        ArrayList<String> errors = checkUiUntrackedFile(uiUntrackedFile);
        if (errors.isEmpty()) {
            this.untrackedFilesList.add(new UntrackedFile(uiUntrackedFile));
        }
        return errors;
    }

    public ArrayList<String> removeUntrackedFile(UiPackFile uiUntrackedFile) {

        ArrayList<String> errors = new ArrayList<String>();
        boolean found = false;
        for (UntrackedFile untrackedFile : this.untrackedFilesList) {
            // Both names must match; the break right after remove ends the loop before the
            // iterator is used again on the changed list.
            if (uiUntrackedFile.getDestinationName().equals(untrackedFile.getDestinationName()) && uiUntrackedFile.getSourceName().equals(untrackedFile.getSourceName())) {
                this.untrackedFilesList.remove(untrackedFile);
                found = true;
                break;
            }
        }

        if (!found) {
            errors.add("- Unknown file");
        }

        return errors;
    }

    public ArrayList<UiPackFile> getUiUntrackedFilesList() {

        ArrayList<UiPackFile> uiUntrackedFileList = new ArrayList<UiPackFile>();
        for (UntrackedFile untrackedFile : this.untrackedFilesList) {
            uiUntrackedFileList.add(untrackedFile.getUiUntrackedFile());
        }

        return uiUntrackedFileList;
    }

    public void populate(String untrackedFilesListFile) {

        // The greedy first group splits at the last "::", so "a::b::c" gives "a::b" and "c";
        // trimmed lines without "::" do not match and are skipped.
        final Pattern pLine = Pattern.compile("^(.*)::(.*)");

        this.untrackedFilesList.clear();
        try   ( BufferedReader buffer = new BufferedReader(new FileReader(untrackedFilesListFile))) {
            String line;
            while ((line = buffer.readLine()) != null) {
                UntrackedFile untrackedFile;

                line = line.trim();
                final Matcher mLine = pLine.matcher(line);
                if (mLine.matches()) {
                    untrackedFile = new UntrackedFile(mLine.group(1), mLine.group(2));
                    this.untrackedFilesList.add(untrackedFile);
                }
            }
        } catch (IOException e) {
            // On a read failure the exception is only logged, and the list keeps whatever lines
            // were parsed before it.
            LOG.fatal("Exception caught", e);
        }
    }

    public void closeProject() {
        this.untrackedFilesList.clear();
    }

    private ArrayList<String> checkUiUntrackedFile(UiPackFile uiUntrackedFile) {

        ArrayList<String> errors = new ArrayList<String>();
        // Each existing entry with the same destination adds one message: the same source means a
        // duplicate, another source a destination clash. An empty list yields no errors.
        for (UntrackedFile untrackedFile : this.untrackedFilesList) {
            if (uiUntrackedFile.getDestinationName().equals(untrackedFile.getDestinationName())) {
                if (uiUntrackedFile.getSourceName().equals(untrackedFile.getSourceName())) {
                    errors.add("- File already added.");
                } else {
                    errors.add("- Destination error. Already used for " + untrackedFile.getSourceName());
                }
            }
        }

        return errors;
    }

}
