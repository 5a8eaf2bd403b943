/*
 * Stand-in for the outside interface result.IResult: the result that the IDE services class's
 * build method returns to builders.STM32CubeIDEBuilder.
 */
package result;

import java.util.List;

public interface IResult {

    /**
     * @return "sOk", "sWarn" or "sError"
     */
    String getStatus();

    List<String> getErrors();

    List<String> getWarnings();
}
