/*
 * Stand-in for the outside class Util.Functions: the path helpers that builders.Builder and
 * builders.STM32CubeIDEBuilder call.
 */
package Util;

import java.io.File;

public class Functions {

    /**
     * @return the platform's file separator
     */
    public static String getSeparator() {
        return File.separator;
    }

    /**
     * Creates the directory and its missing parents.
     */
    public static void createDirectory(String dir) {
        new File(dir).mkdirs();
    }

    /**
     * @return s with every character from replaced by to
     */
    public static String changeFileStructure(String s, char from, char to) {
        return s.replace(from, to);
    }

    public static boolean isFile(String path) {
        return new File(path).isFile();
    }

    /**
     * @return the last element of the path
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getParent(String path) {
        return new File(path).getParent();
    }
}
