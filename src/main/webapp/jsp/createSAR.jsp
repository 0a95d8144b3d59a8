<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Regulatory report created</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Regulatory report created</h1>
<p>Report <c:out value="${sarId}"/> was created.</p>
<p><a href="<c:url value='/vxi/DisplaySAR'><c:param name='sarId' value='${sarId}'/><c:param name='alertId' value='${param.alertId}'/></c:url>">Open report <c:out value="${sarId}"/></a></p>
<%@ include file="/jsp/include/sarListLink.jspf" %>
</body>
</html>
