<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suspicious activity report saved: names (general form)</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suspicious activity report saved: names (general form)</h1>
<p>Report <c:out value="${sarId}"/> was saved.</p>
<p><a href="<c:url value='/vxi/SARName'><c:param name='sarId' value='${sarId}'/><c:if test='${not empty param.caseId}'><c:param name='caseId' value='${param.caseId}'/></c:if></c:url>">Names of report <c:out value="${sarId}"/></a>
 | <a href="<c:url value='/vxi/SARName'><c:param name='sarId' value='${sarId}'/><c:param name='todo' value='new'/><c:if test='${not empty param.caseId}'><c:param name='caseId' value='${param.caseId}'/></c:if></c:url>">Add a name</a></p>
<%@ include file="/jsp/include/sarListLink.jspf" %>
</body>
</html>
