<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suspect Removed</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suspect Removed</h1>
<p>The suspect was removed from case <c:out value="${param.caseId}"/>.</p>
<%@ include file="/jsp/include/caseLink.jspf" %>
</body>
</html>
