/*
 * Translates a parsed filter expression tree into a SQL condition string and an ordered list of
 * bind values. Visiting starts at visitFunction, which sends "and"/"or" to handleLogicalAndOr,
 * "not" to handleNot, and each comparison to a handler. Each handler looks up a named SQL template
 * through ListQueryHelper, formats the validated column name into it with getSqlForOperation,
 * appends the result to stringBuffer and adds its bind values to args. Because text and values are
 * appended together in visit order, the values in args line up with the placeholders in the text.
 * The notFunction flag is shared state that every handler reads to pick a negated template.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.service.PropertiesToColumnMapping;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.commons.expr.BaseVisitor;
import com.ralnoro.commons.expr.BooleanExpression;
import com.ralnoro.commons.expr.DateExpression;
import com.ralnoro.commons.expr.DateTimeExpression;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.Function;
import com.ralnoro.commons.expr.NumberExpression;
import com.ralnoro.commons.expr.SimpleName;
import com.ralnoro.commons.expr.StringExpression;
import com.ralnoro.commons.expr.TimeExpression;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.dao.InvalidDataAccessApiUsageException;

/**
 * Callers read getSqlText and getArgs after the tree has accepted this visitor; nothing clears the
 * buffer or the list, so a second visit on the same instance appends to the first.
 */
class ToSqlVisitor extends BaseVisitor {

	/**
	 * Supplies the SQL templates, column validation, LIKE pattern building and the logger.
	 */
	private ListQueryHelper listQueryHelper;
	/**
	 * The condition text built so far, grown in visit order.
	 */
	StringBuffer stringBuffer = new StringBuffer();
	/**
	 * Bind values in the same order as the placeholders they fill in stringBuffer.
	 */
	List<Object> args = new ArrayList<>();
	/**
	 * Maps property names to columns and supplies per-property value overrides and the
	 * treat-null-as-zero setting.
	 */
	private final PropertiesToColumnMapping propertyToColumnMapping;
	/**
	 * Set while the arguments of a "not" are being visited, so the handlers choose the negated SQL
	 * template, and "and"/"or" swap their operator.
	 */
	boolean notFunction = false;

	public ToSqlVisitor(ListQueryHelper listQueryHelper, PropertiesToColumnMapping propertyToColumnMapping) {
		this.listQueryHelper = listQueryHelper;
		this.propertyToColumnMapping = propertyToColumnMapping;
	}

	/**
	 * Empty when no condition wrote anything.
	 */
	public String getSqlText() {
		return stringBuffer.toString();
	}

	/**
	 * Returns the list itself, so changes made by the caller are seen here too.
	 */
	public List<Object> getArgs() {
		return args;
	}

	/**
	 * Surround a string with a space
	 * 
	 * @param string
	 * @return String
	 */
	private String surroundWithSpace(String string) {
		// A null template is returned unchanged rather than becoming " null ".
		if (string != null) {
			return ' ' + string + ' ';
		}
		return string;
	}

	/**
	 * Writes the arguments as one parenthesised group joined by the configured AND or OR text,
	 * leaving out any argument that writes nothing.
	 */
	public Expression handleLogicalAndOr(Function function) {

		// Operator names are matched case-insensitively, as they are in visitFunction. Under "not"
		// each argument is negated, so AND and OR swap: not(and(a,b)) is or(not(a),not(b)).
		boolean isAndLogicOperator = "and".equalsIgnoreCase(function.getName().getText()) != notFunction;
		boolean isOrLogicOperator = "or".equalsIgnoreCase(function.getName().getText()) != notFunction;
		String SQL_AND = surroundWithSpace(listQueryHelper.getSQLProperty("sasaml.filter.and"));
		String SQL_OR = surroundWithSpace(listQueryHelper.getSQLProperty("sasaml.filter.or"));

		List<Expression> arguments = function.getArguments();
		if (CollectionUtils.isNotEmpty(arguments)) {
			// Remembered so that a group whose arguments all write nothing can be removed whole.
			int groupStart = stringBuffer.length();
			stringBuffer.append(" (");
			stringBuffer.append(" ");
			boolean first = true;
			for (Expression expression : arguments) {
				// Taken before the separator, so rolling back to it drops both an empty condition
				// and the separator written for it.
				int lengthBefore = stringBuffer.length();
				if (!first) {
					if (isAndLogicOperator) {
						stringBuffer.append(SQL_AND);
					} else if (isOrLogicOperator) {
						stringBuffer.append(SQL_OR);
					}
				}
				// Only Function arguments are visited; any other argument writes nothing, yet it
				// still clears first below. For and(x(c), eq(a,1)) with an unknown x, x writes
				// nothing and is rolled back, so first stays true and eq(a,1) gets no leading AND.
				if (expression instanceof Function) {
					int lengthAfterSeparator = stringBuffer.length();
					expression.accept(this);
					if (stringBuffer.length() == lengthAfterSeparator) {
						// the condition wrote nothing, so its separator is dropped as well
						stringBuffer.setLength(lengthBefore);
						continue;
					}
				}
				first = false;
			}
			// Nothing was written by any argument, so the opening " ( " is removed and the buffer
			// is as it was before the call.
			if (first) {
				stringBuffer.setLength(groupStart);
			} else {
				stringBuffer.append(" )");
				stringBuffer.append(" ");
			}
		}
		return null;
	}

