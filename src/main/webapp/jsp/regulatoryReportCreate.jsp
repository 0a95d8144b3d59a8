<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Regulatory report created</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Regulatory report created</h1>
<p><a href="<c:out value='${directiveLink}'/>">Open the new report</a></p>
<c:if test="${not empty param.alertId}"><p><a href="<c:url value='/vxi/RegulatoryReportList'><c:param name='alertId' value='${param.alertId}'/><c:param name='queryType' value='user'/></c:url>">Reports of alert <c:out value="${param.alertId}"/></a></p></c:if>
<c:if test="${not empty param.caseId}"><p><a href="<c:url value='/vxi/RegulatoryReportList'><c:param name='caseId' value='${param.caseId}'/><c:param name='queryType' value='user'/></c:url>">Reports of case <c:out value="${param.caseId}"/></a></p></c:if>
</body>
</html>
