<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suspicious transaction report filed</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suspicious transaction report filed</h1>
<p>Report <c:out value="${sarId}"/> was filed.</p>
<%@ include file="/jsp/include/norRRForm.jspf" %>
</body>
</html>
