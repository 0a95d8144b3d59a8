<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Users' capabilities</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Users' capabilities</h1>
<%@ include file="/jsp/include/adminMenu.jspf" %>
<c:set var="report" value="${usersCapabilitiesReportData}"/>
<table border="1">
  <tr><th>User</th><c:forEach var="label" items="${report.capabilityLabelsArray}"><th><c:out value="${label}"/></th></c:forEach></tr>
  <c:forEach var="user" items="${report.userNameArray}" varStatus="u">
    <tr><th><c:out value="${user}"/></th>
      <c:forEach var="value" items="${report.userCapabilityMatrix[u.index]}"><td><c:out value="${value}"/></td></c:forEach></tr>
  </c:forEach>
</table>
<p><html:link action="/UsersCapabilitiesReportExport">Export as CSV</html:link></p>
</body>
</html>
