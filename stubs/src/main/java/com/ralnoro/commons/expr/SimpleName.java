/* Stand-in for the platform's filter-expression name node (not served by any registry). */
package com.ralnoro.commons.expr;

/**
 * A name in an expression: a property of the filtered resource, or the name of a function.
 */
public class SimpleName extends Expression {

    private final String text;

    public SimpleName(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public Expression accept(Visitor visitor) {
        return visitor.visitSimpleName(this);
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleName && (text == null ? ((SimpleName) o).text == null : text.equals(((SimpleName) o).text));
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }
}
