<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suspicious transaction report created</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suspicious transaction report created</h1>
<p>Report <c:out value="${sarId}"/> was created.</p>
<p><a href="<c:url value='/vxi/NorRRDisplay'><c:param name='sarId' value='${sarId}'/><c:param name='alertId' value='${alertId}'/><c:if test='${not empty browse}'><c:param name='browse' value='${browse}'/></c:if></c:url>">Open report <c:out value="${sarId}"/></a></p>
<p><a href="<c:url value='/vxi/SARList'><c:param name='alertId' value='${alertId}'/><c:param name='queryType' value='user'/></c:url>">Reports of alert <c:out value="${alertId}"/></a></p>
</body>
</html>
