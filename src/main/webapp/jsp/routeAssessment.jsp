<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Assessments Changed</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Risk Assessments Changed</h1>
<p><c:choose>
  <c:when test="${param.action == 'route'}">The risk assessments <c:out value="${param.assessmentIds}"/> are routed.</c:when>
  <c:otherwise>The risk assessments <c:out value="${param.assessmentIds}"/> are closed.</c:otherwise>
</c:choose></p>
<p><html:link action="/RAUser">Back to my risk assessments</html:link></p>
</body>
</html>
