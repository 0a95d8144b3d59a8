/* Stand-in for the platform's expression-tree base visitor (not served by any registry). */
package com.ralnoro.commons.expr;

/**
 * A visitor that walks the whole tree: a function visits its arguments in order; every node
 * is returned unchanged. Subclasses override the nodes they care about.
 */
public class BaseVisitor implements Visitor {

    public BaseVisitor() {
    }

    public Expression visitFunction(Function function) {
        function.getName().accept(this);
        for (Expression argument : function.getArguments()) {
            if (argument != null) {
                argument.accept(this);
            }
        }
        return function;
    }

    public Expression visitSimpleName(SimpleName name) {
        return name;
    }

    public Expression visitString(StringExpression string) {
        return string;
    }

    public Expression visitNumber(NumberExpression number) {
        return number;
    }

    public Expression visitBoolean(BooleanExpression booleanExpression) {
        return booleanExpression;
    }

    public Expression visitDate(DateExpression dateExpression) {
        return dateExpression;
    }

    public Expression visitDateTime(DateTimeExpression dateTimeExpression) {
        return dateTimeExpression;
    }

    public Expression visitTime(TimeExpression timeExpression) {
        return timeExpression;
    }
}
