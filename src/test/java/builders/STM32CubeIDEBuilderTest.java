/*
 * Runs STM32CubeIDEBuilder against a jar folder whose one jar's manifest names IDEServicesStandIn
 * as main class, and checks the status and error list for a .cproject path first missing, then
 * present. The same builder is built twice, so a good build can follow a failed one.
 */
package builders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ideservices.IDEServicesStandIn;

class STM32CubeIDEBuilderTest {

    @Test
    void statusAndErrorsOfTheServicesClassAreReturned(@TempDir Path dir) throws Exception {
        // a jar naming the stand-in services class; the class itself comes from the parent loader
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, IDEServicesStandIn.class.getName());
        Path jars = Files.createDirectory(dir.resolve("jars"));
        // The jar holds only the manifest; closing the stream writes it.
        new JarOutputStream(Files.newOutputStream(jars.resolve("services.jar")), manifest).close();
        Path cproject = Files.createDirectories(dir.resolve("App/STM32CubeIDE")).resolve(".cproject");

        STM32CubeIDEBuilder builder = new STM32CubeIDEBuilder();
        builder.setJarFolder(jars.toString());
        builder.setInput(cproject.toString());
        assertEquals("sError", builder.build(null));
        // The error names the folder above STM32CubeIDE, dir/App, not the .cproject path.
        assertEquals(List.of("No .cproject project file in " + dir.resolve("App")), builder.getResult().getErrors());

        Files.createFile(cproject);
        assertEquals("sOk", builder.build(null));
    }
}
