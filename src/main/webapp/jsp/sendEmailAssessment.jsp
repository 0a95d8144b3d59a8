<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>E-mail</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>E-mail</h1>
<p>Risk assessment <c:out value="${param.assessmentId}"/></p>
<c:set var="backItem" value="assessment"/>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
