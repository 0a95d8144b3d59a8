<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<html>
<head><title>Summary</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%-- The summary tab (SummaryTabAction): the charts by submenu (AAG alert aging, ALT alerts, CAG case aging, CAS cases,
     CUS charts of a table of the user's choice), their kind (graphType), and the chart that the action hands over. --%>
<h1>Summary</h1>
<p><a href="<c:url value='/vxi/SummaryTab'><c:param name='submenu' value='AAG'/></c:url>">Alert aging</a>
  | <a href="<c:url value='/vxi/SummaryTab'><c:param name='submenu' value='ALT'/></c:url>">Alerts</a>
  <c:if test="${cases == 'enable'}">
  | <a href="<c:url value='/vxi/SummaryTab'><c:param name='submenu' value='CAG'/></c:url>">Case aging</a>
  | <a href="<c:url value='/vxi/SummaryTab'><c:param name='submenu' value='CAS'/></c:url>">Cases</a>
  </c:if>
  | <a href="<c:url value='/vxi/SummaryTab'><c:param name='submenu' value='CUS'/></c:url>">Custom chart</a></p>
<c:choose>
  <c:when test="${submenu == 'AAG' || submenu == 'CAG'}"><c:set var="items" value="AAA:Active,C30:Closed in the last 30 days,AAC:Age at closing"/><c:set var="byVars" value=""/></c:when>
  <c:when test="${submenu == 'ALT'}"><c:set var="items" value="ACT:Active,CLS:Closed,SUP:Suppressed,HRA:High risk score,HRC:Risk classification"/><c:set var="byVars" value="User,Scenario,Customer"/></c:when>
  <c:when test="${submenu == 'CAS'}"><c:set var="items" value="ACT:Active,CLS:Closed,HRC:Risk classification"/><c:set var="byVars" value="User,CaseType,Customer"/></c:when>
  <c:otherwise><c:set var="items" value=""/></c:otherwise>
</c:choose>
<c:set var="graphType" value="${empty param.graphType ? 'Bar' : param.graphType}"/>
<c:if test="${not empty items}">
<table border="1">
  <c:forTokens var="item" items="${items}" delims=",">
  <tr><th><c:out value="${fn:substringAfter(item, ':')}"/></th>
    <c:choose>
      <c:when test="${empty byVars}">
        <td><a href="<c:url value='/vxi/SummaryTab'><c:param name='submenu' value='${submenu}'/><c:param name='itemType' value='${fn:substringBefore(item, ":")}'/><c:param name='graphType' value='${graphType}'/></c:url>">by user</a></td>
      </c:when>
      <c:otherwise>
        <c:forTokens var="byVar" items="${byVars}" delims=",">
        <td><a href="<c:url value='/vxi/SummaryTab'><c:param name='submenu' value='${submenu}'/><c:param name='itemType' value='${fn:substringBefore(item, ":")}'/><c:param name='byVar' value='${byVar}'/><c:param name='graphType' value='${graphType}'/></c:url>">by <c:out value="${byVar}"/></a></td>
        </c:forTokens>
      </c:otherwise>
    </c:choose>
  </tr>
  </c:forTokens>
</table>
</c:if>
<c:if test="${submenu == 'CUS'}">
  <form method="get" action="<c:url value='/vxi/SummaryTab'/>">
    <input type="hidden" name="submenu" value="CUS"/>
    <p><label>Table <select name="tableName">
      <c:forEach var="t" items="${sessionScope.tables}"><option value="<c:out value='${t.tableOptionValue}'/>"<c:if test="${t.tableOptionValue == tableSelected}"> selected</c:if>><c:out value="${t.tableOptionDesc}"/></option></c:forEach>
    </select></label> <input type="submit" value="Choose"/></p>
  </form>
  <c:if test="${not empty tableSelected || not empty param.tableName}">
  <form method="get" action="<c:url value='/vxi/SummaryTab'/>">
    <input type="hidden" name="submenu" value="CUS"/>
    <input type="hidden" name="changeGraph" value="true"/>
    <input type="hidden" name="tableName" value="<c:out value='${not empty tableSelected ? tableSelected : param.tableName}'/>"/>
    <p><label>Y axis <select name="yAxisVar"><c:forEach var="v" items="${yAxisList}"><option value="<c:out value='${v.axisOptionValue}'/>"><c:out value="${v.axisOptionDesc}"/></option></c:forEach></select></label>
      <label>X axis <select name="xAxisVar"><c:forEach var="v" items="${xAxisList}"><option value="<c:out value='${v.axisOptionValue}'/>"><c:out value="${v.axisOptionDesc}"/></option></c:forEach></select></label>
      <label>Group by <select name="sgAxisVar"><option value=""></option><c:forEach var="v" items="${sgAxisList}"><option value="<c:out value='${v.axisOptionValue}'/>"><c:out value="${v.axisOptionDesc}"/></option></c:forEach></select></label>
      <input type="hidden" name="graphType" value="<c:out value='${graphType}'/>"/>
      <input type="submit" value="Draw"/></p>
  </form>
  </c:if>
</c:if>
<c:if test="${not empty param.itemType || param.changeGraph == 'true'}">
  <%-- the kind of chart: the same chart again --%>
  <form method="get" action="<c:url value='/vxi/SummaryTab'/>">
    <c:forEach var="p" items="${param}"><c:if test="${p.key != 'graphType'}"><input type="hidden" name="<c:out value='${p.key}'/>" value="<c:out value='${p.value}'/>"/></c:if></c:forEach>
    <p><label>Chart <select name="graphType">
      <c:forTokens var="type" items="Bar,Line,Pie,Scatter" delims=","><option<c:if test="${type == graphType}"> selected</c:if>><c:out value="${type}"/></option></c:forTokens>
    </select></label> <input type="submit" value="Show"/></p>
  </form>
</c:if>
<%-- the chart that the action hands over writes itself; its links call showGraphDetailWindow with the drill-down --%>
<script>function showGraphDetailWindow(url) { window.location.href = url; }</script>
<%
  for (String chart : new String[] { "barChart", "lineChart", "pieChart", "scatterPlot" }) {
    Object graph = request.getAttribute(chart);
    if (graph != null)
      ((com.ralnoro.servlet.tbeans.graphics.html.Graph<?, ?>) graph).write(out);
  }
%>
</body>
</html>
