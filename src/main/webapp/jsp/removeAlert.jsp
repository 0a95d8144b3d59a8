<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alert Removed from the Case</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Alert removed from the case</h1>
<p>Alert <c:out value="${param.removeAlertId}"/> is no longer part of case <c:out value="${param.caseId}"/>.</p>
<p><a href="<c:url value='/vxi/EntityDetail'><c:param name='caseId' value='${param.caseId}'/></c:url>">Back to the case</a></p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
