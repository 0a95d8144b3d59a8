/*
 * Translates a filter expression tree into a prepared-statement WHERE fragment and the ordered
 * list of values to bind. visitFunction dispatches each function node by name to a handler. The
 * handler fetches an SQL template by key from ListQueryHelper, formats the validated column into
 * it, appends it to stringBuffer and adds the typed value to args. and/or nodes are wrapped in
 * parentheses and recurse back through accept, while not toggles notFunction so nested handlers
 * pick the complementary template. After the root is visited, callers read getSqlText and getArgs;
 * nothing resets the buffer or args, so one instance accumulates everything it visits.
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
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.dao.InvalidDataAccessApiUsageException;

/**
 * Builds a prepared statement SQL query fragment from filter expressions
 * <br/>
 * <br/>
 * The SQL fragments are looked up through the {@link ListQueryHelper} by keys of the form
 * {@code sasaml.filter.*}
 */
class ToSqlVisitor extends BaseVisitor {

	/**
	 * Supplies the SQL templates by key, validates column names, builds LIKE-style patterns and
	 * provides the logger used when a condition fails.
	 */
	private ListQueryHelper listQueryHelper;
	/**
	 * Maps filter property names to columns, supplies per-property value overrides and says which
	 * columns treat null as zero.
	 */
	private final PropertiesToColumnMapping propertyToColumnMapping;
	
    /**
     * Handlers only append to this; the and/or grouping truncates it back when a condition writes
     * nothing.
     */
    StringBuffer stringBuffer = new StringBuffer();
    /**
     * Values are added in the same order as their templates are appended, so the i-th entry fills
     * the i-th parameter of getSqlText. The null and blank handlers add no value.
     */
    List<Object> args = new ArrayList<Object>();
    /**
     * True while an odd number of enclosing not nodes (or the ne rewrite) is in effect. Handlers
     * read it to pick the negated template, and every flip is undone after the nested call.
     */
    boolean notFunction = false;


    /**
     * Constructor
     * @param listQueryHelper
     * @param propertyToColumnMapping 
     */
    public ToSqlVisitor(ListQueryHelper listQueryHelper, PropertiesToColumnMapping propertyToColumnMapping) {
        this.listQueryHelper = listQueryHelper;
        this.propertyToColumnMapping = propertyToColumnMapping;
    }


    /**
     * Returns the SQL query fragment
     * @return
     */
    public String getSqlText() {
        // Returns everything appended since construction; before any visit it is an empty string.
        return stringBuffer.toString();
    }

    /**
     * Returns the list of values needed for the prepared statement. The order is important
     * @return
     */
    public List<Object> getArgs() {
        // The field itself is returned, so changes the caller makes show up in later visits.
        return args;
    }


    /**
     * Returns the input string padded by one whitespace on each side.
     * @param string
     * @return
     */
    private String surroundWithSpace(String string){
        // A null template passes through as null instead of gaining spaces.
        if(string != null){
            return ' ' + string + ' ';
        }
        return string;
    }

