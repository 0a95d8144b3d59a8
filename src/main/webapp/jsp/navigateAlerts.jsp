<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>My Alerts</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>My Alerts</h1>
<c:set var="queryType" value="user"/>
<%@ include file="/jsp/include/alertList.jspf" %>
</body>
</html>
