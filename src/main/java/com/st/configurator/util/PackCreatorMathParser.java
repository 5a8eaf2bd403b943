package com.st.configurator.util;

import com.bestcode.mathparser.ParserException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.ValidationResult;
import net.objecthunter.exp4j.operator.Operator;
import net.objecthunter.exp4j.tokenizer.UnknownFunctionOrVariableException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Syntax check of the expressions typed in the parameter editor, on top of exp4j: the declared
 * variables, numbers (also 0x hexadecimal), parentheses, the exp4j functions, the operators
 * + - * / % ^ and the logic operators & | ! < > <= >= == !=. No value is ever computed.
 */
public class PackCreatorMathParser {

	static final Logger LOG = LogManager.getLogger(PackCreatorMathParser.class.getName());

	/** Name of the variable holding the parameter's own value in a value condition. */
	private static final String VALUE_VAR = "Value";

	/** Hexadecimal literal, not part of a name. */
	private static final Pattern HEX_NUMBER = Pattern.compile("(?<![\\w.])0[xX]([0-9a-fA-F]+)(?![\\w.])");

	/** What exp4j accepts but is wrong: empty parentheses, and '!' after its operand. */
	private static final Pattern MISPLACED = Pattern.compile("\\(\\s*\\)|!(?!=)\\s*($|[)&|<>=*/%^,])");

	/** Logic and comparison operators; true is 1, false is 0. */
	private static final List<Operator> LOGIC_OPERATORS = Arrays.asList(
			binary("|", 100, (a, b) -> a != 0 || b != 0),
			binary("&", 200, (a, b) -> a != 0 && b != 0),
			binary("==", 300, (a, b) -> a == b),
			binary("!=", 300, (a, b) -> a != b),
			binary("<", 400, (a, b) -> a < b),
			binary(">", 400, (a, b) -> a > b),
			binary("<=", 400, (a, b) -> a <= b),
			binary(">=", 400, (a, b) -> a >= b),
			new Operator("!", 1, false, Operator.PRECEDENCE_UNARY_MINUS) {
				@Override
				public double apply(double... args) {
					return args[0] == 0 ? 1 : 0;
				}
			});

	private final Set<String> variables = new HashSet<>();
	private String expression = "";

	private static Operator binary(String symbol, int precedence, BiPredicate<Double, Double> test) {
		return new Operator(symbol, 2, true, precedence) {
			@Override
			public double apply(double... args) {
				return test.test(args[0], args[1]) ? 1 : 0;
			}
		};
	}

	/**
	 * Declare a variable; declaring it again does nothing.
	 *
	 * @param name the variable name, which may hold '.' and '-'
	 */
	public void addVar(String name) {
		variables.add(name);
	}

	/**
	 * Declare the variable "Value", the parameter's own value.
	 */
	public void addValueAsVar() {
		variables.add(VALUE_VAR);
	}

	/**
	 * Forget every declared variable.
	 */
	public void deleteAllVars() {
		variables.clear();
	}

	/**
	 * @param expression the expression to check at the next parse
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * Check the syntax of the expression.
	 *
	 * @throws ParserException telling the wrong part of the expression
	 */
	public void parse() throws ParserException {
		// exp4j reads '-' as minus, so each declared name becomes a plain identifier; the longest
		// names come first so that a name holding a shorter one is replaced whole.
		List<String> names = new ArrayList<>(variables);
		names.sort(Comparator.comparingInt(String::length).reversed());
		Map<String, String> identifiers = new HashMap<>();
		List<String> alternatives = new ArrayList<>();
		for (String name : names) {
			identifiers.put(name, "_var" + identifiers.size());
			alternatives.add(Pattern.quote(name));
		}
		String safeExpression = expression;
		if (!names.isEmpty()) {
			Matcher matcher = Pattern.compile("(?<![\\w.])(" + String.join("|", alternatives) + ")(?![\\w.])")
					.matcher(safeExpression);
			safeExpression = matcher.replaceAll(match -> identifiers.get(match.group(1)));
		}
		safeExpression = HEX_NUMBER.matcher(safeExpression)
				.replaceAll(match -> new BigInteger(match.group(1), 16).toString());
		try {
			ValidationResult result = new ExpressionBuilder(safeExpression).variables(new HashSet<>(identifiers.values()))
					.operator(LOGIC_OPERATORS).implicitMultiplication(false).build().validate(false);
			if (!result.isValid()) {
				throw new ParserException(String.join("\n", result.getErrors()));
			}
			Matcher misplaced = MISPLACED.matcher(safeExpression);
			if (misplaced.find()) {
				throw new ParserException(misplaced.group());
			}
		} catch (EmptyStackException ex) {
			// exp4j meets a closing parenthesis without its opening one this way
			throw new ParserException("Mismatched parentheses detected. Please check the expression");
		} catch (UnknownFunctionOrVariableException ex) {
			throw new ParserException("Unknown function or variable '" + ex.getToken() + "'");
		} catch (RuntimeException ex) {
			LOG.trace(ex.toString());
			throw new ParserException(ex.getMessage());
		}
	}
}