    /**
     * Handles grouping logical 'and' and 'or' with parenthesis. Each expression or sub-expression is delegated
     * back to the visitor.
     * @param function
     * @return
     */
    @Override
    public Expression handleLogicalAndOr(Function function) {

        // Both flags can only be true for "and" or "or"; any other name adds no separator between
        // arguments. Under "not" each argument is negated, so AND and OR swap.
        boolean isAndLogicOperator = ("and").equalsIgnoreCase(function.getName().getText()) != notFunction;
        // Example: not(and(x, y)) arrives here with notFunction true, so "and" gives isAnd false
        // and isOr true. The negated conditions are therefore joined by OR, as De Morgan's law
        // requires.
        boolean isOrLogicOperator = ("or").equalsIgnoreCase(function.getName().getText()) != notFunction;

        String SQL_AND = surroundWithSpace(listQueryHelper.getSQLProperty("sasaml.filter.and"));
        String SQL_OR = surroundWithSpace(listQueryHelper.getSQLProperty("sasaml.filter.or"));

        List<Expression> arguments = function.getArguments();
        // A null or empty argument list writes nothing, not even the parentheses.
        if (CollectionUtils.isNotEmpty(arguments)) {
            // Remembered so the opening parenthesis can be removed when no argument contributes
            // SQL.
            int groupStart = stringBuffer.length();
            stringBuffer.append(" ( ");
            boolean first = true;
            for (Expression expression : arguments) {
            		// Position before this argument's separator, so a condition that writes
            		// nothing can be rolled back together with its separator.
            		int lengthBefore = stringBuffer.length();
            		if (!first) {
                    if (isAndLogicOperator) {
                        stringBuffer.append(SQL_AND);
                    } else if (isOrLogicOperator) {
                        stringBuffer.append(SQL_OR);
                    }
                }

                // Only Function arguments are visited; any other expression writes no SQL but
                // still clears the first flag.
                if (expression instanceof Function) {
                    int lengthAfterSeparator = stringBuffer.length();
                    expression.accept(this);
                    // Example: for and(eq(a,1), foo(b)) with foo unknown, the buffer holds " ( "
                    // plus the a-equals clause plus " AND ". foo appends nothing, so the buffer is
                    // cut back to end after the a-equals clause, giving " ( a-equals ) ".
                    if (stringBuffer.length() == lengthAfterSeparator) {
                        // the condition wrote nothing, so its separator is dropped as well
                        stringBuffer.setLength(lengthBefore);
                        continue;
                    }
                }
            		first = false;
            }
            // If first is still true, no argument wrote SQL, so the " ( " is erased and the whole
            // group vanishes. An enclosing group then drops its separator as well.
            if (first) {
                stringBuffer.setLength(groupStart);
            } else {
                stringBuffer.append(" ) ");
            }
        }

        // All output goes to stringBuffer and args; the return value carries nothing.
        return null;
    }      
    
    
    /**
     * Handles negation. Each expression or sub-expression is delegated
     * back to the visitor while the 'not' flag is flipped.
     *
     * @param function
     * @return
     */
    @Override
    public Expression handleNot(Function function) {
            
        //flip flag for the nested calls
        this.notFunction = !this.notFunction;
        
        // Every argument is handled under the flipped flag, and a nested not flips it back, so
        // not(not(c)) writes c unchanged.
        List<Expression> arguments = function.getArguments();
        for (Expression expression : arguments) {
                // Non-function arguments are skipped. A not whose arguments write nothing leaves
                // the buffer untouched, which an enclosing and/or treats as an empty condition.
                if (expression instanceof Function) {
                    expression.accept(this);
                }
            }
        
        //restore flag for later calls
        this.notFunction = !this.notFunction;
        
            return null;
        }           
    
    
    /**
     * Returns the typed value of the expression, or the override the column mapping
     * defines for the referenced property and value, if there is one.
     * @param columnSimpleName
     * @param expression
     * @return
     */
    protected Object getValueForProperty(SimpleName columnSimpleName, Expression expression){
    	
    		String text = columnSimpleName.getText();
        Object valueForExpression = getValueForExpression(expression);
        // The override is looked up with the already typed value, so for a NumberExpression the
        // mapping sees the number, not its text.
        Object valueOverride = this.propertyToColumnMapping.getValueOverride(text, valueForExpression);
        // A null override means there is none, and the typed value, which may itself be null, is
        // bound.
        if (valueOverride != null) {
        		return valueOverride;
        }
        return valueForExpression;
    }

    /**
     * Returns a typed value of the input parameter
     * @param expression
     * @return
     */
    protected Object getValueForExpression(Expression expression) {

        // Types are tested in this order. Any other kind of expression, such as a SimpleName,
        // yields null.
        if (expression instanceof NumberExpression) {
            return ((NumberExpression) expression).getValue();
        } else if (expression instanceof StringExpression) {
            return ((StringExpression) expression).getText();
        } else if (expression instanceof DateExpression) {
        	      // A date-only value becomes java.sql.Date from the instant's milliseconds.
        	      // Date-time and time values become java.util.Date.
        	      return new Date(((DateExpression) expression).getDateTime().getMillis());
        } else if (expression instanceof DateTimeExpression) {
        	 	return ((DateTimeExpression) expression).getDateTime().toDate();
        } else if (expression instanceof TimeExpression) {
        	 	return ((TimeExpression) expression).getDateTime().toDate();
        } else if (expression instanceof BooleanExpression) {
            return ((BooleanExpression) expression).getValue();
        }

        return null;
    }

