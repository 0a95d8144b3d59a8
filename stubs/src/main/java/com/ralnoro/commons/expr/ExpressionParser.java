/* Stand-in for the platform's filter-expression parser (not served by any registry). */
package com.ralnoro.commons.expr;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.joda.time.format.ISODateTimeFormat;

import com.ralnoro.commons.antlr.ParseException;

/**
 * Recursive-descent parser of the filter syntax:
 * <pre>
 *   expr     := function | literal | name
 *   function := name '(' [ expr { ',' expr } ] ')'
 *   literal  := "text" | 'text' | number | true | false | yyyy-MM-dd | yyyy-MM-ddTHH:mm:ss[.SSS][zone] | HH:mm:ss[.SSS]
 * </pre>
 */
class ExpressionParser {

    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    private static final Pattern DATE_TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?(Z|[+-]\\d{2}(:?\\d{2})?)?");
    private static final Pattern TIME = Pattern.compile("\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?");
    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

    private final String text;
    private int pos;

    ExpressionParser(String text) {
        this.text = text == null ? "" : text;
    }

    Expression parse() throws ParseException {
        skipSpace();
        Expression e = expression();
        skipSpace();
        if (pos < text.length()) {
            throw error("unexpected '" + text.charAt(pos) + "'");
        }
        return e;
    }

    private ParseException error(String what) {
        return new ParseException("Invalid expression at position " + pos + ": " + what + " in " + text);
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private Expression expression() throws ParseException {
        skipSpace();
        if (pos >= text.length()) {
            throw error("expression expected");
        }
        char c = text.charAt(pos);
        if (c == '"' || c == '\'') {
            return new StringExpression(quoted(c));
        }
        int start = pos;
        while (pos < text.length() && "(),\"'".indexOf(text.charAt(pos)) < 0 && !Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        String token = text.substring(start, pos);
        if (token.isEmpty()) {
            throw error("unexpected '" + c + "'");
        }
        skipSpace();
        if (pos < text.length() && text.charAt(pos) == '(') {
            pos++;
            List<Expression> args = new ArrayList<Expression>();
            skipSpace();
            if (pos < text.length() && text.charAt(pos) == ')') {
                pos++;
                return new Function(new SimpleName(token), args);
            }
            while (true) {
                args.add(expression());
                skipSpace();
                if (pos >= text.length()) {
                    throw error("')' expected");
                }
                char d = text.charAt(pos++);
                if (d == ')') {
                    return new Function(new SimpleName(token), args);
                }
                if (d != ',') {
                    pos--;
                    throw error("',' or ')' expected");
                }
            }
        }
        return literalOrName(token);
    }

    private Expression literalOrName(String token) throws ParseException {
        if ("true".equals(token)) {
            return new BooleanExpression(true);
        }
        if ("false".equals(token)) {
            return new BooleanExpression(false);
        }
        try {
            if (DATE.matcher(token).matches()) {
                return new DateExpression(ISODateTimeFormat.date().parseDateTime(token));
            }
            if (DATE_TIME.matcher(token).matches()) {
                return new DateTimeExpression(ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(token));
            }
            if (TIME.matcher(token).matches()) {
                return new TimeExpression(ISODateTimeFormat.timeElementParser().parseDateTime(token));
            }
        } catch (IllegalArgumentException e) {
            throw new ParseException("Invalid date or time '" + token + "'", e);
        }
        if (NUMBER.matcher(token).matches()) {
            BigDecimal d = new BigDecimal(token);
            if (token.indexOf('.') < 0 && token.indexOf('e') < 0 && token.indexOf('E') < 0) {
                try {
                    return new NumberExpression(Long.valueOf(d.longValueExact()));
                } catch (ArithmeticException tooBig) {
                    return new NumberExpression(d);
                }
            }
            return new NumberExpression(d);
        }
        char first = token.charAt(0);
        if (!(Character.isLetter(first) || first == '_' || first == '$')) {
            throw error("invalid name '" + token + "'");
        }
        return new SimpleName(token);
    }

    private String quoted(char quote) throws ParseException {
        pos++;
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                sb.append(text.charAt(pos++));
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("unterminated string");
    }
}
