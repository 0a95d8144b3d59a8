<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>My Cases</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>My Cases</h1>
<c:set var="queryType" value="user"/>
<%@ include file="/jsp/include/caseList.jspf" %>
</body>
</html>
