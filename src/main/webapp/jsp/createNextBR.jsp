<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>New Report</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/createNext.jspf" %>
</body>
</html>
