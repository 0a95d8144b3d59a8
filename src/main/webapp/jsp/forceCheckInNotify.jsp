<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Taken Over</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Taken Over</h1>
<p><c:out value="${param.alertId}${param.assessmentId}${param.caseId}"/> is yours now. Notify its previous owner:</p>
<form method="post" action="<c:url value='/vxi/SendNotification'/>"><p><input type="submit" value="Send the notification"/></p></form>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
