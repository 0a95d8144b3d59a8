<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Cases Changed</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Cases Changed</h1>
<p><c:choose>
  <c:when test="${param.action == 'close'}">The cases <c:out value="${param.caseIds}"/> are closed.</c:when>
  <c:when test="${param.action == 'email'}">An e-mail reminder is set for the cases <c:out value="${param.caseIds}"/>.</c:when>
  <c:otherwise>The cases <c:out value="${param.caseIds}"/> are routed.</c:otherwise>
</c:choose></p>
<p><html:link action="/CaseListUser">Back to my cases</html:link></p>
</body>
</html>
