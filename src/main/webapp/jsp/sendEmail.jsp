<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>E-mail</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>E-mail</h1>
<%@ include file="/jsp/include/alertTabs.jspf" %>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
