<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Notification</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Notification</h1>
<p>Alert <c:out value="${sessionScope.alertId}"/></p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