	/**
	 * Only Function arguments are visited, each writing its own negated condition.
	 */
	public Expression handleNot(Function function) {
		// The flag is flipped and flipped back, so a nested not(not(x)) cancels out and the outer
		// "not" still holds for what follows it.
		notFunction = !notFunction;
		List<Expression> arguments = function.getArguments();
		for (Expression expression : arguments) {
			if (expression instanceof Function) {
				expression.accept(this);
			}
		}
		notFunction = !notFunction;
		return null;
	}

	/**
	 * Get the value that should be used to bind to the column backing the given property. A value override configured
	 * for the property takes precedence over the value of the expression.
	 * 
	 * @param columnSimpleName
	 * @param expression
	 * @return Object value
	 */
	protected Object getValueForProperty(SimpleName columnSimpleName, Expression expression) {
		String text = columnSimpleName.getText();
		// The expression value is worked out first so the override lookup can depend on it.
		Object valueForExpression = getValueForExpression(expression);
		Object valueOverride = propertyToColumnMapping.getValueOverride(text, valueForExpression);
		// A null override means the expression value is kept, so an override can never make the
		// bound value null.
		if (valueOverride != null) {
			// there is an override specified in the configuration for this column
			return valueOverride;
		}
		// no override specified for this column
		return valueForExpression;
	}

	/**
	 * Any other expression type, such as a SimpleName, gives null.
	 */
	protected Object getValueForExpression(Expression expression) {
		Object returnValue = null;

		if (expression instanceof NumberExpression) {
			returnValue = ((NumberExpression) expression).getValue();
		} else if (expression instanceof StringExpression) {
			returnValue = ((StringExpression) expression).getText();
		} else if (expression instanceof DateExpression) {
			// A date is bound as java.sql.Date built from its millisecond value; date-time and
			// time expressions pass what toDate returns.
			returnValue = new Date(((DateExpression) expression).getDateTime().getMillis());
		} else if (expression instanceof DateTimeExpression) {
			returnValue = ((DateTimeExpression) expression).getDateTime().toDate();
		} else if (expression instanceof TimeExpression) {
			returnValue = ((TimeExpression) expression).getDateTime().toDate();
		} else if (expression instanceof BooleanExpression) {
			returnValue = ((BooleanExpression) expression).getValue();
		}

		return returnValue;
	}