    /*
     * This is used to determine if a date comparison should handle date and time or just date.
     */
    private boolean useDateExpression(SimpleName expressionName, Expression expressionValue){
    	
    		// if transactionDate go time
        if ("transactionDate".equals(expressionName.getText())) {
        		// The property name is checked before the value, so even a date-only value
        		// compared with transactionDate uses the number templates.
        		return false;
        }
        		
        // if date, use date filters
        if ( expressionValue instanceof DateExpression ) {
        		return true;
        }
        
        // if dateTime with time 00:00, then it will be treated as date
        if (expressionValue instanceof DateTimeExpression){
        		DateTime value = ((DateTimeExpression) expressionValue).getDateTime();
        		// Rebuilds the same day at 00:00 with Joda's field constructor. The instants match
        		// only for exactly 00:00:00.000, so a value one second after midnight still counts
        		// as a date-time.
        		DateTime valueNoTime = new DateTime(value.getYear(), value.getMonthOfYear(), value.getDayOfMonth(),0,0);
        		return value.getMillis() == valueNoTime.getMillis() ? true: false;
        }
        // default to time
        return false;
    }
    
    /**
     * Entry point for every function node, including the root. Every path returns null; results
     * live only in stringBuffer and args.
     */
    @Override
    public Expression visitFunction(Function function) {

        try {
            List<Expression> arguments = function.getArguments();

            // Names are compared ignoring case, so AND and Or are grouped too.
            boolean isAndLogicOperator = ("and").equalsIgnoreCase(function.getName().getText());
            boolean isOrLogicOperator = ("or").equalsIgnoreCase(function.getName().getText());

            // apply grouping parenthesis to testing of and/or
            if ( isAndLogicOperator || isOrLogicOperator ) {
                // The flag is left as it is here, because handleLogicalAndOr reads it to choose
                // the separator.
                return handleLogicalAndOr(function);
            }

            String functionName = function.getName().getText();

            // get expression name (column)
            Expression arg1 = null;
            // Arguments are positional: the first is the column and the second the single compared
            // value. Missing ones stay null.
            if (arguments.size()>=1){
                arg1 = arguments.get(0);
            }
            
            // get expression value 
            Expression expressionValue = null;
            if (arguments.size() >= 2) {
                expressionValue = arguments.get(1);
            }
            
            // IN, try to get all expression values
            List<Expression> expressionValues = null;
            // For in(status, 'A', 'B') this copy becomes ['A', 'B']; copying leaves the function's
            // own argument list untouched.
            if (arguments.size() > 1) {
            		expressionValues = new ArrayList<Expression>(arguments);
            		expressionValues.remove(0); // omit the first (column)
            } 

            SimpleName expressionName = null;
            // A first argument that is not a SimpleName leaves expressionName null for the
            // handlers below.
            if (arg1 instanceof SimpleName){
                // cast to column
                expressionName = (SimpleName) arg1;
            }

            // Names are matched ignoring case in this order. An unmatched name appends nothing,
            // and the and/or grouping then drops it.
            if ( "contains".equalsIgnoreCase(functionName) ) {
                // The string handlers cast the second argument, so they expect a StringExpression
                // in that position.
                handleContains(expressionName, (StringExpression) expressionValue);
            }else if ( "containsIgnoreCase".equalsIgnoreCase(functionName) ) {
                handleContainsIgnoreCase(expressionName, (StringExpression) expressionValue);    
            } else if ( "startsWith".equalsIgnoreCase(functionName) ) {
                handleStartsWith(expressionName, (StringExpression) expressionValue);
            } else if ( "startsWithIgnoreCase".equalsIgnoreCase(functionName) ) {
                handleStartsWithIgnoreCase(expressionName, (StringExpression) expressionValue);  
            } else if ( "endsWith".equalsIgnoreCase(functionName) ) {
                handleEndsWith(expressionName, (StringExpression) expressionValue);
            } else if ( "endsWithIgnoreCase".equalsIgnoreCase(functionName) ) {
                handleEndsWithIgnoreCase(expressionName, (StringExpression) expressionValue);                
            } else if ( "eqIgnoreCase".equalsIgnoreCase(functionName) ) {
                handleEqualsIgnoreCase(expressionName, (StringExpression) expressionValue);
            } else if ( "lt".equalsIgnoreCase(functionName) ) {
                handleLessThan(expressionName, expressionValue);
            } else if ( "le".equalsIgnoreCase(functionName) ) {
                handleLessThanEquals(expressionName, expressionValue);
            } else if ( "gt".equalsIgnoreCase(functionName) ) {
                handleGreaterThan(expressionName, expressionValue);
            } else if ( "ge".equalsIgnoreCase(functionName) ) {
                handleGreaterThanEquals(expressionName, expressionValue);
            } else if ( "eq".equalsIgnoreCase(functionName) ) {
                // handle the equals, date and time version
                handleEquals(expressionName, expressionValue);
            } else if ( "ne".equalsIgnoreCase(functionName) ) {
                // handle the not equals, date and time version: a negated "eq", so under "not" an equals
                this.notFunction = !this.notFunction;
                handleEquals(expressionName, expressionValue);
                this.notFunction = !this.notFunction;
            } else if ( "null".equalsIgnoreCase(functionName) ) {
                handleNull(expressionName);
            } else if ( "blank".equalsIgnoreCase(functionName) ) {
                // blank shares the same is-null and is-not-null templates as null.
                handleNull(expressionName);
            } else if ( "not".equalsIgnoreCase(functionName) ) {
            		// The whole function is passed so that handleNot visits every argument, not
            		// just the first two.
            		handleNot(function);
            } else if ( "in".equalsIgnoreCase(functionName) ) {
        			handleIn(expressionName, expressionValues);
            }


        } catch (ServiceException e) {
            // logged and passed on, so that the query does not run without the condition
            listQueryHelper.getLogger().error(e);
            // visitFunction declares no checked exceptions, so the ServiceException is rethrown as
            // an unchecked one with the same message and cause.
            throw new InvalidDataAccessApiUsageException(e.getMessage(), e);
        }
        return null;
    }


     
        
