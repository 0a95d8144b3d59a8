<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alerts of the Chart</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/drillDownHead.jspf" %>
<p>Alerts<c:if test="${not empty alertStatus}"> (<c:out value="${alertStatus}"/>)</c:if></p>
<c:set var="alertRows" value="${alertList}"/>
<%@ include file="/jsp/include/alertRows.jspf" %>
</body>
</html>
