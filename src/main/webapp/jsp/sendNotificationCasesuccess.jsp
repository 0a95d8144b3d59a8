<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Notification</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Notification</h1>
<p>Case <c:out value="${sessionScope.caseId}"/></p>
<c:set var="backItem" value="case"/>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
