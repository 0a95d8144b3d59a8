/* Stand-in for the platform's filter-expression function node (not served by any registry). */
package com.ralnoro.commons.expr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A function call in an expression, such as {@code eq(name,"x")} or {@code and(a,b)}.
 */
public class Function extends Expression {

    private final SimpleName name;
    private final List<Expression> arguments;

    public Function(SimpleName name, List<Expression> arguments) {
        this.name = name;
        this.arguments = (arguments == null) ? new ArrayList<Expression>() : new ArrayList<Expression>(arguments);
    }

    public Function(SimpleName name, Expression[] arguments) {
        this(name, arguments == null ? null : Arrays.asList(arguments));
    }

    public Function(String name, List<Expression> arguments) {
        this(new SimpleName(name), arguments);
    }

    public SimpleName getName() {
        return name;
    }

    public String getFunctionName() {
        return name == null ? null : name.getText();
    }

    public List<Expression> getArguments() {
        return arguments;
    }

    @Override
    public Expression accept(Visitor visitor) {
        return visitor.visitFunction(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getFunctionName()).append('(');
        for (int i = 0; i < arguments.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(arguments.get(i));
        }
        return sb.append(')').toString();
    }
}
