/*
 * Stand-in for the outside class PDSCGenResult.Result: the findings of generators.
 * ProjectPDSCGenerator for one example, as "--- ERROR : ..." and "--- WARNING : ..." lines.
 */
package PDSCGenResult;

import java.util.Vector;

public class Result {

    private Vector<String> errors = new Vector<String>();
    private Vector<String> warnings = new Vector<String>();

    /**
     * Clears the errors and warnings.
     */
    public void initResult() {
        errors.clear();
        warnings.clear();
    }

    public void AddError(String error) {
        errors.add(error);
    }

    public void AddWarning(String warning) {
        warnings.add(warning);
    }

    public Vector<String> getErrors() {
        return errors;
    }

    public Vector<String> getWarnings() {
        return warnings;
    }
}
