<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alerts of the Associate</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<h1>Alerts of associate <c:out value="${assocC.associateNumber}"/></h1>
<c:set var="alertRows" value="${alerts}"/>
<%@ include file="/jsp/include/alertRows.jspf" %>
</body>
</html>
