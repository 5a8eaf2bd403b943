/*
 * Checks how Builder turns a build run into a status string and a log entry, through subclasses
 * whose getBuildCommands returns a shell command or a program that does not exist. Each test uses
 * a fresh Project.eww in a temporary folder as both input and output, so the command's log lands
 * in that file. The timeout test changes a static limit and puts it back.
 */
package builders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuilderTest {

    /**
     * Runs one shell script, which gets the builder's log path as $0.
     */
    static class ShellBuilder extends Builder {
        private final String script;

        ShellBuilder(String script) {
            this.script = script;
        }

        @Override
        public List<ProcessBuilder> getBuildCommands() {
            // With sh -c the argument after the script becomes $0, so the script writes into the
            // output path, which Builder reads as the build log.
            return List.of(new ProcessBuilder("sh", "-c", script, getOutput()));
        }
    }

    /**
     * EWARM is the toolchain whose line setInstallPath picks in the last test.
     */
    private static ShellBuilder builder(Path dir, String script) throws IOException {
        String project = Files.createFile(dir.resolve("Project.eww")).toString();
        ShellBuilder builder = new ShellBuilder(script);
        builder.setToolchainName("EWARM");
        builder.setInput(project);
        builder.setOutput(project);
        return builder;
    }

    @Test
    void errorInTheLogGivesErrorAndIsLogged(@TempDir Path dir) throws IOException {
        ShellBuilder builder = builder(dir, "echo \"main.c:12: error: 'x' undeclared\" > \"$0\"");
        String status = builder.build(null);
        assertEquals("sError", status);

        Map<String, String> log = new HashMap<>();
        // The log map is keyed by "Building <input> -> ERROR" and holds the output path, so a
        // failed build points at its log.
        builder.setBuildLog(status, log);
        assertEquals(builder.getOutput(), log.get("Building " + dir.resolve("Project.eww") + " -> ERROR"));
    }

    @Test
    void filteredWarningsGiveOk(@TempDir Path dir) throws IOException {
        ShellBuilder builder = builder(dir, "echo \"main.c:3: warning: unused variable 'y'\" > \"$0\"");
        // The filter text matches the only warning, so it no longer counts and the status is
        // "sOk".
        assertEquals("sOk", builder.build("unused variable"));
    }

    @Test
    void commandOutlivingTheTimeLimitGivesTimeout(@TempDir Path dir) throws IOException {
        // exec makes sleep replace the shell, so the process stopped on timeout is sleep itself;
        // 90 seconds outlasts the one-minute limit.
        ShellBuilder builder = builder(dir, "exec sleep 90");
        builder.setProjectConfigs(new Vector<>());
        Builder.setTimeoutMinutes(1);
        try {
            assertEquals("timeout", builder.build(null));
        } finally {
            // The limit is static, so it is reset even when the assertion fails.
            Builder.setTimeoutMinutes(-1);
        }
    }

    @Test
    void commandThatCannotStartGivesNotDoneAndNotTheOldLog(@TempDir Path dir) throws IOException {
        Builder builder = new Builder() {
            @Override
            public List<ProcessBuilder> getBuildCommands() {
                return List.of(new ProcessBuilder(dir.resolve("no-such-make").toString()));
            }
        };
        String project = Files.createFile(dir.resolve("Project.eww")).toString();
        builder.setToolchainName("EWARM");
        builder.setInput(project);
        builder.setOutput(project);
        // the log of an earlier build
        Files.writeString(Path.of(builder.getOutput()), "Build succeeded\n");
        // A stale "Build succeeded" log must not be taken as this run's result.
        assertEquals("notDone", builder.build(null));
    }

    @Test
    void installPathIsTheThirdFieldOfTheToolchainLine(@TempDir Path dir) throws IOException {
        Path conf = Files.writeString(dir.resolve("toolchains.conf"),
                "MDK-ARM\tuv\t/opt/Keil\nEWARM\tiar\t/opt/IAR$Systems/ewarm\n");
        ShellBuilder builder = builder(dir, "true");
        builder.setInstallPath(conf.toString());
        // The EWARM line's third tab-separated field, with '$' read as a space, gives "/opt/IAR
        // Systems/ewarm"; the MDK-ARM line is skipped.
        assertEquals("/opt/IAR Systems/ewarm", builder.getInstallPath());
    }
}
