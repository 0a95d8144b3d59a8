<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Rows per page</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Rows per page</h1>
<p>The group lists show <c:out value="${rowsPerPage}"/> rows per page.</p>
<p><a href="<c:url value='/vxi/GroupAlertList'><c:param name='alertStatus' value='ACT'/></c:url>">Group alerts</a></p>
</body>
</html>
