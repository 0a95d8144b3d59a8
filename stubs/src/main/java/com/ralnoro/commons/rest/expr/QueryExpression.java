/* Stand-in for the platform's REST query-parameter expression builder (not served by any registry). */
package com.ralnoro.commons.rest.expr;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.Function;
import com.ralnoro.commons.expr.SimpleName;
import com.ralnoro.commons.expr.StringExpression;

/**
 * Builds the filter of a collection request: the parsed filter parameter and, for each of the
 * named query fields given as a request parameter, {@code eq(field,"value")} (or
 * {@code in(field,"a","b")} when the value holds a '|'), all joined by {@code and}.
 */
public class QueryExpression {

    private final String[] queryFields;

    public QueryExpression(String... queryFields) {
        this.queryFields = (queryFields == null) ? new String[0] : queryFields;
    }

    public Expression build(HttpServletRequest request, String filterParameterName) throws ParseException {
        List<Expression> args = new ArrayList<Expression>();
        for (String field : queryFields) {
            String value = request.getParameter(field);
            if (value == null) {
                continue;
            }
            List<Expression> fnArgs = new ArrayList<Expression>();
            fnArgs.add(new SimpleName(field));
            if (value.indexOf('|') > -1) {
                for (String v : value.split("\\|")) {
                    if (!v.isEmpty()) {
                        fnArgs.add(new StringExpression(v));
                    }
                }
                args.add(new Function(new SimpleName("in"), fnArgs));
            } else {
                fnArgs.add(new StringExpression(value));
                args.add(new Function(new SimpleName("eq"), fnArgs));
            }
        }
        if (filterParameterName != null) {
            String[] filters = request.getParameterValues(filterParameterName);
            if (filters != null) {
                for (String filter : filters) {
                    if (filter != null && !filter.trim().isEmpty()) {
                        args.add(Expression.parse(filter));
                    }
                }
            }
        }
        return new Function(new SimpleName("and"), args);
    }
}