	public Expression visitFunction(Function function) {
		try {
			List<Expression> arguments = function.getArguments();
			boolean isAndLogicOperator = "and".equalsIgnoreCase(function.getName().getText());
			boolean isOrLogicOperator = "or".equalsIgnoreCase(function.getName().getText());
			// "and"/"or" return before any argument unpacking, since their arguments are
			// conditions, not a column and values.
			if (isAndLogicOperator || isOrLogicOperator) {
				return handleLogicalAndOr(function);
			}

			List<Expression> expressionValues = null;
			String functionName = function.getName().getText();

			// The first argument names the column; if it is not a SimpleName, expressionName stays
			// null and the handler fails when reading its text.
			Expression arg1 = null;
			if (arguments.size() >= 1) {
				arg1 = arguments.get(0);
			}

			// The second argument is the value for the single-value comparisons.
			Expression expressionValue = null;
			if (arguments.size() >= 2) {
				expressionValue = arguments.get(1);
			}

			// Every argument after the first, so in(status,'A','B') gives ['A','B']; it stays null
			// with fewer than two arguments and is read only by "in".
			if (arguments.size() > 1) {
				expressionValues = new ArrayList<>(arguments);
				expressionValues.remove(0);
			}

			SimpleName expressionName = null;

			if (arg1 instanceof SimpleName) {
				expressionName = (SimpleName) arg1;
			}

			// The string handlers cast the value, so a non-string second argument throws
			// ClassCastException, which the catch below does not handle.
			if ("contains".equalsIgnoreCase(functionName)) {
				handleContains(expressionName, (StringExpression) expressionValue);
			} else if ("containsIgnoreCase".equalsIgnoreCase(functionName)) {
				handleContainsIgnoreCase(expressionName, (StringExpression) expressionValue);
			} else if ("startsWith".equalsIgnoreCase(functionName)) {
				handleStartsWith(expressionName, (StringExpression) expressionValue);
			} else if ("startsWithIgnoreCase".equalsIgnoreCase(functionName)) {
				handleStartsWithIgnoreCase(expressionName, (StringExpression) expressionValue);
			} else if ("endsWith".equalsIgnoreCase(functionName)) {
				handleEndsWith(expressionName, (StringExpression) expressionValue);
			} else if ("endsWithIgnoreCase".equalsIgnoreCase(functionName)) {
				handleEndsWithIgnoreCase(expressionName, (StringExpression) expressionValue);
			} else if ("eqIgnoreCase".equalsIgnoreCase(functionName)) {
				handleEqualsIgnoreCase(expressionName, (StringExpression) expressionValue);
			} else if ("lt".equalsIgnoreCase(functionName)) {
				handleLessThan(expressionName, expressionValue);
			} else if ("le".equalsIgnoreCase(functionName)) {
				handleLessThanEquals(expressionName, expressionValue);
			} else if ("gt".equalsIgnoreCase(functionName)) {
				handleGreaterThan(expressionName, expressionValue);
			} else if ("ge".equalsIgnoreCase(functionName)) {
				handleGreaterThanEquals(expressionName, expressionValue);
			} else if ("eq".equalsIgnoreCase(functionName)) {
				handleEquals(expressionName, expressionValue);
			} else if ("ne".equalsIgnoreCase(functionName)) {
				// "ne" is a negated "eq", so under "not" it turns back into equals
				notFunction = !notFunction;
				handleEquals(expressionName, expressionValue);
				notFunction = !notFunction;
			} else if ("null".equalsIgnoreCase(functionName)) {
				// Both "null" and "blank" write the is-null template.
				handleNull(expressionName);
			} else if ("blank".equalsIgnoreCase(functionName)) {
				handleNull(expressionName);
			} else if ("not".equalsIgnoreCase(functionName)) {
				handleNot(function);
			} else if ("in".equalsIgnoreCase(functionName)) {
				handleIn(expressionName, expressionValues);
			}
		} catch (ServiceException e) {
			// The ServiceException from an invalid column is logged and then rethrown as Spring's
			// unchecked InvalidDataAccessApiUsageException with the same message and cause.
			listQueryHelper.getLogger().error(e);
			throw new InvalidDataAccessApiUsageException(e.getMessage(), e);
		}

		return null;
	}

	private void handleIn(SimpleName expressionName, List<Expression> expressionValues) throws ServiceException {
		// The value count is also passed as the column substitution count; String.format ignores
		// any copies the template does not use.
		String sql = getSqlForOperation(expressionName,
				notFunction ? "sasaml.filter.notIn" : "sasaml.filter.in", expressionValues.size());

		// The helper expands the template to hold one placeholder per value.
		String sqlWithArgument = listQueryHelper.addRequiredNumberOfInClauseParameters(sql, expressionValues.size());

		stringBuffer.append(sqlWithArgument);

		// One bind value per listed value, in order, each passed through the override lookup;
		// in(status,'A','B') adds two values.
		for (Expression expressionValue : expressionValues) {
			args.add(getValueForProperty(expressionName, expressionValue));
		}
	}

	/**
	 * No value is added to args, because the null checks bind nothing.
	 */
	private void handleNull(SimpleName expressionName) throws ServiceException {
		String sql = null;
		if (notFunction) {
			// Under "not", "null" becomes IS NOT NULL.
			sql = getSqlForOperation(expressionName, "sasaml.filter.isNotNull");
		} else {
			sql = getSqlForOperation(expressionName, "sasaml.filter.isNull");
		}
		stringBuffer.append(sql);
	}

