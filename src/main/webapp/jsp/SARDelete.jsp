<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Regulatory report deleted</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Regulatory report deleted</h1>
<p>Report <c:out value="${param.sarId}"/> was deleted.</p>
<%@ include file="/jsp/include/sarListLink.jspf" %>
</body>
</html>
