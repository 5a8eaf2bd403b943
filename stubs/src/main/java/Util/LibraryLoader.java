/*
 * Stand-in for the outside class Util.LibraryLoader: loads the IDE services class for
 * builders.STM32CubeIDEBuilder from the jar in a folder.
 */
package Util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

import result.Result;

public class LibraryLoader {

    private String jarFolder;
    private Result result;
    private Class<?> libClass;
    private Object libObject;
    private String libClassName;

    /**
     * @param jarFolder the folder holding the services jar
     * @param result receives the loading errors
     */
    public LibraryLoader(String jarFolder, Result result) {
        this.jarFolder = jarFolder;
        this.result = result;
    }

    /**
     * Loads the class that the Main-Class entry of the first jar's manifest names, through a
     * class loader whose parent is the application's (so both share result.IResult), and creates
     * an instance of it. Without a jar or that entry, an error is added to the result and the
     * class and object stay null.
     */
    public void loadJar() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        File[] jars = new File(jarFolder).listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null || jars.length == 0) {
            result.getErrors().add("No services jar in " + jarFolder);
            return;
        }
        try (JarFile jar = new JarFile(jars[0])) {
            libClassName = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Main-Class");
        }
        if (libClassName == null) {
            result.getErrors().add("No Main-Class in the manifest of " + jars[0]);
            return;
        }
        URLClassLoader loader = new URLClassLoader(new URL[] { jars[0].toURI().toURL() },
                LibraryLoader.class.getClassLoader());
        libClass = loader.loadClass(libClassName);
        libObject = libClass.newInstance();
    }

    public Class<?> getLibClass() {
        return libClass;
    }

    public Object getLibObject() {
        return libObject;
    }

    public String getLibClassName() {
        return libClassName;
    }
}
