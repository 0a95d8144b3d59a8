<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alerts Checked Out</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Alerts Checked Out</h1>
<p>The alerts <c:out value="${param.theAlertIds}"/> are yours now.</p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
