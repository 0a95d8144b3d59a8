/* Stand-in for the platform's filter-expression date literal (not served by any registry). */
package com.ralnoro.commons.expr;

import org.joda.time.DateTime;

/**
 * A date literal, written unquoted as yyyy-MM-dd.
 */
public class DateExpression extends Expression {

    static final String PATTERN = "yyyy-MM-dd";

    private final DateTime dateTime;

    public DateExpression(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    public Expression accept(Visitor visitor) {
        return visitor.visitDate(this);
    }

    @Override
    public String toString() {
        return dateTime == null ? "null" : dateTime.toString(PATTERN);
    }
}
