<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>E-mail Reminders</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>E-mail Reminders</h1>
<p>No e-mail reminder could be set for the cases <c:out value="${sessionScope.failures}"/>.</p>
<p><html:link action="/CaseListUser">Back to my cases</html:link></p>
</body>
</html>
