<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Case Not Taken Over</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Case Not Taken Over</h1>
<p>Case <c:out value="${param.caseId}"/> could not be taken over: it was changed or checked in meanwhile.</p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
