/* Stand-in for the platform's filter-expression boolean literal (not served by any registry). */
package com.ralnoro.commons.expr;

/**
 * The literal true or false.
 */
public class BooleanExpression extends Expression {

    private final Boolean value;

    public BooleanExpression(boolean value) {
        this.value = Boolean.valueOf(value);
    }

    public static BooleanExpression TRUE() {
        return new BooleanExpression(true);
    }

    public Boolean getValue() {
        return value;
    }

    @Override
    public Expression accept(Visitor visitor) {
        return visitor.visitBoolean(this);
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
