/*
 * Checks which expressions PackCreatorMathParser accepts: parser() registers the given names as
 * variables and adds Value only on request, and check() sets an expression and parses it, so any
 * refusal surfaces as a ParserException. One parser takes a list of expressions that must parse
 * and a list that must fail, each failure having to name its invalid portion. A second parser
 * built with Value shows that Value is known only when it was added.
 */
package com.st.configurator.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bestcode.mathparser.ParserException;

import org.junit.jupiter.api.Test;

/**
 * Syntax check of the expressions the parameter editor offers: semaphores, parameter names
 * (letters, digits, '_', '.', '-'), Value, numbers, hexadecimal, functions and operators.
 */
class PackCreatorMathParserTest {

    static PackCreatorMathParser parser(boolean withValue, String... names) {
        PackCreatorMathParser parser = new PackCreatorMathParser();
        for (String name : names) {
            parser.addVar(name);
        }
        // Without this call Value is not a variable, which is why "Value > 1" is refused by the
        // first parser.
        if (withValue) {
            parser.addValueAsVar();
        }
        return parser;
    }

    static void check(PackCreatorMathParser parser, String expression) throws ParserException {
        parser.setExpression(expression);
        parser.parse();
    }

    @Test
    void editorExpressionsAreAcceptedAndSlipsRefused() {
        // Names are registered as they stand, so this long semaphore name is a plain variable.
        String sem = "CcWidgetBundleCcBoard_0020_ExtensionCcSensorsCcTempJjFastCc";
        PackCreatorMathParser parser = parser(false, sem, "CcCcDeviceCcStartupCcCoreJjCc", "SPEED", "x-y", "A.B", "2ND");
        for (String expression : new String[] { "(" + sem + " | CcCcDeviceCcStartupCcCoreJjCc) & !" + sem,
                "SPEED >= 0x10 & SPEED <= 0xFF", "SPEED != 3 | SPEED == 5", "pow(SPEED, 2) + abs(x-y) % 3",
                "log10(A.B) ^ 2 / ceil(1.5) - 2ND", "!(SPEED > 5)", "-SPEED < -1", "sqrt(exp(floor(log(SPEED))))" }) {
            assertDoesNotThrow(() -> check(parser, expression), expression);
        }
        // Refused cases include an unregistered name (OTHER), Value when it was never added, a
        // doubled dot in A..B although A.B is registered, a bad hexadecimal digit, a variable
        // called like a function, and unbalanced brackets.
        for (String expression : new String[] { "SPEED >", "(SPEED", "SPEED)", "OTHER + 1", "SPEED 2", "sqrt()",
                "Value > 1", "x-", "0xZ1", "SPEED & | 1", "A..B", "()", "SPEED()", "SPEED!", "pow(SPEED!, 2)" }) {
            // assertThrows returns the exception, and every refusal must say which part of the
            // expression is invalid.
            assertNotNull(assertThrows(ParserException.class, () -> check(parser, expression), expression)
                    .getInvalidPortionOfExpression(), expression);
        }
        PackCreatorMathParser valueParser = parser(true, "SPEED");
        assertDoesNotThrow(() -> check(valueParser, "Value < SPEED * 2 & Value != 0x0"));
        // "Values" is not Value, so it counts as an unregistered name.
        assertThrows(ParserException.class, () -> check(valueParser, "Values < 1"));
    }
}
