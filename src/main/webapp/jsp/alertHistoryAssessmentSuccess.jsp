<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Assessment History</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<p>Risk assessment <c:out value="${param.assessmentId}"/> | <html:link action="/RAUser">My risk assessments</html:link></p>
<h1>History</h1>
<p><c:out value="${assessmentDate}"/> | Proposed risk classification <c:out value="${propRC}"/>
  | Current risk classification <c:out value="${currRC}"/></p>
<%@ include file="/jsp/include/historyTable.jspf" %>
</body>
</html>
