<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>E-mail Reminder</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>E-mail reminder</h1>
<p>The reminder could not be set for the alerts <c:out value="${sessionScope.failures}"/>.</p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
