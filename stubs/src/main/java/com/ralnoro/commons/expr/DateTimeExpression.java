/* Stand-in for the platform's filter-expression dateTime literal (not served by any registry). */
package com.ralnoro.commons.expr;

import org.joda.time.DateTime;

/**
 * A dateTime literal, written unquoted as yyyy-MM-ddTHH:mm:ss.SSSZZ.
 */
public class DateTimeExpression extends Expression {

    static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZZ";

    private final DateTime dateTime;

    public DateTimeExpression(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    public Expression accept(Visitor visitor) {
        return visitor.visitDateTime(this);
    }

    @Override
    public String toString() {
        return dateTime == null ? "null" : dateTime.toString(PATTERN);
    }
}
