<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Case History</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<p>Case <c:out value="${param.caseId}"/> | <html:link action="/CaseListUser">My cases</html:link></p>
<h1>History</h1>
<p><c:out value="${caseDate}"/> | <c:out value="${caseType}"/> | <c:out value="${caseReason}"/></p>
<%@ include file="/jsp/include/historyTable.jspf" %>
</body>
</html>
