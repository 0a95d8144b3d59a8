<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Corrected suspicious transaction report: N1 form</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Corrected suspicious transaction report: N1 form</h1>
<%@ include file="/jsp/include/norRRForm.jspf" %>
</body>
</html>
