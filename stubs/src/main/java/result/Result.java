/*
 * Stand-in for the outside class result.Result: the build result of builders.Builder and
 * builders.STM32CubeIDEBuilder, read from a toolchain's build log.
 */
package result;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Result implements IResult {

    /**
     * Error lines of the supported toolchains: "error:", "Error[Pe020]:", "error:  #20:".
     */
    private static final Pattern ERROR_LINE = Pattern.compile("(?i)\\berror(\\[[^\\]]*\\])?\\s*:");
    private static final Pattern WARNING_LINE = Pattern.compile("(?i)\\bwarning(\\[[^\\]]*\\])?\\s*:");

    private String status;
    private List<String> errors = new ArrayList<>();
    private List<String> warnings = new ArrayList<>();

    public void setBuildResult(String status) {
        this.status = status;
    }

    /**
     * Reads a build log: its error and warning lines fill the lists, leaving out the warnings
     * in which filterWarn (a regular expression, null or empty for none) is found, and the
     * status becomes "sError", "sWarn" or "sOk".
     *
     * @param logPath the build log
     * @param toolchainName the toolchain that wrote the log; its lines follow the patterns above
     * @param filterWarn warnings to leave out
     */
    public void setBuildResult(String logPath, String toolchainName, String filterWarn) throws IOException {
        errors.clear();
        warnings.clear();
        for (String line : Files.readAllLines(Paths.get(logPath), StandardCharsets.ISO_8859_1)) {
            if (ERROR_LINE.matcher(line).find()) {
                errors.add(line);
            } else if (WARNING_LINE.matcher(line).find()
                    && (filterWarn == null || filterWarn.isEmpty() || !Pattern.compile(filterWarn).matcher(line).find())) {
                warnings.add(line);
            }
        }
        status = !errors.isEmpty() ? "sError" : !warnings.isEmpty() ? "sWarn" : "sOk";
    }

    public String getBuildResult() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public List<String> getErrors() {
        return errors;
    }

    @Override
    public List<String> getWarnings() {
        return warnings;
    }
}
