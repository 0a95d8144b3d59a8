<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<html>
<head><title>Transactions by Month</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1><c:out value="${param.count == 'true' ? 'Counts' : 'Amounts'}"/> by month</h1>
<%-- the chart that the action left in the session writes itself --%>
<%
  Object chart = session.getAttribute("chart");
  if (chart != null)
    ((com.ralnoro.servlet.tbeans.graphics.html.Graph<?, ?>) chart).write(out);
  else
    out.print("<p>No series is chosen.</p>");
%>
<%-- each series of the profile (the session's data): idHash has a digit 1 at its position, from the right --%>
<p><a href="<c:url value='/vxi/AdvancedTransactionGraph'><c:param name='idHash' value='${param.idHash}'/><c:param name='statsLine' value='-1'/><c:param name='count' value='${param.count}'/><c:param name='useUsableId' value='false'/></c:url>">All series</a></p>
<ul>
<c:forEach var="series" items="${sessionScope.data}" varStatus="s">
  <c:if test="${series.enableable}">
  <c:set var="seriesHash" value="1${fn:substring('000000000', 0, s.index)}"/>
  <li><a href="<c:url value='/vxi/AdvancedTransactionGraph'><c:param name='idHash' value='${seriesHash}'/><c:param name='statsLine' value='-1'/><c:param name='count' value='${param.count}'/><c:param name='useUsableId' value='false'/></c:url>"><c:out value="${series.name}"/></a>
    | <a href="<c:url value='/vxi/AdvancedTransactionGraph'><c:param name='idHash' value='${seriesHash}'/><c:param name='statsLine' value='${s.index}'/><c:param name='count' value='${param.count}'/><c:param name='useUsableId' value='false'/></c:url>">with its upper, average and lower line</a></li>
  </c:if>
</c:forEach>
</ul>
<p><a href="<c:url value='/vxi/AdvancedTransactionGraph'><c:param name='idHash' value='${param.idHash}'/><c:param name='statsLine' value='-1'/><c:param name='count' value='${param.count == "true" ? "false" : "true"}'/><c:param name='useUsableId' value='false'/></c:url>"><c:out value="${param.count == 'true' ? 'Amounts' : 'Counts'}"/></a></p>
</body>
</html>
