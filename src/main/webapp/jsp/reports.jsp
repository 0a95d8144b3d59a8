<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Reports</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Reports</h1>
<p><a href="<c:url value='/vxi/Report314A'/>">314(a) search</a></p>
<table>
  <tr><th>Report</th><th>Description</th></tr>
  <c:forEach var="report" items="${reportDefinitions}">
    <c:if test="${report.activeYN == 'Y'}">
      <tr><td><a href="<c:url value='${report.outputURL}'/>"><c:out value="${report.linkText}"/></a></td>
        <td><c:out value="${report.description}"/></td></tr>
    </c:if>
  </c:forEach>
</table>
<c:forEach var="section" items="${reportLinks}">
  <h2><c:out value="${section.key}"/></h2>
  <ul>
    <c:forEach var="link" items="${section.value}">
      <li><c:out value="${link.preUrlText}"/><a href="<c:url value='${link.theUrl}'/>"><c:out value="${link.urlText}"/></a><c:out value="${link.postUrlText}"/></li>
    </c:forEach>
  </ul>
</c:forEach>
</body>
</html>
