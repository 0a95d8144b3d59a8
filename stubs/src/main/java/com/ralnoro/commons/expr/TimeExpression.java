/* Stand-in for the platform's filter-expression time literal (not served by any registry). */
package com.ralnoro.commons.expr;

import org.joda.time.DateTime;

/**
 * A time literal, written unquoted as HH:mm:ss.
 */
public class TimeExpression extends Expression {

    static final String PATTERN = "HH:mm:ss";

    private final DateTime dateTime;

    public TimeExpression(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    public Expression accept(Visitor visitor) {
        return visitor.visitTime(this);
    }

    @Override
    public String toString() {
        return dateTime == null ? "null" : dateTime.toString(PATTERN);
    }
}
