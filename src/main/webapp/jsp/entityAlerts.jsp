<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alerts of an Entity</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Alerts of an entity</h1>
<p>No account, customer, household or associate was chosen.</p>
<p><html:link action="/AlertListUser">My alerts</html:link></p>
</body>
</html>