	private void handleGreaterThan(SimpleName expressionName, Expression expressionValue) throws ServiceException {
		// under "not" the column name is substituted twice into this statement
		String sql = getSqlForOperation(expressionName,
				notFunction ? "sasaml.filter.number.lessThanEquals" : "sasaml.filter.number.greaterThan", 2);
		stringBuffer.append(sql);
		// Only one value is bound even though the column is written twice.
		args.add(getValueForProperty(expressionName, expressionValue));
	}

	private void handleGreaterThanEquals(SimpleName expressionName, Expression expressionValue) throws ServiceException {
		// under "not" the column name is substituted twice into this statement
		String sql = getSqlForOperation(expressionName,
				notFunction ? "sasaml.filter.number.lessThan" : "sasaml.filter.number.greaterThanEquals", 2);
		stringBuffer.append(sql);
		args.add(getValueForProperty(expressionName, expressionValue));
	}

	/**
	 * "ne" reaches here with the flag flipped, so ne(a,1) writes notEquals and not(ne(a,1)) writes
	 * equals.
	 */
	private void handleEquals(SimpleName expressionName, Expression expressionValue) throws ServiceException {
		if (notFunction) {
			handleNotEquals(expressionName, expressionValue);
		} else {
			String sql = getSqlForOperation(expressionName, "sasaml.filter.number.equals");
			stringBuffer.append(sql);
			args.add(getValueForProperty(expressionName, expressionValue));
		}
	}

	private void handleNotEquals(SimpleName expressionName, Expression expressionValue) throws ServiceException {
		String sql = getSqlForOperation(expressionName, "sasaml.filter.number.notEquals");
		stringBuffer.append(sql);
		args.add(getValueForProperty(expressionName, expressionValue));
	}

	private void handleLessThan(SimpleName expressionName, Expression expressionValue) throws ServiceException {
		// the column name is substituted twice into this statement
		String sql = getSqlForOperation(expressionName,
				notFunction ? "sasaml.filter.number.greaterThanEquals" : "sasaml.filter.number.lessThan", 2);
		stringBuffer.append(sql);
		args.add(getValueForProperty(expressionName, expressionValue));
	}

	private void handleLessThanEquals(SimpleName expressionName, Expression expressionValue) throws ServiceException {
		// the column name is substituted twice into this statement
		String sql = getSqlForOperation(expressionName,
				notFunction ? "sasaml.filter.number.greaterThan" : "sasaml.filter.number.lessThanEquals", 2);
		stringBuffer.append(sql);
		args.add(getValueForProperty(expressionName, expressionValue));
	}

	/**
	 * The value skips getValueForProperty, so no configured override applies; the helper turns the
	 * text into a contains pattern.
	 */
	private void handleContains(SimpleName expressionName, StringExpression expressionValue) throws ServiceException {
		String sql = null;
		if (notFunction) {
			sql = getSqlForOperation(expressionName, "sasaml.filter.string.doesNotContain");
		} else {
			sql = getSqlForOperation(expressionName, "sasaml.filter.string.contains");
		}

		stringBuffer.append(sql);

		String text = expressionValue.getText();
		String sqlContainsString = listQueryHelper.getSqlContainsString(text);
		args.add(sqlContainsString);

	}

	private void handleContainsIgnoreCase(SimpleName expressionName, StringExpression expressionValue)
			throws ServiceException {
		// Same as handleContains but with the case-insensitive templates.
		String sql = null;
		if (notFunction) {
			sql = getSqlForOperation(expressionName, "sasaml.filter.string.doesNotcontainIgnoreCase");
		} else {
			sql = getSqlForOperation(expressionName, "sasaml.filter.string.containsIgnoreCase");
		}

		stringBuffer.append(sql);

		String text = expressionValue.getText();
		String sqlContainsString = listQueryHelper.getSqlContainsString(text);
		args.add(sqlContainsString);

	}

	/**
	 * The helper builds a pattern anchored at the start of the value.
	 */
	private void handleStartsWith(SimpleName expressionName, StringExpression expressionValue) throws ServiceException {
		// under "not" the anchored pattern goes into the NOT LIKE template, as for the endsWith forms
		String sql = getSqlForOperation(expressionName,
				notFunction ? "sasaml.filter.string.doesNotContain" : "sasaml.filter.string.startsWith");
		stringBuffer.append(sql);

		String text = expressionValue.getText();
		String sqlContainsString = listQueryHelper.getSqlStartsWithString(text);
		args.add(sqlContainsString);
	}

