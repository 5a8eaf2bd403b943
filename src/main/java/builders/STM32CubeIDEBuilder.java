/*
 * Builds through a service object loaded at run time from jarFolder rather than through command
 * lines, so getBuildCommands is unsupported and build() is overridden without calling the base
 * version. The first build loads the class and an instance through LibraryLoader and keeps both;
 * later builds reuse them, as do callers that injected them through the setters. The service's
 * build method is found and invoked by reflection, and its status, errors and warnings are copied
 * into this builder's Result. Any loading or reflection failure is logged and the call returns
 * "notDone", while an IOException from loading propagates.
 */
package builders;

import Util.Functions;
import Util.LibraryLoader;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import result.IResult;

public class STM32CubeIDEBuilder extends Builder {

    private String jarFolder;
    private Class<?> cubeIDEServicesClass = null;
    private Object cubeIDEServicesObject = null;
    private String cubeIDEClassName;

    @Override
    public List<ProcessBuilder> getBuildCommands() throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String build(String filterWarn) throws IOException {
        try {
            // Loading happens only when both are null, so setting either one through its setter
            // skips it.
            if (cubeIDEServicesClass == null && cubeIDEServicesObject == null) {
                loadJar();
            }
            // These must match the service method's parameter list exactly, with primitive boolean
            // rather than Boolean, or getMethod throws NoSuchMethodException.
            Class[] paramTypes = new Class[4];
            paramTypes[0] = String.class;
            paramTypes[1] = String.class;
            paramTypes[2] = boolean.class;
            paramTypes[3] = boolean.class;
            IResult res = null;
            // If loading left the class or the instance null, nothing is invoked and the method
            // falls through to "notDone".
            if (cubeIDEServicesClass != null && cubeIDEServicesObject != null) {
                try {
                    Method buildMethod = null;
                    buildMethod = cubeIDEServicesClass.getMethod("build", paramTypes);
                    buildMethod.setAccessible(true); // some JVM implementations preserve private/protected access rights
                    // Passes the install path, inputProject after two Functions.getParent calls,
                    // and two true flags. An IllegalAccessException thrown by invoke is handled by
                    // the outer catch.
                    res = (IResult)buildMethod.invoke(cubeIDEServicesObject, installPath, Functions.getParent(Functions.getParent(inputProject)), true, true);
                    result.setStatus(res.getStatus());
                    // Errors and warnings are appended to the lists already held by Result, so
                    // repeated builds on one builder accumulate them.
                    if (!res.getErrors().isEmpty()) {
                        System.out.println(String.format("\t\t--> %s", res.getErrors()));
                        result.getErrors().addAll(res.getErrors());
                    }
                    if (!res.getWarnings().isEmpty()) {
                        System.out.println(String.format("\t\t--> %s", res.getWarnings()));
                        result.getWarnings().addAll(res.getWarnings());
                    }
                    result.setBuildResult(res.getStatus());
                    return result.getBuildResult();
                } catch (NoSuchMethodException ex) {
                    Logger.getLogger(STM32CubeIDEBuilder.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SecurityException ex) {
                    Logger.getLogger(STM32CubeIDEBuilder.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalArgumentException ex) {
                    Logger.getLogger(STM32CubeIDEBuilder.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    Logger.getLogger(STM32CubeIDEBuilder.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(STM32CubeIDEBuilder.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(STM32CubeIDEBuilder.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(STM32CubeIDEBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }

        return "notDone";
    }

    private void loadJar() throws IOException, 
            ClassNotFoundException, InstantiationException, IllegalAccessException{
        // The loader also receives this builder's Result.
        LibraryLoader loader = new LibraryLoader(jarFolder, result);
        loader.loadJar();
        this.cubeIDEServicesClass = loader.getLibClass();
        this.cubeIDEServicesObject = loader.getLibObject();
        this.cubeIDEClassName = loader.getLibClassName();
    }
    
    public String getJarFolder() {
        return jarFolder;
    }

    public void setJarFolder(String jarFolder) {
        this.jarFolder = jarFolder;
    }

    public Class<?> getCubeIDEServicesClass() {
        return cubeIDEServicesClass;
    }

    public void setCubeIDEServicesClass(Class<?> cubeIDEServicesClass) {
        this.cubeIDEServicesClass = cubeIDEServicesClass;
    }

    public Object getCubeIDEServicesObject() {
        return cubeIDEServicesObject;
    }

    public void setCubeIDEServicesObject(Object cubeIDEServicesObject) {
        this.cubeIDEServicesObject = cubeIDEServicesObject;
    }

    public String getCubeIDEClassName() {
        return cubeIDEClassName;
    }

    public void setCubeIDEClassName(String cubeIDEClassName) {
        this.cubeIDEClassName = cubeIDEClassName;
    }
}
