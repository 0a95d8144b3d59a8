<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suppressed Group Alerts</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suppressed Group Alerts</h1>
<c:set var="queryType" value="group"/>
<c:set var="itemStatus" value="SUP"/>
<%@ include file="/jsp/include/alertList.jspf" %>
</body>
</html>