	private void handleStartsWithIgnoreCase(SimpleName expressionName, StringExpression expressionValue)
			throws ServiceException {
		// The start-anchored pattern is used with the case-insensitive templates.
		String sql = getSqlForOperation(expressionName,
				notFunction ? "sasaml.filter.string.doesNotcontainIgnoreCase" : "sasaml.filter.string.startsWithIgnoreCase");
		stringBuffer.append(sql);

		String text = expressionValue.getText();
		String sqlContainsString = listQueryHelper.getSqlStartsWithString(text);
		args.add(sqlContainsString);
	}

	/**
	 * The raw text is bound with no pattern wrapping and no override.
	 */
	private void handleEqualsIgnoreCase(SimpleName expressionName, StringExpression expressionValue)
			throws ServiceException {
		String sql = getSqlForOperation(expressionName,
				notFunction ? "sasaml.filter.string.notEqualsIgnoreCase" : "sasaml.filter.string.equalsIgnoreCase");
		stringBuffer.append(sql);

		String text = expressionValue.getText();
		args.add(text);
	}

	private void handleEndsWith(SimpleName expressionName, StringExpression expressionValue) throws ServiceException {
		// Under "not" the end-anchored pattern goes into the NOT LIKE template, as for the
		// startsWith forms.
		String sql = getSqlForOperation(expressionName,
				notFunction ? "sasaml.filter.string.doesNotContain" : "sasaml.filter.string.endsWith");
		stringBuffer.append(sql);

		String text = expressionValue.getText();
		String sqlContainsString = listQueryHelper.getSqlEndsWithString(text);
		args.add(sqlContainsString);

	}

	private void handleEndsWithIgnoreCase(SimpleName expressionName, StringExpression expressionValue)
			throws ServiceException {
		// The end-anchored pattern is used with the case-insensitive templates.
		String sql = getSqlForOperation(expressionName,
				notFunction ? "sasaml.filter.string.doesNotcontainIgnoreCase" : "sasaml.filter.string.endsWithIgnoreCase");
		stringBuffer.append(sql);

		String text = expressionValue.getText();
		String sqlContainsString = listQueryHelper.getSqlEndsWithString(text);
		args.add(sqlContainsString);

	}

	/**
	 * For templates that hold the column once.
	 */
	private String getSqlForOperation(SimpleName columnSimpleName, String sqlId) throws ServiceException {
		return getSqlForOperation(columnSimpleName, sqlId, 1);
	}

	private String getSqlForOperation(SimpleName columnSimpleName, String sqlId, int numberOfTimesColumnNeedsReplaced)
			throws ServiceException {

		String text = columnSimpleName.getText();
		// The property must map to a known column; an unknown one gives null and stops the whole
		// query with a ServiceException naming it.
		String columnName = listQueryHelper.getValidatedColumnName(text, propertyToColumnMapping, true, true);
		if (columnName == null) {
			throw new ServiceException("Invalid column or property specified for query: " + text);
		}

		// The column is wrapped in the defaults-nulls-to-zero template first, so the wrapped
		// expression is what gets substituted, and repeated, in the condition.
		if (propertyToColumnMapping.isTreatNullAsZero(text)) {
			String defaultNullsStmt = listQueryHelper.getSQLProperty("sasaml.filter.number.defaultNullsToZero");
			columnName = String.format(defaultNullsStmt, columnName);
		}

		String whereStmt = listQueryHelper.getSQLProperty(sqlId);
		String sqlStatement = null;

		// With a count of 1 the name is passed directly; otherwise n copies go in, so n = 2 gives
		// {col, col} for two %s slots. String.format ignores extra copies and throws
		// MissingFormatArgumentException if there are too few.
		if (numberOfTimesColumnNeedsReplaced == 1) {
			sqlStatement = String.format(whereStmt, columnName);
		} else {
			ArrayList<String> columnStringsToReplace = new ArrayList<>(numberOfTimesColumnNeedsReplaced);
			for (int i = 0; i < numberOfTimesColumnNeedsReplaced; i++) {
				columnStringsToReplace.add(columnName);
			}
			sqlStatement = String.format(whereStmt, columnStringsToReplace.toArray(new String[] {}));
		}

		return sqlStatement;
	}
}
