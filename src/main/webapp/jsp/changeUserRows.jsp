<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Rows per page</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Rows per page</h1>
<p>Your lists show <c:out value="${rowsPerPage}"/> rows per page.</p>
<p><html:link action="/AlertListUser">Alerts</html:link></p>
</body>
</html>
