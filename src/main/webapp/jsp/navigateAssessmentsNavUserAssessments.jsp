<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>My Risk Assessments</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>My Risk Assessments</h1>
<c:set var="queryType" value="user"/>
<%@ include file="/jsp/include/assessmentList.jspf" %>
</body>
</html>
