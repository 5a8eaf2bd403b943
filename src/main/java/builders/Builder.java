/*
 * Abstract base for toolchain builds. The constructor ensures a per-user build folder exists and
 * creates a fresh Result. Callers then fill in the toolchain name, install path, input project,
 * output log and project configurations through setters. build() asks the subclass for its process
 * list, runs the processes one after another and lets the Result read the output log.
 * setToolchainName must come before setInstallPath, which matches lines against it, and
 * projectConfigs must be set before run() whenever a positive timeout is configured.
 */
package builders;

import Util.Functions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import result.Result;

public abstract class Builder {

    protected String batchFileDir;
    protected String installPath;
    protected String directory;
    protected String status;
    protected String inputProject;
    protected String outputLog;
    protected Vector<String> projectConfigs;
    protected Map<String, String> buildLog;
    protected String config;
    protected String toolchainName;
    /**
     * Shared by every builder instance; any value of zero or below, including the default -1,
     * means each command is waited for without limit.
     */
    private static int timeout_minutes = -1;

    protected Result result = null;

    public abstract List<ProcessBuilder> getBuildCommands() throws IOException;

    
    /**
     * Creates <user.home>/STM32TCKit/build on each construction, joining the parts with the
     * separator from Functions.getSeparator().
     */
    public Builder() {
        String user = System.getProperty("user.home");
        batchFileDir = user + Functions.getSeparator() + "STM32TCKit" + Functions.getSeparator() + "build";
        Functions.createDirectory(batchFileDir);
        buildLog = new HashMap<>();
        result = new Result();

    }

    /**
     * @return the installPath
     */
    public String getInstallPath() {
        return installPath;
    }

    /**
     * @param fileconf the toolchain configuration file to read the install path from
     */
    public void setInstallPath(String fileconf) throws FileNotFoundException {
        // paths collects the tab-separated fields of every line that contains the toolchain name,
        // so index 2 is the third field counted across all matching lines. With no match, or fewer
        // than three fields, the install path ends up as an empty string. Example: a single
        // matching line "gcc\t1.0\tC:/Tools$A" yields the fields gcc, 1.0 and C:/Tools$A, and the
        // third one is taken.
        Vector<String> paths = new Vector<String>();
        String ret = "";
        BufferedReader reader = null;
        // A missing file throws FileNotFoundException here, before installPath is touched.
        FileReader in = new FileReader(new File(fileconf));
        reader = new BufferedReader(in);
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                if (line.contains(toolchainName)) {
                    String[] sub = line.split("\t");

                    for (int i = 0; i < sub.length; i++) {
                        paths.add(sub[i]);
                    }
                }
                // the install path is the third tab-separated field
                if (!paths.isEmpty() && paths.size() > 2) {
                    ret = paths.elementAt(2);
                    // '$' stands for a space in the stored path
                    if (ret.contains("$")) {
                        ret = Functions.changeFileStructure(ret, '$', ' ');
                    }
                }
            }
            reader.close();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        this.installPath = ret;
    }

    public void setDirectory(String d) {
        this.directory = d;
    }

    public String getDirectory() {
        return directory;
    }

    public void setProjectConfigs(Vector<String> configs) {
        this.projectConfigs = configs;
    }

    public void setInput(String project) {
        this.inputProject = project;
    }

    public String getInput() {
        return inputProject;
    }

    public void setOutput(String project) throws IOException {
        // Example: for the file /w/app.cproject the log is /w/app.cproject.out. For a directory
        // /w/app it is /w/app/ followed by Functions.getFileName of it and ".out".
        String ret = project;
        boolean isfile = Functions.isFile(project);
        String logext = ".out";

        if (isfile) {
            ret += logext;
        } else {
            ret += "/" + Functions.getFileName(project) + logext;
        }

        File f = new File(ret);

        // An existing log that is both readable and writable is deleted so the next build starts
        // from an empty log; otherwise it is left in place.
        if (f.canRead() && f.canWrite()) {
            f.delete();
        }
        outputLog = ret;
    }

    public String getOutput() {
        return outputLog;
    }

    /**
     * Replaces buildLog with the caller's map and adds one entry keyed by a "Building <input> ->
     * <status>" line, whose value is the output log path. An unrecognised stat code gives an empty
     * status text, and a key already present is overwritten.
     */
    public void setBuildLog(String stat, Map<String, String> oldmap) {
        String statusText = "";
        buildLog = oldmap;
        switch (stat) {
            case "sError":
                statusText = "ERROR";
                break;
            case "sWarn":
                statusText = "WARNING";
                break;
            case "sOk":
                statusText = "OK";
                break;
            case "notDone":
                statusText = "notDone";
                break;
        }
        String s = "Building "+ inputProject + " -> " + statusText;
        buildLog.put(s, outputLog);
    }

    public Map<String, String> getBuildLog() {
        return buildLog;
    }

    public void setStatus() {
        status = "Not Yet Implemented";
    }

    public String getStatus() {
        return status;
    }

    public static void setTimeoutMinutes(int timeout_minutes) {
        Builder.timeout_minutes = timeout_minutes;
    }

    public String getToolchainName() {
        return toolchainName;
    }

    public void setToolchainName(String toolName) {
        this.toolchainName = toolName;
    }

    /**
     * Returns the text that Result holds as the build result, whether after the early exit or
     * after the log has been read.
     */
    public String build(String filterWarn) throws IOException {
        List<ProcessBuilder> commands = getBuildCommands();
        // A null command list goes straight to reading the log. A timeout returns "timeout", and a
        // command that fails to start or whose wait is interrupted "notDone", without reading it.
        if (commands != null && !run(commands)) {
            return result.getBuildResult();
        }
        result.setBuildResult(getOutput(), toolchainName, filterWarn);
        return result.getBuildResult();
    }
    
    public Result getResult() {
        return result;
    }
    
    public boolean run(List<ProcessBuilder> pbs) {
        // Example: with a 10-minute limit, three configurations and a single command, when config
        // is not among them that command gets 30 minutes. When config is listed, or there are
        // several commands, each command gets 10.
        int command_timeout = -1;
        if (timeout_minutes > 0) {
            if (projectConfigs.contains(config)) {
                command_timeout = timeout_minutes;
            } else {
                if (projectConfigs.size() > 1 && pbs.size() == 1) {
                    command_timeout = timeout_minutes * projectConfigs.size();
                } else {
                    command_timeout = timeout_minutes;
                }
            }
        }
        // Commands run strictly in sequence. Each is waited for, with the limit applied per
        // command, before the next one starts, and a timed-out process is killed forcibly.
        for (ProcessBuilder pb : pbs) {
            try {
                Process p = pb.start();
                if (command_timeout > 0) {
                    if (!p.waitFor(command_timeout, TimeUnit.MINUTES)){
                        p.destroyForcibly();
                        result.setBuildResult("timeout");
                        return false;
                    }
                } else {
                    p.waitFor();
                }
            } catch (IOException | InterruptedException ex) {
                // A start or wait failure leaves the build not done; later commands are not started.
                ex.printStackTrace();
                result.setBuildResult("notDone");
                return false;
            }
        }
    return true;
    }

    public void setConfig(String config) {
        this.config = config;
    }

}
