<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Closed</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Closed</h1>
<p>The dialog is closed; the list keeps its page when it is shown again.</p>
<p><html:link action="/RAUser">Risk assessments</html:link></p>
</body>
</html>
