/* Stand-in for the platform's filter-expression tree node (not served by any registry). */
package com.ralnoro.commons.expr;

import com.ralnoro.commons.antlr.ParseException;

/**
 * A node of a filter expression such as {@code and(eq(status,"OPEN"),gt(amount,100))}:
 * a function call, a name, or a literal. {@link #toString()} gives the expression text back.
 */
public abstract class Expression {

    /** Lets the visitor handle this node; returns what the visitor returns. */
    public abstract Expression accept(Visitor visitor);

    /** Parses expression text into a tree. */
    public static Expression parse(String text) throws ParseException {
        return new ExpressionParser(text).parse();
    }

    @Override
    public abstract String toString();
}
