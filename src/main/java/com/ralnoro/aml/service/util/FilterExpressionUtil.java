package com.ralnoro.aml.service.util;

import com.ralnoro.commons.antlr.ParseException;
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

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A utility class to generate the expressions we need for simple query operations.
 */
public class FilterExpressionUtil {

	public final static String FN_AND = "and";

	private final static SimpleName IN = new SimpleName("in");
	private final static SimpleName AND = new SimpleName(FN_AND);
	private final static SimpleName EQ = new SimpleName("eq");
	private final static SimpleName NE = new SimpleName("ne");
	private final static SimpleName NULL = new SimpleName("null");
	private final static SimpleName NOT = new SimpleName("not");
	private final static SimpleName GT = new SimpleName("gt");
	

	/**
	 * With no expressions, combine gets an empty list and returns an AND of no arguments, not
	 * TRUE.
	 */
	public static AMLQueryOptions newQueryOptions(Expression... expressions) {		
		Expression filterExpression = combine(null, Arrays.asList(expressions));
		AMLQueryOptions queryOptions = new AMLQueryOptions();
		queryOptions.setFilter(filterExpression);
		return queryOptions;
	}

	/**
	 * Combine a list of Expressions (and an optional seed) using an AND operator.
	 * @return An Expression containing the AND-ed expressions, the single expression 
	 * if there is only one, or TRUE if both the list and the seed are null.
	 */
	@NonNull
	public static Expression combine(Expression seed, List<Expression> args) {
		
		// Only a null list falls back to TRUE or the seed; an empty list reaches the Function
		// below.
		if(args == null) {
			if(seed == null) {
				return BooleanExpression.TRUE();
			} else {
				return seed;
			}
		}
		
		if( seed == null ) {
			if(args.size() ==1) {
				return args.get(0);
			} else {
				return new Function(AND, args);
			}
		} else {
			// Copied so the caller's list is not changed; the seed goes last, for example [a, b]
			// with seed s gives and(a, b, s).
			List<Expression> argsClone = new ArrayList<Expression>(args);
			argsClone.add(seed);			
			return new Function(AND, argsClone);
		}			
	}
	
	/**
	 * Combine two Expressions using an AND operator.
	 * 
	 * This API takes null checks into account, and allows null expr to be used as filters.
	 * 
	 * @return the other expression if one is null, otherwise both AND-ed together
	 */
	@NonNull
	public static Expression combine(Expression expr1, Expression expr2) {
		// Returns null when both are null, despite the NonNull marking.
		if(expr1 == null) {
			return expr2;
		}
		if(expr2 == null) {
			return expr1;
		}
		return new Function(AND, Arrays.asList(expr1, expr2));
	}

	
	/**
	 * Generate an "EQ" Expression. The param is used as a string literal unless it is 
	 * flagged as a set (eg contains the "|" delimiter)
	 * @param fieldName The name of the field accessed (left hand side of the boolean expression)
	 * @param param The constant being compared to the field (right hand side of the boolean expression). If the 
	 * string contains the "|" delimiter, we treat as set queries.
	 * @return An Expression object representing eq(field, param)
	 * @throws ParseException If the param contains double-quotes.
	 */
	@NonNull
	public static Expression eq(@NonNull String fieldName, @NonNull String param) throws ParseException {
		// Any "|" switches to set membership, so "A|B" matches A or B and a single value cannot
		// contain "|".
		if (param.indexOf('|') > -1) {
			return in(fieldName, param);
		} else {			
			// quote rejects double quotes, so this throws ParseException for such a param.
			return new Function(EQ, new Expression[] { new SimpleName(fieldName), quote(param, fieldName) });
		}
	}
	
	/**
	 * Generate an "eq" Expression for numeric values.
	 * 
	 * @param fieldName The name of the field accessed (left hand side of the boolean expression)
	 * @param param The constant being compared to the field (right hand side of the boolean expression).
	 * @return An Expression object representing eq(field, param)
	 * @throws ParseException
	 */
	@NonNull
	public static Expression eq(@NonNull String fieldName, @NonNull Number param) throws ParseException {	
		return new Function(EQ, new Expression[] { new SimpleName(fieldName), new NumberExpression(param) });
	}
	
