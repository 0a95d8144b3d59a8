<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Cache</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Cache</h1>
<%@ include file="/jsp/include/adminMenu.jspf" %>
<p>The application's caches are refreshed.</p>
</body>
</html>