      /**
	 * Calls {@code ListQueryHelper#addRequiredNumberOfInClauseParameters}
	 * Adds in clause parameters to stringBuffer, and adds expression values to args.
	 * @param expressionName
	 * @param expressionValues
	 * @throws ServiceException
	 */
    private void handleIn(SimpleName expressionName, List<Expression> expressionValues) throws ServiceException {
    		String sql = getSqlForOperation(expressionName, notFunction ? "sasaml.filter.notIn" : "sasaml.filter.in");
    		// The helper expands the template for the number of values. For in(status, 'A', 'B',
    		// 'C') that is three, and the loop below adds the three values in the same order.
    		String sqlWithArgument = listQueryHelper.addRequiredNumberOfInClauseParameters(sql, expressionValues.size());
        stringBuffer.append(sqlWithArgument);
        
        for (Expression expressionValue : expressionValues) {
		    // Each value passes through the property's value override, like the comparison values.
		    args.add(getValueForProperty(expressionName, expressionValue));
        }
	}

	/**
	 * Writes the is-null template, or the is-not-null template under not; no value is bound.
	 */
	private void handleNull(SimpleName expressionName) throws ServiceException {
    		
    		String sql = null;
    		if (notFunction) {
    			sql = getSqlForOperation(expressionName, "sasaml.filter.isNotNull");
    		} else {
    			sql = getSqlForOperation(expressionName, "sasaml.filter.isNull");
    		}

        stringBuffer.append(sql);
    }

			
	/**
	 * Under not, gt is written as its complement le. For example, not(gt(amount, 100)) yields the
	 * lessThanEquals template with 100 bound. Values that useDateExpression accepts use the date
	 * templates; all others use the number ones.
	 */
	private void handleGreaterThan(SimpleName expressionName, Expression expressionValue) throws ServiceException {
        String sql = null;
            // date takes precedence over date time
        	if (useDateExpression(expressionName, expressionValue)) {
        		sql = getSqlForOperation(expressionName, notFunction ? "sasaml.filter.date.lessThanEquals" : "sasaml.filter.date.greaterThan");
        	} else {
                sql = getSqlForOperation(expressionName, notFunction ? "sasaml.filter.number.lessThanEquals" : "sasaml.filter.number.greaterThan");
            }

        stringBuffer.append(sql);

        // The value is added after its SQL, so its position in args matches the parameter just
        // appended.
        args.add(getValueForProperty(expressionName, expressionValue));
	}

	
    /**
     * Under not, ge becomes lt, using the date or number template chosen as in handleGreaterThan.
     */
    private void handleGreaterThanEquals(SimpleName expressionName, Expression expressionValue) throws ServiceException {
        String sql = null;
        	if (useDateExpression(expressionName, expressionValue)) {
        		sql = getSqlForOperation(expressionName, notFunction ? "sasaml.filter.date.lessThan" : "sasaml.filter.date.greaterThanEquals");
            
        	} else {
                sql = getSqlForOperation(expressionName, notFunction ? "sasaml.filter.number.lessThan" : "sasaml.filter.number.greaterThanEquals");
            }

        stringBuffer.append(sql);

        args.add(getValueForProperty(expressionName, expressionValue));
    }

	
    /**
     * Under not, equality turns into handleNotEquals. So ne, which flips the flag before calling
     * here, ends in notEquals normally and in equals when it is itself negated.
     */
    private void handleEquals(SimpleName expressionName, Expression expressionValue) throws ServiceException {
    		if (notFunction){
    			// if previous clause is NOT, then handle with notEquals
    			handleNotEquals(expressionName, expressionValue);
    			
    		} else {
	        String sql = null;
	        	if (useDateExpression(expressionName, expressionValue)) {
	        		sql = getSqlForOperation(expressionName, "sasaml.filter.date.equals");
	            
	        	} else {
	                sql = getSqlForOperation(expressionName, "sasaml.filter.number.equals");
	            }
	
	        stringBuffer.append(sql);
	
	        args.add(getValueForProperty(expressionName, expressionValue));
    		}
    }
	
	
	/**
	 * Reached only from handleEquals while notFunction is true. It reads no flag and always writes
	 * a not-equals template.
	 */
	private void handleNotEquals(SimpleName expressionName, Expression expressionValue) throws ServiceException {
        String sql = null;
    	if (useDateExpression(expressionName, expressionValue)) {
    		sql = getSqlForOperation(expressionName, "sasaml.filter.date.notEquals");
        
    	} else {
            sql = getSqlForOperation(expressionName, "sasaml.filter.number.notEquals");
        }

    	stringBuffer.append(sql);
    	
    	args.add(getValueForProperty(expressionName, expressionValue));
	}

	
	/**
	 * Under not, lt becomes ge, with date or number templates as in the other comparisons.
	 */
	private void handleLessThan(SimpleName expressionName, Expression expressionValue) throws ServiceException {
        String sql = null;
        	if (useDateExpression(expressionName, expressionValue)) {
        		sql = getSqlForOperation(expressionName, notFunction ? "sasaml.filter.date.greaterThanEquals" : "sasaml.filter.date.lessThan");
            
        	} else {
                sql = getSqlForOperation(expressionName, notFunction ? "sasaml.filter.number.greaterThanEquals" : "sasaml.filter.number.lessThan");
            }

        stringBuffer.append(sql);

    	    args.add(getValueForProperty(expressionName, expressionValue));
    }

	
    /**
     * Under not, le becomes gt, with date or number templates as in the other comparisons.
     */
    private void handleLessThanEquals(SimpleName expressionName, Expression expressionValue) throws ServiceException {
        String sql = null;
        	if (useDateExpression(expressionName, expressionValue)) {
        		sql = getSqlForOperation(expressionName, notFunction ? "sasaml.filter.date.greaterThan" : "sasaml.filter.date.lessThanEquals");
            
        	} else {
                sql = getSqlForOperation(expressionName, notFunction ? "sasaml.filter.number.greaterThan" : "sasaml.filter.number.lessThanEquals");
            }

        stringBuffer.append(sql);

        args.add(getValueForProperty(expressionName, expressionValue));
    }

 
    /**
     * Binds the pattern from getSqlContainsString rather than the raw text, and skips the
     * property's value override.
     */
    private void handleContains(SimpleName expressionName, StringExpression expressionValue) throws ServiceException {

    		String sql = null;
    		if (notFunction) {
    			sql = getSqlForOperation(expressionName, "sasaml.filter.string.doesNotContain");
    			
    		} else {
    			sql = getSqlForOperation(expressionName, "sasaml.filter.string.contains");
    		}
        stringBuffer.append(sql);

        String text2 = expressionValue.getText();
        String sqlContainsString = listQueryHelper.getSqlContainsString(text2);

        args.add(sqlContainsString);
    }
    