	/**
	 * Generate a "gt" Expression for numeric values.
	 * 
	 * @param fieldName The name of the field accessed (left hand side of the boolean expression)
	 * @param param The constant being compared to the field (right hand side of the boolean expression).
	 * @return An Expression object representing gt(field, param)
	 */
	@NonNull
	public static Expression gt(@NonNull String fieldName, @NonNull Number param) {	
		return new Function(GT, new Expression[] { new SimpleName(fieldName), new NumberExpression(param) });
	}


	/**
	 * Evaluates if the field is not null.
	 */
	@NonNull
	public static Expression notNull(@NonNull String fieldName) throws ParseException {
		return new Function(NOT, new Expression[] { nullExpr(fieldName) });
	}

	@NonNull
	public static Expression nullExpr(@NonNull String fieldName) throws ParseException {
		return new Function(NULL, new Expression[] { new SimpleName(fieldName) });
	}

	/**
	 * Generate a "NE" Expression. The param is used as a string literal unless it is 
	 * flagged as a set (eg contains the "|" delimiter)
	 * @param fieldName The name of the field accessed (left hand side of the boolean expression)
	 * @param param The constant being compared to the field (right hand side of the boolean expression). If the 
	 * string contains the "|" delimiter, we treat as set queries.
	 * @return An Expression object representing ne(field, param)
	 * @throws ParseException If the param contains double-quotes.
	 */
	@NonNull
	public static Expression ne(@NonNull String fieldName, @NonNull String param) throws ParseException {
		// A param with "|" gives not(in()), so "A|B" excludes both A and B.
		if (param.indexOf('|') > -1) {
			return new Function(NOT, new Expression[] { in(fieldName, param) });
		} else {
			return new Function(NE, new Expression[] { new SimpleName(fieldName), quote(param, fieldName) });
		}		
	}

	/**
	 * Helper function to turn the param into a string literal expression.
	 * @param param the literal value
	 * @param fieldName Used only to generate a meaningful message if the param is illegal
	 * @return the param as a string expression.
	 * @throws ParseException If the param contains double-quotes.
	 */
	@NonNull
	public static Expression quote(@NonNull String param, String fieldName) throws ParseException {
		// Double quotes are rejected, so a literal can never contain one.
		if (param.indexOf('"') > -1) {
			// 	You cannot currently pass a literal containing double quotes as a query parameter.
		    throw new ParseException(String.format("Quotes not allowed in query parameter %s=%s",
		    		fieldName, param));
		} else {
			return new StringExpression(param);
		}
	}

	/**
	 * Generate an "in" function that takes a set of literals and tests
	 * to determine whether the var is included.
	 * 
	 * @param fieldName the name of the SAS model element
	 * @param param a delimited string defining a set
	 * @return an Expression to evaluate whether the field is a member of the set
	 */
	@NonNull
	public static Expression in(@NonNull String fieldName, @NonNull String param) {
		// StringTokenizer skips empty tokens, so "A||B" gives A and B, and "|" gives an in() with
		// no values.
		StringTokenizer t = new StringTokenizer(param, "|", false);
		List<Expression> es = new ArrayList<Expression>();
		es.add(new SimpleName(fieldName));
		while (t.hasMoreTokens()) {
			String token = t.nextToken();
			// Tokens skip the quote check, so a double quote inside a set value is passed through.
			es.add(new StringExpression(token));
		}
		return new Function(IN, es);		
	}

	/**
	 * Generate an "in" function that takes a set of literals and tests
	 * to determine whether the var is included.
	 * 
	 * @param fieldName the name of the SAS model element
	 * @param params the literals defining a set
	 * @return an Expression to evaluate whether the field is a member of the set
	 */
	@NonNull
	public static Expression in(@NonNull String fieldName, @NonNull List<String> params) {
		List<Expression> es = new ArrayList<Expression>();
		es.add(new SimpleName(fieldName));
		// Each value is used as given, with no quote check or splitting on "|".
		for (String token : params) {
			es.add(new StringExpression(token));
		}
		return new Function(IN, es);
	}

