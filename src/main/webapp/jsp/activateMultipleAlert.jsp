<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alerts Activated</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Alerts Activated</h1>
<p>The alerts <c:out value="${param.theAlertIds}"/> are active again.</p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
