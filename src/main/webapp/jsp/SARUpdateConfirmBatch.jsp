<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suspicious activity report filed</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suspicious activity report filed</h1>
<p>Report <c:out value="${SARContent.sarId}"/> was filed in a batch.</p>
<%@ include file="/jsp/include/sarListLink.jspf" %>
</body>
</html>
