<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Factors</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/alertTabs.jspf" %>
<h1>Risk factors of alert <c:out value="${alertId}"/></h1>
<table border="1">
  <tr><th>Subject</th><td><c:out value="${subjectType}"/> <c:out value="${subjectNumber}"/></td></tr>
  <tr><th>Scenario</th><td><c:if test="${not empty scenarioID}"><a href="<c:url value='/vxi/EntityDetail'><c:param name='scenarioID' value='${scenarioID}'/><c:param name='alertId' value='${alertId}'/><c:param name='RF' value='Y'/></c:url>"><c:out value="${scenarioName}"/></a></c:if>
    <c:out value="${scenarioDesc}"/></td></tr>
  <tr><th>Money laundering / terrorist financing risk</th><td><c:out value="${moneyLaunderingRisk}"/> / <c:out value="${terrorFinancingRisk}"/></td></tr>
</table>
<table border="1">
  <tr><th>Scenario</th><th>Subject</th><th>Description</th><th>Values</th></tr>
  <c:forEach var="risk" items="${rf}">
  <tr><td><a href="<c:url value='/vxi/EntityDetail'><c:param name='scenarioID' value='${risk.scenarioID}'/><c:param name='alertId' value='${alertId}'/><c:param name='RF' value='Y'/></c:url>"><c:out value="${risk.scenarioName}"/></a></td>
    <td><c:out value="${risk.entityLevelCode}"/> <c:out value="${risk.entityNumber}"/></td>
    <td><c:out value="${risk.description}"/></td><td><c:out value="${risk.actualValuesText}"/></td></tr>
  </c:forEach>
</table>
<c:if test="${empty rf}"><p>No risk factors.</p></c:if>
</body>
</html>