    /**
     * Same flow as handleContains with the case-insensitive templates. The pattern is built the
     * same way, so any case folding comes from the template.
     */
    private void handleContainsIgnoreCase(SimpleName expressionName, StringExpression expressionValue) throws ServiceException {
        
    		String sql = null;
    		if (notFunction) {
    			sql = getSqlForOperation(expressionName, "sasaml.filter.string.doesNotcontainIgnoreCase");
    		} else {
    			sql = getSqlForOperation(expressionName, "sasaml.filter.string.containsIgnoreCase");
    		}
        stringBuffer.append(sql);

        String text2 = expressionValue.getText();
        String sqlContainsString = listQueryHelper.getSqlContainsString(text2);

        args.add(sqlContainsString);
    }    

    
    /**
     * startsWith, endsWith and their ignore-case forms take the not-contains SQL under not: the bound
     * pattern is anchored, so NOT LIKE negates the match.
     */
    private void handleStartsWith(SimpleName expressionName, StringExpression expressionValue) throws ServiceException {

        String sql = getSqlForOperation(expressionName,
                notFunction ? "sasaml.filter.string.doesNotContain" : "sasaml.filter.string.startsWith");
        stringBuffer.append(sql);

        String text2 = expressionValue.getText();
        String sqlContainsString = listQueryHelper.getSqlStartsWithString(text2);

        args.add(sqlContainsString);
    }
    
    
    /**
     * Case-insensitive form of handleStartsWith with the same anchored pattern.
     */
    private void handleStartsWithIgnoreCase(SimpleName expressionName, StringExpression expressionValue)
            throws ServiceException {
    		
    		String sql = getSqlForOperation(expressionName,
                notFunction ? "sasaml.filter.string.doesNotcontainIgnoreCase" : "sasaml.filter.string.startsWithIgnoreCase");
        stringBuffer.append(sql);

        String text = expressionValue.getText();
        String sqlContainsString = listQueryHelper.getSqlStartsWithString(text);
        args.add(sqlContainsString);
    }

