<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Scenario</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityContext.jspf" %>
<h1>Scenario <c:out value="${sc.name}"/></h1>
<table border="1">
  <tr><th>Description</th><td><c:out value="${sc.description}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${sc.status}"/></td></tr>
  <tr><th>Created / ends</th><td><fmt:formatDate value="${sc.creationDate}" type="date"/> / <fmt:formatDate value="${sc.endDate}" type="date"/></td></tr>
</table>
<h2>Parameters</h2>
<table border="1">
  <tr><th>Name</th><th>Type</th><th>Value</th><th>Description</th><th>Segment</th></tr>
  <c:forEach var="parm" items="${sc.parms}">
  <tr><td><c:out value="${parm.name}"/></td><td><c:out value="${parm.type}"/></td><td><c:out value="${parm.value}"/></td>
    <td><c:out value="${parm.description}"/></td><td><c:out value="${parm.segmentName}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
