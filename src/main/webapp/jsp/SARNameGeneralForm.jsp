<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Name of a suspicious activity report (general form)</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Name of a suspicious activity report (general form)</h1>
<%@ include file="/jsp/include/sarNameForm.jspf" %>
</body>
</html>