    /**
     * Unlike the other string handlers, this binds the raw text, with no pattern building and no
     * value override.
     */
    private void handleEqualsIgnoreCase(SimpleName expressionName, StringExpression expressionValue)
            throws ServiceException {
        
    		String sql = null;
    		if (notFunction) {
        			sql = getSqlForOperation(expressionName, "sasaml.filter.string.notEqualsIgnoreCase");
    		} else {
    			sql = getSqlForOperation(expressionName, "sasaml.filter.string.equalsIgnoreCase");
    		}
    		stringBuffer.append(sql);

        String text = expressionValue.getText();

        args.add(text);
    }

    
    /**
     * Binds the pattern from getSqlEndsWithString; the not case works as described for
     * handleStartsWith.
     */
    private void handleEndsWith(SimpleName expressionName, StringExpression expressionValue) throws ServiceException {

        String sql = getSqlForOperation(expressionName,
                notFunction ? "sasaml.filter.string.doesNotContain" : "sasaml.filter.string.endsWith");
        stringBuffer.append(sql);

        String text = expressionValue.getText();
        String sqlContainsString = listQueryHelper.getSqlEndsWithString(text);

        args.add(sqlContainsString);
    }
    
    /**
     * Case-insensitive form of handleEndsWith with the same pattern.
     */
    private void handleEndsWithIgnoreCase(SimpleName expressionName, StringExpression expressionValue)
            throws ServiceException {

        String sql = getSqlForOperation(expressionName,
                notFunction ? "sasaml.filter.string.doesNotcontainIgnoreCase" : "sasaml.filter.string.endsWithIgnoreCase");
        stringBuffer.append(sql);

        String text = expressionValue.getText();
        String sqlContainsString = listQueryHelper.getSqlEndsWithString(text);

        args.add(sqlContainsString);
    }
    
