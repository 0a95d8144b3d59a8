<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suspicious activity report filed</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suspicious activity report filed</h1>
<p>Report <c:out value="${SARContent.sarId}"/> was filed on paper.</p>
<p><a href="<c:url value='/vxi/ViewSARPdf'><c:param name='sarId' value='${SARContent.sarId}'/></c:url>">Print report <c:out value="${SARContent.sarId}"/> (PDF)</a></p>
<%@ include file="/jsp/include/sarListLink.jspf" %>
</body>
</html>
