<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Query results</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Query results</h1>
<%-- the action encodes the query text and marks its headings with <br> --%>
<p>${queryText}</p>
<p><c:out value="${resultCount}"/> alerts</p>
<form method="post" action="<c:url value='/vxi/QueryResult'/>">
  <%@ include file="/jsp/include/carryParams.jspf" %>
  <%@ include file="/jsp/include/pager.jspf" %>
  <table border="1">
    <tr><th><button type="submit" name="sortBy" value="alert_id">Alert</button></th>
      <th><button type="submit" name="sortBy" value="primary_entity_level_code">Subject type</button></th>
      <th><button type="submit" name="sortBy" value="primary_entity_name">Name</button></th>
      <th><button type="submit" name="sortBy" value="run_date">Date</button></th>
      <th><button type="submit" name="sortBy" value="money_laundering_risk_score">Score</button></th>
      <th><button type="submit" name="sortBy" value="scenario_name">Scenario</button></th>
      <th>Description</th><th>Status</th></tr>
    <c:forEach var="alert" items="${queryResults}">
      <tr><td><a href="<c:url value='/vxi/EntityDetail'><c:param name='alertId' value='${alert.alertId}'/><c:param name='queryType' value='query'/></c:url>"><c:out value="${alert.alertId}"/></a></td>
        <td><c:out value="${alert.alertLevel}"/></td><td><c:out value="${alert.alertName}"/></td>
        <td><c:out value="${alert.alertDateTime}"/></td><td><c:out value="${alert.moneyLaunderingRisk}"/></td>
        <td><c:out value="${alert.scenarioName}"/></td><td><c:out value="${alert.description}"/></td>
        <td><c:out value="${alert.status}"/></td></tr>
    </c:forEach>
  </table>
</form>
<p><html:link action="/Query">New query</html:link></p>
</body>
</html>
