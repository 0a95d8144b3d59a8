<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Summary</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Summary</h1>
<p>The chart has no list of its own to show.</p>
<p><html:link action="/SummaryTab">Summary</html:link></p>
</body>
</html>
