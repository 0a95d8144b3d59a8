<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suspicious activity report saved</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suspicious activity report saved</h1>
<p>Report <c:out value="${SARContent.sarId}"/> was saved.</p>
<p><a href="<c:url value='/vxi/SARViewPdf'><c:param name='sarId' value='${SARContent.sarId}'/></c:url>">View report <c:out value="${SARContent.sarId}"/> as PDF</a></p>
<%@ include file="/jsp/include/sarListLink.jspf" %>
</body>
</html>
