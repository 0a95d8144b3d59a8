<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>E-mail</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>E-mail</h1>
<p>Case <c:out value="${param.caseId}"/></p>
<c:set var="backItem" value="case"/>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
