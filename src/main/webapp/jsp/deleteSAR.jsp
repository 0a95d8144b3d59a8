<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Regulatory report deleted</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Regulatory report deleted</h1>
<p>Report <c:out value="${param.sarId}"/> was deleted.</p>
<c:if test="${not empty alertID}">
<p><a href="<c:url value='/vxi/AlertSARs'><c:param name='alertID' value='${alertID}'/></c:url>">Reports of alert <c:out value="${alertID}"/></a></p>
</c:if>
</body>
</html>
