<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>New regulatory report</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>New regulatory report</h1>
<logic:present name="ac">
<table border="1">
  <tr><th>Alert</th><th>Name</th><th>Scenario</th><th>Created</th><th>Status</th></tr>
  <tr>
    <td><c:out value="${ac.alertId}"/></td>
    <td><c:out value="${ac.alertName}"/></td>
    <td><c:out value="${ac.scenarioName}"/></td>
    <td><fmt:formatDate value="${ac.alertDate}" pattern="MM/dd/yyyy"/></td>
    <td><c:out value="${ac.status}"/></td>
  </tr>
</table>
</logic:present>
<form method="post" action="<c:url value='/vxi/CreateNext'/>">
  <input type="hidden" name="alertId" value="<c:out value='${param.alertID}'/>"/>
  <p><label>Report type <select name="sarType">
    <c:forEach var="type" items="${sarTypes}"><option value="<c:out value='${type.value}'/>"><c:out value="${type.name}"/></option></c:forEach>
  </select></label></p>
  <p><input type="submit" value="Next"/></p>
</form>
</body>
</html>
