/* Stand-in for the platform's expression-tree visitor (not served by any registry). */
package com.ralnoro.commons.expr;

/**
 * Visits the nodes of an expression tree. Each method returns the expression that stands for
 * the visited node afterwards.
 */
public interface Visitor {

    Expression visitFunction(Function function);

    Expression visitSimpleName(SimpleName name);

    Expression visitString(StringExpression string);

    Expression visitNumber(NumberExpression number);

    Expression visitBoolean(BooleanExpression booleanExpression);

    Expression visitDate(DateExpression dateExpression);

    Expression visitDateTime(DateTimeExpression dateTimeExpression);

    Expression visitTime(TimeExpression timeExpression);
}
