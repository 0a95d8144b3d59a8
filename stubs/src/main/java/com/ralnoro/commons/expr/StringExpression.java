/* Stand-in for the platform's filter-expression string literal (not served by any registry). */
package com.ralnoro.commons.expr;

/**
 * A string literal; written in double quotes, with a backslash before an inner quote or backslash.
 */
public class StringExpression extends Expression {

    private final String text;

    public StringExpression(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public Expression accept(Visitor visitor) {
        return visitor.visitString(this);
    }

    @Override
    public String toString() {
        if (text == null) {
            return "\"\"";
        }
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
