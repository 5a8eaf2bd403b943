/*
 * Stand-in for the outside class Utility.Functions: the file helpers that generators.
 * ProjectPDSCGenerator and PDSCGenerator.standalone.StandalonePDSCGenerator call.
 */
package Utility;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

public class Functions {

    /**
     * Separator of the paths written into a .pdsc.
     */
    public static final String separator = "/";

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * @return the names of the folders in dir, sorted; empty when dir is not a folder
     */
    public static Vector<String> getSubdirectories(String dir) {
        Vector<String> names = new Vector<String>();
        File[] folders = new File(dir).listFiles(File::isDirectory);
        if (folders != null) {
            for (File folder : folders) {
                names.add(folder.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * @return s with every character from replaced by to
     */
    public static String changeFileStructure(String s, char from, char to) {
        return s.replace(from, to);
    }

    /**
     * @return the last element of a path separated by "/"
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
