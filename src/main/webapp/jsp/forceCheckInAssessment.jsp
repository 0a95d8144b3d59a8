<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Assessment Taken Over</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Risk Assessment Taken Over</h1>
<p>Risk assessment <c:out value="${param.assessmentId}"/> is yours now.</p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
