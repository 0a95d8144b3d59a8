<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Active Group Cases</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Active Group Cases</h1>
<c:set var="queryType" value="group"/>
<c:set var="itemStatus" value="ACT"/>
<%@ include file="/jsp/include/caseList.jspf" %>
</body>
</html>
