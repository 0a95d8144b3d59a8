<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Preferences</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Preferences</h1>
<p>The application preferences are closed and apply from now on.</p>
<p><html:link action="/UserPreferences">Preferences</html:link></p>
</body>
</html>
