<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Users' privileges</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Users' privileges</h1>
<%@ include file="/jsp/include/adminMenu.jspf" %>
<c:set var="report" value="${userPrivRepData}"/>
<table border="1">
  <tr><th>User</th><c:forEach var="label" items="${report.prvilegesLabelArray}"><th><c:out value="${label}"/></th></c:forEach></tr>
  <c:forEach var="user" items="${report.userNameArray}" varStatus="u">
    <tr><th><c:out value="${user}"/></th>
      <c:forEach var="value" items="${report.userPrivMatrix[u.index]}"><td><c:out value="${value}"/></td></c:forEach></tr>
  </c:forEach>
</table>
<p><html:link action="/UsersPrivilegesReportExport">Export as CSV</html:link></p>
</body>
</html>
