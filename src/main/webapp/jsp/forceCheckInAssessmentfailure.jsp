<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Assessment Not Taken Over</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Risk Assessment Not Taken Over</h1>
<p>Risk assessment <c:out value="${param.assessmentId}"/> could not be taken over: it was changed or checked in meanwhile.</p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
