<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Checked Out</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Checked Out</h1>
<p><c:out value="${not empty param.alertId ? 'Alert ' : (not empty param.assessmentId ? 'Risk assessment ' : 'Case ')}"/><c:out value="${param.alertId}${param.assessmentId}${param.caseId}"/> is yours now.</p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
