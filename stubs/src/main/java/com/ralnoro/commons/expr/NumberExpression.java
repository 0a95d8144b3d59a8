/* Stand-in for the platform's filter-expression number literal (not served by any registry). */
package com.ralnoro.commons.expr;

/**
 * A number literal.
 */
public class NumberExpression extends Expression {

    private final Number value;

    public NumberExpression(Number value) {
        this.value = value;
    }

    public Number getValue() {
        return value;
    }

    @Override
    public Expression accept(Visitor visitor) {
        return visitor.visitNumber(this);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
