<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alert Taken Over</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Alert Taken Over</h1>
<p>Alert <c:out value="${param.alertId}"/> is yours now.</p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
