package com.ralnoro.aml.service.util;

import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.BooleanExpression;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.Function;
import com.ralnoro.commons.expr.SimpleName;
import com.ralnoro.commons.expr.StringExpression;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This is a Utility class to combine Expressions
 */
public class FilterExpressionUtil {

	public static final String FN_AND = "and";
	private static final SimpleName IN=new SimpleName("in");
	private static final SimpleName AND=new SimpleName(FN_AND);
	private static final SimpleName EQ=new SimpleName("eq");
	private static final SimpleName NE=new SimpleName("ne");
	private static final SimpleName NULL=new SimpleName("null");
	private static final SimpleName NOT=new SimpleName("not");
	


	/**
	 * Create a new Query Options using multiple expressions
	 * 
	 * @param expressions
	 * @return
	 */
    public static AMLQueryOptions  newQueryOptions(Expression ... expressions) {
    	Expression  filterExpression = combine(null, Arrays.asList(expressions));
    	AMLQueryOptions queryOptions = new AMLQueryOptions();
    	queryOptions.setFilter(filterExpression);

    	return queryOptions;
    }


	/**
	 * Combines a seed expression and multiple other expressions to create a combined expression using 'AND' operator. 
	 * In case of a single expression, this will return that expression
	 * 
	 * @param seed initial expression. Can be null.
	 * @param args list of expressions
	 * @return Combined expression or just the original seed if args are null.
	 */
	@NonNull
	public static Expression combine(Expression seed, List<Expression> args) {
		// With no args the seed is returned, or an always-true expression when both are null, so
		// callers never get null.
		if (args==null) {
			//seed could be null
			if (seed==null)
				return BooleanExpression.TRUE();
			else
				return seed;
		}else if (seed==null) {
			if (args.size()==1) {
				return args.get(0);
			}
	    	return new Function(AND, args);
		}
		
		// Copied so the caller's list is not modified; the seed goes last in the AND.
		List<Expression> argsClone=new ArrayList<Expression>(args);
		argsClone.add(seed);
    	return new Function(AND, argsClone);
	}

	/**
	 * Combines two expressions to create a function with 'AND' operator. 
	 * 
	 * @param exp1 first expression
	 * @param expr2 second expression
	 * @return Combined expression
	 */
	@NonNull
	public static Expression combine(Expression exp1, Expression expr2){
	    	return new Function(AND, Arrays.asList(exp1,expr2));
	}

	
	/**
	 * Create an =  expression, using the field and the param. In case of multiple values for the param, "IN" function will be generated
	 * @param fieldName Name of the field
	 * @param param parameter, can have | separated values
	 * @return Expression
	 */
	@NonNull
	public static Expression eq(@NonNull String fieldName, @NonNull String param) throws ParseException{
		if (param.indexOf('|')>-1){
			return in(fieldName,param);
		}
		return new Function(EQ, new Expression[]{new SimpleName(fieldName), quote(param, fieldName)});
	}
	

	/**
	 * Create a not null  expression, using the field
	 * @param fieldName Name of the field
	 * @return Expression
	 */
	@NonNull
	public static Expression notNull(@NonNull String fieldName) throws ParseException{
		return new Function(NOT, new Expression[]{nullExpr(fieldName)});
	}

	/**
	 * Create a  null  expression, using the field
	 * @param fieldName Name of the field
	 * @return Expression
	 */
	@NonNull
	public static Expression nullExpr(@NonNull String fieldName) throws ParseException{
		return new Function(NULL, new Expression[]{new SimpleName(fieldName)});
	}
	
	/**
	 * Create an != expression, using the field and the param. In case of multiple values for the param, a negated "IN" function will be generated
	 * @param fieldName Name of the field
	 * @param param parameter, can have | separated values
	 * @return Expression
	 */
	@NonNull
	public static Expression ne(@NonNull String fieldName, @NonNull String param) throws ParseException{
		// Multiple values become NOT(IN ...), so "A|B" excludes both.
		if (param.indexOf('|')>-1){
			return new Function(NOT, new Expression[]{in(fieldName,param)});
		}
		return new Function(NE, new Expression[]{new SimpleName(fieldName), quote(param, fieldName)});
	}
	

	
	/**
	 * Quote the string. Return a new StringExpression
	 * @param s string value
	 * @return
	 */
	@NonNull
	public static Expression quote(@NonNull String s,String fieldName) throws ParseException{
		if (s.indexOf('"')>-1){
			throw new ParseException(String.format("Quotes not allowed in query parameter %s=%s",fieldName,s));
		}
		return new StringExpression(s);
	}

	/**
	 * Create an IN expression, using the field and the param which is separated by |
	 * @param fieldName Name of the field
	 * @param param string parameter, will be split by |
	 * @return Expression
	 */
	@NonNull
	public static Expression in(@NonNull String fieldName, @NonNull String param){
	    	StringTokenizer t=new StringTokenizer(param, "|", false);
	    	List<Expression> es=new ArrayList<Expression>();
	    	es.add(new SimpleName(fieldName));
	    	while (t.hasMoreTokens()){
	    		String token=t.nextToken();
	    		es.add(new StringExpression(token));
	    	}
	    	return new Function(IN,es);
	}

	/**
	 * Create an IN expression, using the field and the params as list
	 * @param fieldName Name of the field
	 * @param params string parameters. 
	 * @return
	 */
	@NonNull
	public static Expression in(@NonNull String fieldName, @NonNull List<String> params){
	    	List<Expression> es=new ArrayList<Expression>();
	    	es.add(new SimpleName(fieldName));
	    	for (String token:params){
	    		es.add(new StringExpression(token));
	    	}
	    	return new Function(IN,es);
	}
	

}
