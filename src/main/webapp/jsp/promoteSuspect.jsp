<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Prime Suspect Changed</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Prime Suspect Changed</h1>
<p>The suspect is now the prime suspect of case <c:out value="${param.caseId}"/>.</p>
<%@ include file="/jsp/include/caseLink.jspf" %>
</body>
</html>