   /** 
	 * Returns the SQL clause when only one column needs string substitution.
	 * @param columnSimpleName
	 * @param sqlId
	 * @return
	 * @throws ServiceException
	 */
    private String getSqlForOperation(SimpleName columnSimpleName, String sqlId) throws ServiceException {
    		// Every handler in this class uses this form, so each template is formatted with the
    		// column exactly once.
    		return getSqlForOperation(columnSimpleName, sqlId, 1);
    }

	  /**
	   * Returns the SQL clause retrieved through the input {@code sqlId} key and
	   * replaces all substitution strings with the validated column name.
	   * 
	   * @param columnSimpleName
	   * @param sqlId
	   * @param numberOfTimesColumnNeedsReplaced
	   * @return
	   * @throws ServiceException
	   */
    private String getSqlForOperation(SimpleName columnSimpleName, String sqlId, int numberOfTimesColumnNeedsReplaced)
            throws ServiceException {
        // CHECKSTYLE:OFF
        String sqlStatement = null;
        String columnName;
        String text = columnSimpleName.getText();

        // The column name is written into the SQL text while the values go to args. The text
        // placed in the SQL therefore comes from the helper's validation, not straight from the
        // filter.
        columnName = listQueryHelper.getValidatedColumnName(text, this.propertyToColumnMapping, true, true);
        if (columnName == null) {
            // Thrown here and turned into InvalidDataAccessApiUsageException by visitFunction.
            throw new ServiceException("Invalid column or property specified for query: " + text);
        } 
        
	    	// For such properties the column is first formatted into the defaultNullsToZero
	    	// template. That whole expression then stands in for the column below, so comparisons
	    	// see zero where the column is null.
	    	if (propertyToColumnMapping.isTreatNullAsZero(text)) {
	    		String defaultNullsStmt = listQueryHelper.getSQLProperty("sasaml.filter.number.defaultNullsToZero");
	    		columnName = String.format(defaultNullsStmt, columnName);
	        }
        
        String whereStmt = listQueryHelper.getSQLProperty(sqlId);
        // Database function tokens are replaced in the template before formatting, so the column
        // name never goes through that replacement.
        whereStmt = listQueryHelper.replaceDBFunctionTokens(whereStmt);

        if(numberOfTimesColumnNeedsReplaced == 1){
            sqlStatement = String.format(whereStmt, columnName);
        } else {
            ArrayList<String> columnStringsToReplace = new ArrayList<String>(numberOfTimesColumnNeedsReplaced);
            for(int i=0; i<numberOfTimesColumnNeedsReplaced; i++){
                columnStringsToReplace.add(columnName);
            }
            // Repeated copies fill templates that name the column more than once; for example, a
            // count of 2 fills a template with two %s.
            sqlStatement = String.format(whereStmt, columnStringsToReplace.toArray(new String[]{}));
        }

        return sqlStatement;
        // CHECKSTYLE:ON
    }

    /**
     * Handed to the base visitor through getLogger. visitFunction logs failures through
     * listQueryHelper's logger instead.
     */
    private final Logger _log = LogManager.getLogger(ToSqlVisitor.class);

    @Override
    protected Logger getLogger() {
        return _log; 
    }
}
