<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alerts Checked In</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Alerts Checked In</h1>
<p>The alerts <c:forEach var="id" items="${paramValues.alertIds}" varStatus="at"><c:out value="${id}"/><c:if test="${!at.last}">, </c:if></c:forEach> were checked in.</p>
<p><html:link action="/AlertListUser">Back to my alerts</html:link></p>
</body>
</html>
