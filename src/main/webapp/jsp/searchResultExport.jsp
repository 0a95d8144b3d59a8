<%@ page trimDirectiveWhitespaces="true" import="java.util.List,java.util.Map" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><c:set var="exportName" value="search"/><%@ include file="/jsp/include/exportHead.jspf" %><%--
  The search result as a file: a line of column labels, then a line per row, the values separated by the configured
  delimiter (the action has taken the delimiter out of the values). --%><%
    String delimiter = (String) request.getAttribute("delimiter");
    List columns = (List) request.getAttribute("columnsList");
    List rows = (List) request.getAttribute("queryResults");
    StringBuilder line = new StringBuilder();
    for (Object c : columns) {
        Map column = (Map) c;
        if (Boolean.TRUE.equals(column.get("displayable")))
            line.append(line.length() == 0 ? "" : delimiter).append(column.get("columnLabelDesc"));
    }
    out.print(line + "\r\n");
    for (Object r : rows == null ? java.util.Collections.emptyList() : rows) {
        Map row = (Map) r;
        line.setLength(0);
        boolean first = true;
        for (Object c : columns) {
            Map column = (Map) c;
            if (Boolean.TRUE.equals(column.get("displayable"))) {
                Object value = row.get(column.get("columnUiName"));
                line.append(first ? "" : delimiter).append(value == null ? "" : value);
                first = false;
            }
        }
        out.print(line + "\r\n");
    }
%>
