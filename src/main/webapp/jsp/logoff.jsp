<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Logged off</title></head>
<body>
<h1>Logged off</h1>
<p>You are logged off.</p>
<p><html:link action="/AlertListUser">Log on again</html:link></p>
</body>
</html>