	@NonNull
	public static Expression buildExpressionForFields(String[] queryFields, Object[] values) throws ParseException {
		ArrayList<Expression> args = new ArrayList<Expression>();
		Expression expr;

		// values must be at least as long as queryFields; any non-Number value is cast to String,
		// so other types throw ClassCastException.
		for(int i=0; i < queryFields.length; ++i) {

			String fieldName = queryFields[i];
			// Currently support Number or String
			if( values[i] instanceof Number ) {
				Number paramVal = (Number)values[i];
				expr = FilterExpressionUtil.eq(fieldName, paramVal);
			} else {
				String paramVal = (String)values[i];
				expr = FilterExpressionUtil.eq(fieldName, paramVal);
			}
			args.add(expr);
		}
		//Will be singular if there is just one filter
		expr = args.size()==1 ? args.get(0) : new Function(AND, args);
		return expr;
	}

	@NonNull
	public static Expression buildExpressionForFieldsIgnoreNull(String[] queryFields, Object[] values) throws ParseException {
		ArrayList<Expression> args = new ArrayList<Expression>();
		Expression expr;

		for(int i=0; i < queryFields.length; ++i) {

		    // Null values are skipped, so if every value is null the result is an AND of no
		    // arguments.
		    if( values[i] != null ) {
    			String fieldName = queryFields[i];
    			// Currently support Number or String
    			if( values[i] instanceof Number ) {
    				Number paramVal = (Number)values[i];
    				expr = FilterExpressionUtil.eq(fieldName, paramVal);
    			} else {
    				String paramVal = (String)values[i];
    				expr = FilterExpressionUtil.eq(fieldName, paramVal);
    			}
    			args.add(expr);
		    }
		}
		//Will be singular if there is just one filter
		expr = args.size()==1 ? args.get(0) : new Function(AND, args);
		return expr;
	}

    public static class FieldValueVisitor extends BaseVisitor {

        private final String fieldName;
        /**
         * Values are recorded in visit order; duplicates are kept.
         */
        private List<Object> values = new ArrayList<>(1);
        boolean captureValues = false;

        public FieldValueVisitor(String fieldName) {
            super();
            this.fieldName =fieldName;
        }

        @Override
        public Expression visitSimpleName(@NonNull SimpleName name) {
            if (fieldName!=null && fieldName.equals(name.getText())) {
                captureValues=true;
            } else {
                captureValues=false;
            }
            return name;
        };

        protected void captureValue(Object value) {
            if (captureValues) {
                values.add(value);
            }
        }

        @Override
        public Expression visitNumber(@NonNull NumberExpression number) {
            captureValue(number.getValue());
            return number;
        }

        @Override
        public Expression visitString(@NonNull StringExpression string) {
            captureValue(string.getText());
            return string;
        }

        @Override
        public Expression visitBoolean(@NonNull BooleanExpression booleanExpression) {
            captureValue(booleanExpression.getValue());
            return booleanExpression;
        }

        @Override
        public Expression visitDate(DateExpression dateExpression) {
            captureValue(dateExpression.getDateTime());
            return dateExpression;
        }

        @Override
        public Expression visitDateTime(DateTimeExpression dateTimeExpression) {
            captureValue(dateTimeExpression.getDateTime());
            return dateTimeExpression;
        }

        @Override
        public Expression visitTime(TimeExpression timeExpression) {
            captureValue(timeExpression.getDateTime());
            return timeExpression;
        }

        public List<Object> getValues() {
            return values;
        }

    }

    /**
     * Find values of a field in an expression
     */
    @NonNull
    public static List<Object> getFilterExpression(@NonNull String fieldName, Expression expression) throws ParseException {
        // walk the expression tree and return all values associated with the field
        FieldValueVisitor fieldValueVisitor = new FieldValueVisitor(fieldName);
        // A null expression throws NullPointerException here.
        expression.accept(fieldValueVisitor);
        return fieldValueVisitor.getValues();
    }

}
