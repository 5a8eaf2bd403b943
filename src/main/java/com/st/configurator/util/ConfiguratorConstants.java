package com.st.configurator.util;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Constant values shared by the views: type lists, expression helpers and the fixed value lists
 * of the pack description format.
 */
public class ConfiguratorConstants {

	private ConfiguratorConstants() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Not empty, no leading or trailing white space.
	 */
	public static final Pattern NON_LEADING_TRAILING_SPACES_PATTERN = Pattern.compile("\\S(.*\\S)?", Pattern.DOTALL);

	/**
	 * Parameter types, paired by index with supportedTypesDisplayed. Expression is saved as
	 * stringRW, so both show as "Expression", and "Expression" reads back as "expression".
	 */
	public static final List<String> supportedTypes = List.of("integer", "hex", "list", "boolean", "string", "stringRW", "expression");
	public static final List<String> supportedTypesDisplayed = List.of("Integer", "Hex", "List", "Boolean", "String", "Expression", "Expression");

	/**
	 * Functions, numbers and operators offered by AutoCompleteTextField; they are those accepted
	 * by PackCreatorMathParser.
	 */
	public static final List<String> MATHS_FUNC = List.of("abs", "ceil", "floor", "sqrt", "exp", "log", "log10", "pow");
	public static final List<String> NUMBERS = List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9");
	public static final List<String> MATHS_OPERATORS = List.of("+", "-", "*", "/", "%", "^");
	public static final List<String> LOGIC_OPERATORS = List.of("&", "|", "!", "<", ">", "<=", ">=", "==", "!=");

	/**
	 * APIs of a platform setting.
	 */
	public static final List<String> APIs = List.of("BSP_COMMON_DRIVER", "BSP_BUS_DRIVER", "HAL_EXTI_DRIVER", "Unknown");

	/**
	 * File categories and attributes of the pack description.
	 */
	public static final List<String> CATEGORY = List.of("doc", "header", "include", "library", "object", "source", "sourceC",
			"sourceCpp", "sourceAsm", "linkerScript", "utility", "image", "other", "preIncludeGlobal", "preIncludeLocal",
			"genSource", "genHeader", "genParams", "genAsset");
	public static final List<String> FILE_ATTRIBUTE = List.of("", "config", "copy", "template", "interface");

	/**
	 * Condition attribute values of the pack description.
	 */
	public static final List<String> PDSC_DDSP = List.of("NO_DSP", "DSP");
	public static final List<String> PDSC_DFPU = List.of("NO_FPU", "FPU", "SP_FPU", "DP_FPU");
	public static final List<String> PDSC_DMPU = List.of("NO_MPU", "MPU");
	public static final List<String> PDSC_DSECURE = List.of("Non-secure", "Secure", "TZ-disabled", "Secure-only");
	public static final List<String> PDSC_DTZ = List.of("NO_TZ", "TZ");
	public static final List<String> CONDITION_DCORE = List.of("Star-MC1", "Star-MC3", "SC000", "SC300", "Cortex-M0", "Cortex-M0+",
			"Cortex-M1", "Cortex-M23", "Cortex-M3", "Cortex-M33", "Cortex-M35P", "Cortex-M52", "Cortex-M55", "Cortex-M85",
			"Cortex-M4", "Cortex-M7", "ARMV8MBL", "ARMV8MML", "ARMV81MML", "Cortex-R4", "Cortex-R5", "Cortex-R7", "Cortex-R8",
			"Cortex-A5", "Cortex-A7", "Cortex-A8", "Cortex-A9", "Cortex-A15", "Cortex-A17", "Cortex-A35", "Cortex-A53",
			"Cortex-A55", "Cortex-A57", "Cortex-A72", "Cortex-A73", "other");
	public static final List<String> PDSC_DENDIAN = List.of("Little-endian", "Big-endian", "Configurable");
	public static final List<String> PDSC_TOPTIONS = List.of("AC5", "AC6", "AC6LTO");
	public static final List<String> PDSC_TCOMPILER = List.of("GCC", "ARMCC", "IAR", "Tasking", "GHS", "Cosmic", "G++", "XC", "CLANG",
			"Renesas", "CLANG_TI");

	/**
	 * Compiler names of a compiler requirement.
	 */
	public static final List<String> PDSC_REQCOMPILER = PDSC_TCOMPILER;

}
