<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Case Taken Over</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Case Taken Over</h1>
<p>Case <c:out value="${param.caseId}"/> is yours now.</p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
