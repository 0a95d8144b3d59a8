<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Notification</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Notification</h1>
<p>Risk assessment <c:out value="${sessionScope.assessmentId}"/></p>
<c:set var="backItem" value="assessment"/>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
