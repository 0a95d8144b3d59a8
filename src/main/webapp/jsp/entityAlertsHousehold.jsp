<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alerts of the Household</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<h1>Alerts of household <c:out value="${hc.householdNumber}"/></h1>
<c:set var="alertRows" value="${alerts}"/>
<%@ include file="/jsp/include/alertRows.jspf" %>
<h2>Alerts of the household's customers</h2>
<c:set var="alertRows" value="${relatedCustomerAlerts}"/>
<%@ include file="/jsp/include/alertRows.jspf" %>
<h2>Alerts of the household's accounts</h2>
<c:set var="alertRows" value="${relatedAccountAlerts}"/>
<%@ include file="/jsp/include/alertRows.jspf" %>
</body>
</html>
